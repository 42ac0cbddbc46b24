/*
 * Maps Coordinate rows, each holding a route id, a position and a latitude/longitude pair, between
 * the COORDINATE table and Coordinate objects. It also answers the lookup of all coordinates that
 * belong to one route. Reads and writes follow the Properties order: the cursor is read at offset
 * plus ordinal, and values are bound at ordinal plus one. _queryRoute_Coordinates builds its query
 * once and caches it in a field shared by all callers. Each call then runs a per-thread copy with
 * the route id bound and gets the points sorted by position.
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

import sk.normetro.staremesto.data.model.Coordinate;

/** 
 * DAO for table COORDINATE.
*/
public class CoordinateDao extends AbstractDao<Coordinate, Long> {

    public static final String TABLENAME = "COORDINATE";

    /**
     * Properties of entity Coordinate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RouteId = new Property(1, Long.class, "routeId", false, "ROUTE_ID");
        public final static Property Position = new Property(2, Integer.class, "position", false, "POSITION");
        public final static Property Latitude = new Property(3, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(4, Double.class, "longitude", false, "LONGITUDE");
    };

    /**
     * Cached query that is built lazily and shared across threads. It is assigned only inside the
     * synchronized block of _queryRoute_Coordinates.
     */
    private Query<Coordinate> route_CoordinatesQuery;

    public CoordinateDao(DaoConfig config) {
        super(config);
    }
    
    public CoordinateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Latitude and longitude are REAL columns, stored as floating-point values. Route id and
        // position are INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "'COORDINATE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ROUTE_ID' INTEGER ," + // 1: routeId
                "'POSITION' INTEGER ," + // 2: position
                "'LATITUDE' REAL ," + // 3: latitude
                "'LONGITUDE' REAL)"); // 4: longitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COORDINATE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Coordinate entity) {
        // Clearing first means a null field in this entity leaves its column NULL instead of
        // keeping a value bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // If the id is left unbound, SQLite picks the rowid on insert, and updateKeyAfterInsert
        // writes it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long routeId = entity.getRouteId();
        if (routeId != null) {
            stmt.bindLong(2, routeId);
        }

        Integer position = entity.getPosition();
        if (position != null) {
            // The Integer position is widened to long because SQLiteStatement binds integers only
            // as long. It is narrowed back with getInt when read.
            stmt.bindLong(3, position);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(4, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(5, longitude);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this table's columns, starting at offset. NULL gives
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Coordinate readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order, and each NULL column becomes a null
        // field rather than 0.
        Coordinate entity = new Coordinate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // routeId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // position
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // latitude
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4) // longitude
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Coordinate entity, int offset) {
        // Same mapping as the constructor form above, applied to an existing instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRouteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPosition(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setLatitude(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setLongitude(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Coordinate entity, long rowId) {
        // Copies the assigned rowid into the entity after an insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Coordinate entity) {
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
    
    /** Internal query to resolve the "coordinates" to-many relationship of Route. */
    public List<Coordinate> _queryRoute_Coordinates(Long routeId) {
        // Locking on the DAO ensures that only one thread builds the query and that other threads
        // see the finished object. Later calls skip the build but still pass through the lock.
        synchronized (this) {
            if (route_CoordinatesQuery == null) {
                QueryBuilder<Coordinate> queryBuilder = queryBuilder();
                // eq(null) only creates a parameter slot at index 0. The real route id is set on
                // each call below.
                queryBuilder.where(Properties.RouteId.eq(null));
                // Ascending position order: for example, stored positions 2, 0, 1 are returned as
                // 0, 1, 2.
                queryBuilder.orderAsc(Properties.Position);
                route_CoordinatesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting the
        // parameter here cannot change a query that another thread is running.
        Query<Coordinate> query = route_CoordinatesQuery.forCurrentThread();
        query.setParameter(0, routeId);
        // Loads every matching row into a list. A route with no coordinates gives an empty list.
        return query.list();
    }

}
