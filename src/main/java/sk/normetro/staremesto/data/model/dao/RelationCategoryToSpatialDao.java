/*
 * Maps RelationCategoryToSpatial rows, each holding a category id, a place id and a route id, to
 * objects for greenDAO. It uses the same layout rule as the other DAOs: bind parameter n holds
 * ordinal n-1 and cursor column offset+n holds ordinal n. All four columns are nullable. Two
 * cached queries list the rows for a given route id or place id; each is built once under a lock
 * on the DAO, then given out per thread with the id bound as its only parameter.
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

import sk.normetro.staremesto.data.model.RelationCategoryToSpatial;

/** 
 * DAO for table RELATION_CATEGORY_TO_SPATIAL.
*/
public class RelationCategoryToSpatialDao extends AbstractDao<RelationCategoryToSpatial, Long> {

    public static final String TABLENAME = "RELATION_CATEGORY_TO_SPATIAL";

    /**
     * Properties of entity RelationCategoryToSpatial.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Unlike in PlaceDao, categoryId here is a nullable Long, and every column is read and
         * bound with null checks.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CategoryId = new Property(1, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property PlaceId = new Property(2, Long.class, "placeId", false, "PLACE_ID");
        public final static Property RouteId = new Property(3, Long.class, "routeId", false, "ROUTE_ID");
    };

    private DaoSession daoSession;

    /**
     * Built lazily by the query methods below, then reused; null until first use.
     */
    private Query<RelationCategoryToSpatial> route_CategoriesRelationQuery;
    private Query<RelationCategoryToSpatial> place_CategoriesRelationQuery;

    public RelationCategoryToSpatialDao(DaoConfig config) {
        super(config);
    }
    
    public RelationCategoryToSpatialDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Four columns in ordinal order; none has a NOT NULL constraint.
        db.execSQL("CREATE TABLE " + constraint + "'RELATION_CATEGORY_TO_SPATIAL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CATEGORY_ID' INTEGER ," + // 1: categoryId
                "'PLACE_ID' INTEGER ," + // 2: placeId
                "'ROUTE_ID' INTEGER)"); // 3: routeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RELATION_CATEGORY_TO_SPATIAL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RelationCategoryToSpatial entity) {
        // Clearing first means each null field skipped below ends up as SQL NULL, not a value
        // bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }

        Long placeId = entity.getPlaceId();
        if (placeId != null) {
            stmt.bindLong(3, placeId);
        }

        Long routeId = entity.getRouteId();
        if (routeId != null) {
            stmt.bindLong(4, routeId);
        }
    }

    @Override
    protected void attachEntity(RelationCategoryToSpatial entity) {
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
    public RelationCategoryToSpatial readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull, so a NULL gives null for any of the four fields.
        RelationCategoryToSpatial entity = new RelationCategoryToSpatial( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // categoryId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // placeId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // routeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RelationCategoryToSpatial entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPlaceId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setRouteId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RelationCategoryToSpatial entity, long rowId) {
        // Writes the SQLite row id back into the entity's id, so getKey returns it afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RelationCategoryToSpatial entity) {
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
    
    /** Internal query to resolve the "categoriesRelation" to-many relationship of Route. */
    public List<RelationCategoryToSpatial> _queryRoute_CategoriesRelation(Long routeId) {
        // The lock on this DAO makes the null check and the build one step, so only one Query is
        // stored even when threads call at once.
        synchronized (this) {
            if (route_CategoriesRelationQuery == null) {
                QueryBuilder<RelationCategoryToSpatial> queryBuilder = queryBuilder();
                // eq(null) only reserves the parameter slot; the real id is set on the per-thread
                // copy below.
                queryBuilder.where(Properties.RouteId.eq(null));
                route_CategoriesRelationQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a Query instance for the calling thread, so setting its parameter
        // does not change the one another thread is using.
        Query<RelationCategoryToSpatial> query = route_CategoriesRelationQuery.forCurrentThread();
        // Parameter 0 is the placeholder from the where clause; for example routeId 7 lists the
        // rows whose ROUTE_ID is 7.
        query.setParameter(0, routeId);
        return query.list();
    }

    /** Internal query to resolve the "categoriesRelation" to-many relationship of Place. */
    public List<RelationCategoryToSpatial> _queryPlace_CategoriesRelation(Long placeId) {
        synchronized (this) {
            if (place_CategoriesRelationQuery == null) {
                QueryBuilder<RelationCategoryToSpatial> queryBuilder = queryBuilder();
                // Same pattern as the route query, with PLACE_ID as the single parameter.
                queryBuilder.where(Properties.PlaceId.eq(null));
                place_CategoriesRelationQuery = queryBuilder.build();
            }
        }
        Query<RelationCategoryToSpatial> query = place_CategoriesRelationQuery.forCurrentThread();
        query.setParameter(0, placeId);
        return query.list();
    }

}
