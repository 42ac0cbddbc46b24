/*
 * Maps Description rows, which hold an id and four other numeric ids (title, intro, content,
 * image), between the DESCRIPTION table and Description objects. Besides the bind and read
 * methods, it keeps the DaoSession it was built with and passes it to each entity the base class
 * attaches. The Properties ordinals, the CREATE TABLE column order, the cursor offsets and the
 * bind indexes minus one must stay aligned.
 */
package sk.normetro.staremesto.data.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import sk.normetro.staremesto.data.model.Description;

/** 
 * DAO for table DESCRIPTION.
*/
public class DescriptionDao extends AbstractDao<Description, Long> {

    public static final String TABLENAME = "DESCRIPTION";

    /**
     * Properties of entity Description.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TitleId = new Property(1, Long.class, "titleId", false, "TITLE_ID");
        public final static Property IntroId = new Property(2, Long.class, "introId", false, "INTRO_ID");
        public final static Property ContentId = new Property(3, Long.class, "contentId", false, "CONTENT_ID");
        public final static Property ImageId = new Property(4, Long.class, "imageId", false, "IMAGE_ID");
    };

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity passes null to each entity.
     */
    private DaoSession daoSession;

    public DescriptionDao(DaoConfig config) {
        super(config);
    }
    
    public DescriptionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The four reference columns are plain INTEGER columns with no foreign-key constraint, so
        // the database does not check that the ids they hold exist.
        db.execSQL("CREATE TABLE " + constraint + "'DESCRIPTION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TITLE_ID' INTEGER ," + // 1: titleId
                "'INTRO_ID' INTEGER ," + // 2: introId
                "'CONTENT_ID' INTEGER ," + // 3: contentId
                "'IMAGE_ID' INTEGER)"); // 4: imageId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DESCRIPTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Description entity) {
        // Bindings from the previous entity are cleared so that a null field here leaves its
        // column NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id lets SQLite choose the rowid on insert, and updateKeyAfterInsert then
        // stores it in the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long titleId = entity.getTitleId();
        if (titleId != null) {
            stmt.bindLong(2, titleId);
        }

        Long introId = entity.getIntroId();
        if (introId != null) {
            stmt.bindLong(3, introId);
        }

        Long contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindLong(4, contentId);
        }

        Long imageId = entity.getImageId();
        if (imageId != null) {
            stmt.bindLong(5, imageId);
        }
    }

    @Override
    protected void attachEntity(Description entity) {
        // The base-class attach runs first, then the entity receives this DAO's session through
        // __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset locates this table's first column inside a cursor that may hold other columns
        // before it. A NULL id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Description readEntity(Cursor cursor, int offset) {
        // Each reference id is read with getLong only when its column is not NULL. A missing
        // reference stays null instead of becoming 0, so "no reference" and id 0 remain distinct.
        Description entity = new Description( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // titleId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // introId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // contentId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // imageId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Description entity, int offset) {
        // Rewrites every field of an existing instance in the same column order as the constructor
        // form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitleId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIntroId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setContentId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setImageId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Description entity, long rowId) {
        // Puts the rowid that SQLite assigned into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Description entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows the base class to update Description rows in place.
        return true;
    }

}
