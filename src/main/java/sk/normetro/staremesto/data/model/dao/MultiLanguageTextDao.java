/*
 * Keeps one text in several language variants per row of the SQLite MULTI_LANGUAGE_TEXT table: a
 * default text plus six language-named text columns, all nullable. The greenDAO base class uses
 * bindValues to write an entity's strings into a statement and the two readEntity methods to read
 * a row back. The Properties ordinals, the createTable column order and the cursor offsets follow
 * one shared layout, and statement indices are one higher because SQLite binds from 1. No fallback
 * between languages happens here; each column is stored and read on its own.
 */
package sk.normetro.staremesto.data.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import sk.normetro.staremesto.data.model.MultiLanguageText;

/** 
 * DAO for table MULTI_LANGUAGE_TEXT.
*/
public class MultiLanguageTextDao extends AbstractDao<MultiLanguageText, Long> {

    public static final String TABLENAME = "MULTI_LANGUAGE_TEXT";

    /**
     * Properties of entity MultiLanguageText.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the _id row-id key; the seven text properties take ordinals 1 through 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Text properties are bound at ordinal + 1, so DefaultText goes to index 2 and FrenchText
         * to index 8.
         */
        public final static Property DefaultText = new Property(1, String.class, "defaultText", false, "DEFAULT_TEXT");
        public final static Property SlovakText = new Property(2, String.class, "slovakText", false, "SLOVAK_TEXT");
        public final static Property GermanyText = new Property(3, String.class, "germanyText", false, "GERMANY_TEXT");
        public final static Property PolandText = new Property(4, String.class, "polandText", false, "POLAND_TEXT");
        public final static Property RussianText = new Property(5, String.class, "russianText", false, "RUSSIAN_TEXT");
        public final static Property HungaryText = new Property(6, String.class, "hungaryText", false, "HUNGARY_TEXT");
        public final static Property FrenchText = new Property(7, String.class, "frenchText", false, "FRENCH_TEXT");
    };

    public MultiLanguageTextDao(DaoConfig config) {
        super(config);
    }
    
    public MultiLanguageTextDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Each language column is nullable TEXT, so a row may hold any subset of the translations.
        db.execSQL("CREATE TABLE " + constraint + "'MULTI_LANGUAGE_TEXT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DEFAULT_TEXT' TEXT ," + // 1: defaultText
                "'SLOVAK_TEXT' TEXT ," + // 2: slovakText
                "'GERMANY_TEXT' TEXT ," + // 3: germanyText
                "'POLAND_TEXT' TEXT ," + // 4: polandText
                "'RUSSIAN_TEXT' TEXT ," + // 5: russianText
                "'HUNGARY_TEXT' TEXT ," + // 6: hungaryText
                "'FRENCH_TEXT' TEXT)"); // 7: frenchText
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MULTI_LANGUAGE_TEXT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MultiLanguageText entity) {
        // Any language left null is stored as NULL. An entity with only defaultText set binds
        // index 2 and leaves indices 3 through 8 NULL after clearBindings.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, letting SQLite assign the row id on insert.
            stmt.bindLong(1, id);
        }

        String defaultText = entity.getDefaultText();
        if (defaultText != null) {
            stmt.bindString(2, defaultText);
        }

        String slovakText = entity.getSlovakText();
        if (slovakText != null) {
            stmt.bindString(3, slovakText);
        }

        String germanyText = entity.getGermanyText();
        if (germanyText != null) {
            stmt.bindString(4, germanyText);
        }

        String polandText = entity.getPolandText();
        if (polandText != null) {
            stmt.bindString(5, polandText);
        }

        String russianText = entity.getRussianText();
        if (russianText != null) {
            stmt.bindString(6, russianText);
        }

        String hungaryText = entity.getHungaryText();
        if (hungaryText != null) {
            stmt.bindString(7, hungaryText);
        }

        String frenchText = entity.getFrenchText();
        if (frenchText != null) {
            stmt.bindString(8, frenchText);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the start of the entity's column block, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MultiLanguageText readEntity(Cursor cursor, int offset) {
        // Each language column comes back as null when its value is NULL, so callers get missing
        // translations as null rather than as empty strings.
        MultiLanguageText entity = new MultiLanguageText( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // defaultText
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // slovakText
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // germanyText
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // polandText
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // russianText
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // hungaryText
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // frenchText
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MultiLanguageText entity, int offset) {
        // Rewrites every field of an existing object, including clearing translations whose
        // columns are NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDefaultText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSlovakText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGermanyText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPolandText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRussianText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHungaryText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFrenchText(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MultiLanguageText entity, long rowId) {
        // Stores the assigned row id in the entity so later updates target the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MultiLanguageText entity) {
        // A null entity returns a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Lets the base class modify existing objects, using the setters that readEntity relies
        // on.
        return true;
    }

}
