/*
 * Persists OperationTime rows in the SQLite OPERATION_TIME table. Each row is tied to a place by
 * PLACE_ID and carries a POSITION, opening and closing times as text, and two flags. The flags are
 * Boolean in Java but INTEGER 1 or 0 in SQLite, converted in bindValues and in the two readEntity
 * methods. _queryPlace_Week returns one place's rows sorted by POSITION ascending, from a query
 * built once and reused per thread.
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

import sk.normetro.staremesto.data.model.OperationTime;

/** 
 * DAO for table OPERATION_TIME.
*/
public class OperationTimeDao extends AbstractDao<OperationTime, Long> {

    public static final String TABLENAME = "OPERATION_TIME";

    /**
     * Properties of entity OperationTime.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlaceId = new Property(1, Long.class, "placeId", false, "PLACE_ID");
        /**
         * POSITION is the sort key of _queryPlace_Week.
         */
        public final static Property Position = new Property(2, Integer.class, "position", false, "POSITION");
        /**
         * The times are stored as text exactly as given; nothing here parses or checks their
         * format.
         */
        public final static Property TimeOpen = new Property(3, String.class, "timeOpen", false, "TIME_OPEN");
        public final static Property TimeClose = new Property(4, String.class, "timeClose", false, "TIME_CLOSE");
        /**
         * Boolean properties map to INTEGER columns holding 1 or 0.
         */
        public final static Property Nonstop = new Property(5, Boolean.class, "nonstop", false, "NONSTOP");
        public final static Property Closed = new Property(6, Boolean.class, "closed", false, "CLOSED");
    };

    /**
     * Built lazily under this DAO's monitor, then shared across calls and threads.
     */
    private Query<OperationTime> place_WeekQuery;

    public OperationTimeDao(DaoConfig config) {
        super(config);
    }
    
    public OperationTimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NONSTOP and CLOSED are INTEGER because SQLite has no separate boolean type.
        db.execSQL("CREATE TABLE " + constraint + "'OPERATION_TIME' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PLACE_ID' INTEGER ," + // 1: placeId
                "'POSITION' INTEGER ," + // 2: position
                "'TIME_OPEN' TEXT ," + // 3: timeOpen
                "'TIME_CLOSE' TEXT ," + // 4: timeClose
                "'NONSTOP' INTEGER ," + // 5: nonstop
                "'CLOSED' INTEGER)"); // 6: closed
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OPERATION_TIME'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OperationTime entity) {
        // The statement is reused, so it is cleared first, and any null field leaves its parameter
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long placeId = entity.getPlaceId();
        if (placeId != null) {
            stmt.bindLong(2, placeId);
        }

        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(3, position);
        }

        String timeOpen = entity.getTimeOpen();
        if (timeOpen != null) {
            stmt.bindString(4, timeOpen);
        }

        String timeClose = entity.getTimeClose();
        if (timeClose != null) {
            stmt.bindString(5, timeClose);
        }

        Boolean nonstop = entity.getNonstop();
        if (nonstop != null) {
            // true becomes 1 and false becomes 0, while null leaves the column NULL, a third state
            // distinct from false.
            stmt.bindLong(6, nonstop ? 1l: 0l);
        }

        Boolean closed = entity.getClosed();
        if (closed != null) {
            stmt.bindLong(7, closed ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OperationTime readEntity(Cursor cursor, int offset) {
        // A flag reads true for any nonzero stored value: 1 gives true, 0 gives false and NULL
        // gives null.
        OperationTime entity = new OperationTime( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // placeId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // position
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // timeOpen
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // timeClose
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // nonstop
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // closed
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OperationTime entity, int offset) {
        // Updates an existing object from the row using the same offsets and conversions as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlaceId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPosition(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTimeOpen(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimeClose(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNonstop(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setClosed(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(OperationTime entity, long rowId) {
        // Copies SQLite's row id into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OperationTime entity) {
        // A null entity gives a null key.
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
    
    /** Internal query to resolve the "week" to-many relationship of Place. */
    public List<OperationTime> _queryPlace_Week(Long placeId) {
        // Only the one-time build is locked; a second caller sees the cached query and skips the
        // builder.
        synchronized (this) {
            if (place_WeekQuery == null) {
                QueryBuilder<OperationTime> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PlaceId.eq(null));
                // Sorts by POSITION ascending. In SQLite a NULL position sorts first, and rows
                // with equal positions have no defined relative order.
                queryBuilder.orderAsc(Properties.Position);
                place_WeekQuery = queryBuilder.build();
            }
        }
        // A per-thread copy, so the placeId set below does not leak into another thread's running
        // query.
        Query<OperationTime> query = place_WeekQuery.forCurrentThread();
        query.setParameter(0, placeId);
        // Returns the place's rows, read into a list at once.
        return query.list();
    }

}
