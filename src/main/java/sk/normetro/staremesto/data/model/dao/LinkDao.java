/*
 * Maps Link rows between the SQLite LINK table and Link objects through the greenDAO base class;
 * each row pairs one PLACE_ID with one ROUTE_ID. The Properties ordinals, the createTable column
 * order and the cursor offsets share one layout, with statement indices one higher. Each attached
 * entity is given this DAO's session in attachEntity. Two lazily built queries list the links for
 * a route id or for a place id.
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

import sk.normetro.staremesto.data.model.Link;

/** 
 * DAO for table LINK.
*/
public class LinkDao extends AbstractDao<Link, Long> {

    public static final String TABLENAME = "LINK";

    /**
     * Properties of entity Link.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the row-id key; PLACE_ID and ROUTE_ID follow at ordinals 1 and 2 and are
         * bound at indices 2 and 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlaceId = new Property(1, Long.class, "placeId", false, "PLACE_ID");
        public final static Property RouteId = new Property(2, Long.class, "routeId", false, "ROUTE_ID");
    };

    /**
     * Stays null when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Each relationship query is cached in its own field because the two filter on different
     * columns.
     */
    private Query<Link> route_LinksQuery;
    private Query<Link> place_LinksQuery;

    public LinkDao(DaoConfig config) {
        super(config);
    }
    
    public LinkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both id columns are plain INTEGER with no foreign-key or uniqueness constraint, so the
        // same place and route pair may appear in more than one row.
        db.execSQL("CREATE TABLE " + constraint + "'LINK' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PLACE_ID' INTEGER ," + // 1: placeId
                "'ROUTE_ID' INTEGER)"); // 2: routeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LINK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Link entity) {
        // Clears the reused statement so a null placeId or routeId leaves its parameter NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long placeId = entity.getPlaceId();
        if (placeId != null) {
            stmt.bindLong(2, placeId);
        }

        Long routeId = entity.getRouteId();
        if (routeId != null) {
            stmt.bindLong(3, routeId);
        }
    }

    /**
     * Runs after the base class attaches the entity; afterwards the entity holds the same session
     * this DAO was given.
     */
    @Override
    protected void attachEntity(Link entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Link readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 through offset + 2 in table order, turning NULL into null.
        Link entity = new Link( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // placeId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // routeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Link entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlaceId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRouteId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Link entity, long rowId) {
        // Stores the SQLite row id in the entity so it can be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Link entity) {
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
    
    /** Internal query to resolve the "links" to-many relationship of Route. */
    public List<Link> _queryRoute_Links(Long routeId) {
        // Builds the ROUTE_ID filter once under the DAO's lock; the route id is supplied as
        // parameter 0 on every call.
        synchronized (this) {
            if (route_LinksQuery == null) {
                QueryBuilder<Link> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.RouteId.eq(null));
                route_LinksQuery = queryBuilder.build();
            }
        }
        // A per-thread copy keeps concurrent callers with different route ids from overwriting
        // each other's parameter.
        Query<Link> query = route_LinksQuery.forCurrentThread();
        query.setParameter(0, routeId);
        return query.list();
    }

    /** Internal query to resolve the "links" to-many relationship of Place. */
    public List<Link> _queryPlace_Links(Long placeId) {
        // Same pattern as the route query but on PLACE_ID; the result has no ordering.
        synchronized (this) {
            if (place_LinksQuery == null) {
                QueryBuilder<Link> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PlaceId.eq(null));
                place_LinksQuery = queryBuilder.build();
            }
        }
        Query<Link> query = place_LinksQuery.forCurrentThread();
        query.setParameter(0, placeId);
        return query.list();
    }

}
