/*
 * Maps Lift objects to rows of the SQLite LIFT table through the greenDAO base class, which calls
 * the hooks here: bindValues fills an insert or update statement, readKey and the two readEntity
 * methods turn cursor rows back into objects, and updateKeyAfterInsert stores the new row id in
 * the entity. Column positions are shared by three places and must stay in step: the Properties
 * ordinals, the column order in createTable, and the cursor offsets. Statement indices are one
 * higher because SQLite binds from 1. _queryAdditional_Lifts lists the lifts whose ADDITIONAL_ID
 * matches a given id, using one query that is built lazily and then reused.
 */
package sk.normetro.staremesto.data.model.dao;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import sk.normetro.staremesto.data.model.Lift;

/** 
 * DAO for table LIFT.
*/
public class LiftDao extends AbstractDao<Lift, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "LIFT";

    /**
     * Properties of entity Lift.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key. The column is named _id and declared INTEGER PRIMARY KEY, so
         * SQLite uses it as the row id and fills it in when an insert leaves it unbound.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Each ordinal is the column's place in the table and in every cursor row this DAO reads.
         * ADDITIONAL_ID at ordinal 1 is the column that _queryAdditional_Lifts filters on.
         */
        public final static Property AdditionalId = new Property(1, Long.class, "additionalId", false, "ADDITIONAL_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Number = new Property(3, String.class, "number", false, "NUMBER");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property UpperStationHeight = new Property(5, Integer.class, "upperStationHeight", false, "UPPER_STATION_HEIGHT");
        public final static Property Camber = new Property(6, Integer.class, "camber", false, "CAMBER");
        public final static Property Capacity = new Property(7, Integer.class, "capacity", false, "CAPACITY");
        /**
         * InService and InCube are plain Integer columns, and nothing in this DAO limits their
         * values.
         */
        public final static Property InService = new Property(8, Integer.class, "inService", false, "IN_SERVICE");
        public final static Property InCube = new Property(9, Integer.class, "inCube", false, "IN_CUBE");
    };

    /**
     * Built on first use and then shared by all threads; its creation is guarded by this DAO's
     * monitor.
     */
    private Query<Lift> additional_LiftsQuery;

    public LiftDao(DaoConfig config) {
        super(config);
    }
    
    public LiftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'LIFT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ADDITIONAL_ID' INTEGER ," + // 1: additionalId
                "'TYPE' TEXT ," + // 2: type
                "'NUMBER' TEXT ," + // 3: number
                "'TITLE' TEXT ," + // 4: title
                "'UPPER_STATION_HEIGHT' INTEGER ," + // 5: upperStationHeight
                "'CAMBER' INTEGER ," + // 6: camber
                "'CAPACITY' INTEGER ," + // 7: capacity
                "'IN_SERVICE' INTEGER ," + // 8: inService
                "'IN_CUBE' INTEGER)"); // 9: inCube
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent does nothing instead of raising an
        // SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LIFT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Lift entity) {
        // The statement is reused across entities, so old values must be cleared first. A null
        // field is then skipped and its parameter stays NULL; a Lift whose title is null leaves
        // index 5 unbound and stores NULL in TITLE.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indices are ordinal + 1, so id at ordinal 0 goes to index 1 and inCube at
            // ordinal 9 goes to index 10.
            stmt.bindLong(1, id);
        }

        Long additionalId = entity.getAdditionalId();
        if (additionalId != null) {
            stmt.bindLong(2, additionalId);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(4, number);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        Integer upperStationHeight = entity.getUpperStationHeight();
        if (upperStationHeight != null) {
            // Integer fields are widened to long because SQLiteStatement binds whole numbers only
            // as long.
            stmt.bindLong(6, upperStationHeight);
        }

        Integer camber = entity.getCamber();
        if (camber != null) {
            stmt.bindLong(7, camber);
        }

        Integer capacity = entity.getCapacity();
        if (capacity != null) {
            stmt.bindLong(8, capacity);
        }

        Integer inService = entity.getInService();
        if (inService != null) {
            stmt.bindLong(9, inService);
        }

        Integer inCube = entity.getInCube();
        if (inCube != null) {
            stmt.bindLong(10, inCube);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block of columns; offset lets that block
        // start later in a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Lift readEntity(Cursor cursor, int offset) {
        // Each argument reads offset plus the property ordinal and maps SQL NULL to null. If a
        // cursor's Lift columns start at offset 3, title is read from column 7.
        Lift entity = new Lift( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // additionalId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // number
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // upperStationHeight
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // camber
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // capacity
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // inService
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // inCube
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Lift entity, int offset) {
        // Overwrites every field of an existing object from the row, setting a field to null where
        // its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdditionalId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpperStationHeight(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCamber(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCapacity(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setInService(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setInCube(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Lift entity, long rowId) {
        // Copies the row id SQLite assigned into the entity so later updates and deletes find its
        // row; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Lift entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Lets the base class change an existing Lift in place, which the setter-based readEntity
        // above supports.
        return true;
    }
    
    /** Internal query to resolve the "lifts" to-many relationship of Additional. */
    public List<Lift> _queryAdditional_Lifts(Long additionalId) {
        // Only the lazy build is synchronized, so two threads arriving together still build the
        // query once.
        synchronized (this) {
            if (additional_LiftsQuery == null) {
                QueryBuilder<Lift> queryBuilder = queryBuilder();
                // eq(null) only reserves a placeholder for parameter 0; the real id is set on each
                // call.
                queryBuilder.where(Properties.AdditionalId.eq(null));
                additional_LiftsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter here cannot
        // change a list another thread is running.
        Query<Lift> query = additional_LiftsQuery.forCurrentThread();
        query.setParameter(0, additionalId);
        // Reads all matching rows into a list at once. No ordering is applied, so row order is
        // whatever SQLite returns.
        return query.list();
    }

}
