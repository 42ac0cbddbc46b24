/*
 * Maps Slope objects to rows of the SQLite table SLOPE for greenDAO's AbstractDao, keyed by the
 * Long _id column. Properties, createTable, bindValues and both readEntity forms all keep the same
 * twelve-column order, from id to inCube. A column's cursor index is therefore its Property
 * ordinal, and its bound index is that ordinal plus one. Writes go through bindValues and then
 * updateKeyAfterInsert, which copies the new row id into the entity; reads go through readKey and
 * readEntity. _queryAdditional_Slopes lists the slopes whose ADDITIONAL_ID equals a given id,
 * using one query that is built lazily and shared by every caller of this DAO.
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

import sk.normetro.staremesto.data.model.Slope;

/** 
 * DAO for table SLOPE.
*/
public class SlopeDao extends AbstractDao<Slope, Long> {

    /**
     * Must match the table name that createTable and dropTable repeat as a literal, so a rename
     * has to change all three.
     */
    public static final String TABLENAME = "SLOPE";

    /**
     * Properties of entity Slope.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name, and only Id is the key. The ordinal is the cursor offset used in readEntity, so a
         * new column needs the next ordinal here and the same place in createTable and bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AdditionalId = new Property(1, Long.class, "additionalId", false, "ADDITIONAL_ID");
        public final static Property Difficulty = new Property(2, String.class, "difficulty", false, "DIFFICULTY");
        public final static Property Number = new Property(3, String.class, "number", false, "NUMBER");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property SnowDepth = new Property(5, Double.class, "snowDepth", false, "SNOW_DEPTH");
        public final static Property UpperStationHeight = new Property(6, Integer.class, "upperStationHeight", false, "UPPER_STATION_HEIGHT");
        public final static Property Camber = new Property(7, Integer.class, "camber", false, "CAMBER");
        public final static Property Length = new Property(8, Integer.class, "length", false, "LENGTH");
        public final static Property Lighting = new Property(9, Integer.class, "lighting", false, "LIGHTING");
        public final static Property InService = new Property(10, Integer.class, "inService", false, "IN_SERVICE");
        public final static Property InCube = new Property(11, Integer.class, "inCube", false, "IN_CUBE");
    };

    /**
     * Built on the first call of _queryAdditional_Slopes and then kept for the life of this DAO;
     * the check and the build are guarded by synchronizing on this.
     */
    private Query<Slope> additional_SlopesQuery;

    public SlopeDao(DaoConfig config) {
        super(config);
    }
    
    public SlopeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, the statement succeeds on a database that already has the table and
        // leaves that table unchanged.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SLOPE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ADDITIONAL_ID' INTEGER ," + // 1: additionalId
                "'DIFFICULTY' TEXT ," + // 2: difficulty
                "'NUMBER' TEXT ," + // 3: number
                "'TITLE' TEXT ," + // 4: title
                "'SNOW_DEPTH' REAL ," + // 5: snowDepth
                "'UPPER_STATION_HEIGHT' INTEGER ," + // 6: upperStationHeight
                "'CAMBER' INTEGER ," + // 7: camber
                "'LENGTH' INTEGER ," + // 8: length
                "'LIGHTING' INTEGER ," + // 9: lighting
                "'IN_SERVICE' INTEGER ," + // 10: inService
                "'IN_CUBE' INTEGER)"); // 11: inCube
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists, dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SLOPE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Slope entity) {
        // Unbound parameters are NULL, so clearing first makes every null field below go in as
        // NULL rather than as a value still bound from an earlier entity on a reused statement.
        stmt.clearBindings();

        // Bind indices are one-based, so id binds to 1 and inCube to 12. A null id leaves _id
        // NULL, and SQLite then picks the row id itself because _id is an INTEGER PRIMARY KEY.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long additionalId = entity.getAdditionalId();
        if (additionalId != null) {
            stmt.bindLong(2, additionalId);
        }

        String difficulty = entity.getDifficulty();
        if (difficulty != null) {
            stmt.bindString(3, difficulty);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(4, number);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        Double snowDepth = entity.getSnowDepth();
        if (snowDepth != null) {
            stmt.bindDouble(6, snowDepth);
        }

        Integer upperStationHeight = entity.getUpperStationHeight();
        if (upperStationHeight != null) {
            stmt.bindLong(7, upperStationHeight);
        }

        Integer camber = entity.getCamber();
        if (camber != null) {
            stmt.bindLong(8, camber);
        }

        Integer length = entity.getLength();
        if (length != null) {
            stmt.bindLong(9, length);
        }

        Integer lighting = entity.getLighting();
        if (lighting != null) {
            stmt.bindLong(10, lighting);
        }

        Integer inService = entity.getInService();
        if (inService != null) {
            stmt.bindLong(11, inService);
        }

        Integer inCube = entity.getInCube();
        if (inCube != null) {
            stmt.bindLong(12, inCube);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so a joined query can put
        // them after other columns; the key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Slope readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor's order, which is also the column order. Each
        // column is checked with isNull first because getLong, getInt and getDouble return
        // primitives and cannot report a NULL.
        Slope entity = new Slope( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // additionalId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // difficulty
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // number
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // snowDepth
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // upperStationHeight
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // camber
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // length
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // lighting
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // inService
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // inCube
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Slope entity, int offset) {
        // Refills an existing entity in place from the same offsets as the constructor form,
        // overwriting every field, including with nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdditionalId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDifficulty(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSnowDepth(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setUpperStationHeight(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCamber(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setLength(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setLighting(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setInService(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setInCube(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Slope entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and so is SQLite's row id, which makes the returned rowId
        // the new _id. Copying it into the entity lets that entity be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Slope entity) {
        // A null entity gives a null key instead of a NullPointerException; an entity that has not
        // been inserted gives null unless its id was set by hand.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "slopes" to-many relationship of Additional. */
    public List<Slope> _queryAdditional_Slopes(Long additionalId) {
        // Only the lazy build is synchronized, so two threads calling at once still build the
        // query once; the steps below work on a per-thread copy.
        synchronized (this) {
            if (additional_SlopesQuery == null) {
                QueryBuilder<Slope> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real id is set on every call, so
                // one built query serves all ids.
                queryBuilder.where(Properties.AdditionalId.eq(null));
                additional_SlopesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance of the shared query, so setParameter
        // here does not change another thread's parameter. For example, passing 5L lists the rows
        // with ADDITIONAL_ID = 5.
        Query<Slope> query = additional_SlopesQuery.forCurrentThread();
        query.setParameter(0, additionalId);
        return query.list();
    }

}
