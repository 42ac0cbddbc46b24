/*
 * Maps Category entities to the CATEGORY table for greenDAO's AbstractDao. The columns id, nameId,
 * category_type, position and thumbnail keep one fixed order that is shared by Properties,
 * createTable, bindValues and both readEntity methods. Route.getCategory loads through this DAO
 * using the route's category id, and attachEntity gives each managed Category the session. After
 * an insert, updateKeyAfterInsert writes the generated id back into the entity.
 */
package sk.normetro.staremesto.data.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import sk.normetro.staremesto.data.model.Category;

/** 
 * DAO for table CATEGORY.
*/
public class CategoryDao extends AbstractDao<Category, Long> {

    public static final String TABLENAME = "CATEGORY";

    /**
     * Properties of entity Category.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Stored as a plain integer column; the table declares no foreign key for it.
         */
        public final static Property NameId = new Property(1, Long.class, "nameId", false, "NAME_ID");
        public final static Property Category_type = new Property(2, String.class, "category_type", false, "CATEGORY_TYPE");
        public final static Property Position = new Property(3, Integer.class, "position", false, "POSITION");
        public final static Property Thumbnail = new Property(4, String.class, "thumbnail", false, "THUMBNAIL");
    };

    /**
     * Null when the single-argument constructor was used.
     */
    private DaoSession daoSession;

    public CategoryDao(DaoConfig config) {
        super(config);
    }
    
    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals and the offsets used in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "'CATEGORY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME_ID' INTEGER ," + // 1: nameId
                "'CATEGORY_TYPE' TEXT ," + // 2: category_type
                "'POSITION' INTEGER ," + // 3: position
                "'THUMBNAIL' TEXT)"); // 4: thumbnail
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CATEGORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Category entity) {
        // Clears the reused statement so that skipped null fields are bound as NULL and not left
        // over from the previous row.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Position 1 because SQLite bind indices start at 1; a null id lets SQLite pick the
            // key on insert.
            stmt.bindLong(1, id);
        }

        Long nameId = entity.getNameId();
        if (nameId != null) {
            stmt.bindLong(2, nameId);
        }

        String category_type = entity.getCategory_type();
        if (category_type != null) {
            stmt.bindString(3, category_type);
        }

        Integer position = entity.getPosition();
        if (position != null) {
            // The Integer position is widened to long for binding and read back with getInt.
            stmt.bindLong(4, position);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(5, thumbnail);
        }
    }

    @Override
    protected void attachEntity(Category entity) {
        super.attachEntity(entity);
        // The entity receives the session after the base attach so its own lookups work.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key comes from column offset + 0, the _id column of this entity's block.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Category readEntity(Cursor cursor, int offset) {
        // isNull checks keep SQL NULLs as null fields; the arguments follow column order, id
        // through thumbnail.
        Category entity = new Category( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // nameId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // category_type
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // thumbnail
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        // Refills the given instance field by field from the row at offset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNameId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCategory_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setThumbnail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Category entity, long rowId) {
        // Writes the insert's rowid back as the id so the entity can be found by its key
        // afterward.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Category entity) {
        // Returns null for a null entity instead of throwing.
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

}
