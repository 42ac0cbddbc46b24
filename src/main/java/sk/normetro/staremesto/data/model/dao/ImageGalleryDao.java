/*
 * Maps ImageGallery rows between IMAGE_GALLERY and ImageGallery objects and serves two lookups:
 * the images of a route and the images of a place. Each row has twelve columns: a place id, a
 * route id, a position, text columns for the name, document id, thumbnail and large variants with
 * their URL counterparts, and an update time stored as INTEGER milliseconds. Each lookup caches
 * its own query in a field, builds it once under the DAO lock, and runs a per-thread copy with the
 * owner id bound, sorted by position. A row can hold both a place id and a route id, and it then
 * appears in both lookups.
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

import sk.normetro.staremesto.data.model.ImageGallery;

/** 
 * DAO for table IMAGE_GALLERY.
*/
public class ImageGalleryDao extends AbstractDao<ImageGallery, Long> {

    public static final String TABLENAME = "IMAGE_GALLERY";

    /**
     * Properties of entity ImageGallery.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals run from 0 to 11 and must match the CREATE TABLE order. The last one,
         * Updated_at, is read at offset+11 and bound at index 12.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlaceId = new Property(1, Long.class, "placeId", false, "PLACE_ID");
        public final static Property RouteId = new Property(2, Long.class, "routeId", false, "ROUTE_ID");
        public final static Property Position = new Property(3, Integer.class, "position", false, "POSITION");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property NameUrl = new Property(5, String.class, "nameUrl", false, "NAME_URL");
        public final static Property Document_id = new Property(6, String.class, "document_id", false, "DOCUMENT_ID");
        public final static Property Thumbnail = new Property(7, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property ThumbnailUrl = new Property(8, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property Large = new Property(9, String.class, "large", false, "LARGE");
        public final static Property LargeUrl = new Property(10, String.class, "largeUrl", false, "LARGE_URL");
        public final static Property Updated_at = new Property(11, java.util.Date.class, "updated_at", false, "UPDATED_AT");
    };

    /**
     * The two cached queries are independent. Each is created on the first call of its own lookup
     * method and reused after that.
     */
    private Query<ImageGallery> route_ImagesQuery;
    private Query<ImageGallery> place_ImagesQuery;

    public ImageGalleryDao(DaoConfig config) {
        super(config);
    }
    
    public ImageGalleryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PLACE_ID and ROUTE_ID are both nullable INTEGER columns, so one table holds route images
        // and place images alike.
        db.execSQL("CREATE TABLE " + constraint + "'IMAGE_GALLERY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PLACE_ID' INTEGER ," + // 1: placeId
                "'ROUTE_ID' INTEGER ," + // 2: routeId
                "'POSITION' INTEGER ," + // 3: position
                "'NAME' TEXT ," + // 4: name
                "'NAME_URL' TEXT ," + // 5: nameUrl
                "'DOCUMENT_ID' TEXT ," + // 6: document_id
                "'THUMBNAIL' TEXT ," + // 7: thumbnail
                "'THUMBNAIL_URL' TEXT ," + // 8: thumbnailUrl
                "'LARGE' TEXT ," + // 9: large
                "'LARGE_URL' TEXT ," + // 10: largeUrl
                "'UPDATED_AT' INTEGER)"); // 11: updated_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IMAGE_GALLERY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ImageGallery entity) {
        // Clearing first means any null field below leaves its column NULL instead of carrying
        // over a value from a previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id lets SQLite assign the rowid on insert, and updateKeyAfterInsert copies it
        // back.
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

        Integer position = entity.getPosition();
        if (position != null) {
            // Position is widened from Integer to long for binding and narrowed back with getInt
            // when read.
            stmt.bindLong(4, position);
        }

        String name = entity.getName();
        if (name != null) {
            // Each text field is bound only when it is non-null. An empty string is still bound
            // and stored as an empty string, not NULL.
            stmt.bindString(5, name);
        }

        String nameUrl = entity.getNameUrl();
        if (nameUrl != null) {
            stmt.bindString(6, nameUrl);
        }

        String document_id = entity.getDocument_id();
        if (document_id != null) {
            stmt.bindString(7, document_id);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(8, thumbnail);
        }

        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(9, thumbnailUrl);
        }

        String large = entity.getLarge();
        if (large != null) {
            stmt.bindString(10, large);
        }

        String largeUrl = entity.getLargeUrl();
        if (largeUrl != null) {
            stmt.bindString(11, largeUrl);
        }

        java.util.Date updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            // Stored as milliseconds since 1970-01-01 UTC. For example, one second after that
            // instant is stored as 1000.
            stmt.bindLong(12, updated_at.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id at the table's first column, found at offset, gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ImageGallery readEntity(Cursor cursor, int offset) {
        // The twelve constructor arguments follow the column order exactly. Every column is
        // checked with isNull, so missing values stay null.
        ImageGallery entity = new ImageGallery( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // placeId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // routeId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nameUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // document_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // thumbnail
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // thumbnailUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // large
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // largeUrl
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)) // updated_at
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ImageGallery entity, int offset) {
        // Same mapping as the constructor form above, applied field by field to an existing
        // instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlaceId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRouteId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNameUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDocument_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setThumbnail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setThumbnailUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLarge(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLargeUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // A NULL UPDATED_AT gives a null Date rather than the epoch.
        entity.setUpdated_at(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ImageGallery entity, long rowId) {
        // Copies the rowid that SQLite assigned into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ImageGallery entity) {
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
        // Allows the base class to update gallery rows in place.
        return true;
    }
    
    /** Internal query to resolve the "images" to-many relationship of Route. */
    public List<ImageGallery> _queryRoute_Images(Long routeId) {
        // Both lookup methods lock the same DAO monitor, so building one query briefly holds up
        // the other lookup. After the first build, only the null check runs under the lock.
        synchronized (this) {
            if (route_ImagesQuery == null) {
                QueryBuilder<ImageGallery> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter index 0, which is set to the route id on each
                // call.
                queryBuilder.where(Properties.RouteId.eq(null));
                // SQLite sorts NULL before any number in ascending order. For example, positions
                // 3, null, 1 come back as null, 1, 3.
                queryBuilder.orderAsc(Properties.Position);
                route_ImagesQuery = queryBuilder.build();
            }
        }
        // A per-thread instance keeps this thread's route id from leaking into a query that
        // another thread is running.
        Query<ImageGallery> query = route_ImagesQuery.forCurrentThread();
        query.setParameter(0, routeId);
        // Returns all matching images, or an empty list when the route has none.
        return query.list();
    }

    /** Internal query to resolve the "images" to-many relationship of Place. */
    public List<ImageGallery> _queryPlace_Images(Long placeId) {
        synchronized (this) {
            if (place_ImagesQuery == null) {
                QueryBuilder<ImageGallery> queryBuilder = queryBuilder();
                // Placeholder at parameter index 0, replaced with the place id below.
                queryBuilder.where(Properties.PlaceId.eq(null));
                // Uses the same position ordering as the route lookup, with NULL positions first.
                queryBuilder.orderAsc(Properties.Position);
                place_ImagesQuery = queryBuilder.build();
            }
        }
        // Gives the calling thread its own query instance before the parameter is set.
        Query<ImageGallery> query = place_ImagesQuery.forCurrentThread();
        query.setParameter(0, placeId);
        // Returns all matching images, or an empty list when the place has none.
        return query.list();
    }

}
