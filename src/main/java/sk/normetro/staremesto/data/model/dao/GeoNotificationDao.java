/*
 * Maps GeoNotification rows, each holding a place id, name and content ids, a distance, and a
 * start and end date, between GEO_NOTIFICATION and GeoNotification objects. It also finds every
 * notification of one place. Dates are stored as INTEGER milliseconds from the Java epoch and
 * turned back into Date objects on read. It keeps the DaoSession and hands it to each attached
 * entity. _queryPlace_Notifications builds one shared query lazily and binds the place id on a
 * per-thread copy, and it does not sort the result.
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

import sk.normetro.staremesto.data.model.GeoNotification;

/** 
 * DAO for table GEO_NOTIFICATION.
*/
public class GeoNotificationDao extends AbstractDao<GeoNotification, Long> {

    public static final String TABLENAME = "GEO_NOTIFICATION";

    /**
     * Properties of entity GeoNotification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlaceId = new Property(1, Long.class, "placeId", false, "PLACE_ID");
        public final static Property NameId = new Property(2, Long.class, "nameId", false, "NAME_ID");
        public final static Property ContentId = new Property(3, Long.class, "contentId", false, "CONTENT_ID");
        public final static Property Distance = new Property(4, Double.class, "distance", false, "DISTANCE");
        /**
         * Both date properties are java.util.Date in the entity but are stored in INTEGER columns.
         * bindValues and readEntity convert them.
         */
        public final static Property DateStart = new Property(5, java.util.Date.class, "dateStart", false, "DATE_START");
        public final static Property DateEnd = new Property(6, java.util.Date.class, "dateEnd", false, "DATE_END");
    };

    /**
     * Assigned only by the two-argument constructor, so with the one-argument constructor
     * attachEntity hands null to entities.
     */
    private DaoSession daoSession;

    /**
     * Cached query for the place lookup. It is created once inside a synchronized block and reused
     * afterwards.
     */
    private Query<GeoNotification> place_NotificationsQuery;

    public GeoNotificationDao(DaoConfig config) {
        super(config);
    }
    
    public GeoNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATE_START and DATE_END are INTEGER because they hold Date.getTime() values. DISTANCE is
        // REAL.
        db.execSQL("CREATE TABLE " + constraint + "'GEO_NOTIFICATION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PLACE_ID' INTEGER ," + // 1: placeId
                "'NAME_ID' INTEGER ," + // 2: nameId
                "'CONTENT_ID' INTEGER ," + // 3: contentId
                "'DISTANCE' REAL ," + // 4: distance
                "'DATE_START' INTEGER ," + // 5: dateStart
                "'DATE_END' INTEGER)"); // 6: dateEnd
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GEO_NOTIFICATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GeoNotification entity) {
        // Clearing stops a null field in this entity from reusing a value bound for a previous
        // one.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving the id unbound lets SQLite assign the rowid, which updateKeyAfterInsert then
        // copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long placeId = entity.getPlaceId();
        if (placeId != null) {
            stmt.bindLong(2, placeId);
        }

        Long nameId = entity.getNameId();
        if (nameId != null) {
            stmt.bindLong(3, nameId);
        }

        Long contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindLong(4, contentId);
        }

        Double distance = entity.getDistance();
        if (distance != null) {
            stmt.bindDouble(5, distance);
        }

        java.util.Date dateStart = entity.getDateStart();
        if (dateStart != null) {
            // getTime gives milliseconds since 1970-01-01 UTC. For example, a Date one second
            // after that instant is stored as 1000. Only the instant is kept, not a time zone.
            stmt.bindLong(6, dateStart.getTime());
        }

        java.util.Date dateEnd = entity.getDateEnd();
        if (dateEnd != null) {
            stmt.bindLong(7, dateEnd.getTime());
        }
    }

    @Override
    protected void attachEntity(GeoNotification entity) {
        // The base-class attach runs first, then the entity is given this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id at the table's first column, found at offset, gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GeoNotification readEntity(Cursor cursor, int offset) {
        // new Date(long) reverses getTime, so a stored 1000 reads back as the same instant. A NULL
        // column gives a null Date rather than the epoch.
        GeoNotification entity = new GeoNotification( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // placeId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // nameId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // contentId
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // distance
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // dateStart
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)) // dateEnd
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GeoNotification entity, int offset) {
        // Refills an existing instance, converting the dates the same way as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlaceId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setNameId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setContentId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDistance(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setDateStart(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setDateEnd(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GeoNotification entity, long rowId) {
        // Stores the new rowid in the entity after an insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GeoNotification entity) {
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
        // Allows the base class to update and refresh notification rows in place.
        return true;
    }
    
    /** Internal query to resolve the "notifications" to-many relationship of Place. */
    public List<GeoNotification> _queryPlace_Notifications(Long placeId) {
        // Locking on the DAO lets only one thread build the shared query. Other threads wait and
        // then reuse it.
        synchronized (this) {
            if (place_NotificationsQuery == null) {
                QueryBuilder<GeoNotification> queryBuilder = queryBuilder();
                // eq(null) reserves parameter index 0, which is filled with the place id on each
                // call.
                queryBuilder.where(Properties.PlaceId.eq(null));
                // No order is set, so the order of the returned notifications is not fixed by the
                // query.
                place_NotificationsQuery = queryBuilder.build();
            }
        }
        // A per-thread instance keeps the parameter set below from affecting queries running on
        // other threads.
        Query<GeoNotification> query = place_NotificationsQuery.forCurrentThread();
        query.setParameter(0, placeId);
        // Returns every matching row. A place with no notifications gives an empty list.
        return query.list();
    }

}
