/*
 * Maps Place objects to and from rows of the PLACE table for the greenDAO framework, which calls
 * the overrides here to bind insert and update parameters, read rows from cursors and write back
 * the key after insert. The Properties ordinals fix the column order, and every method follows it:
 * bind parameter n holds ordinal n-1, and cursor column offset+n holds ordinal n. Deep loading
 * adds to the base class. It builds one cached SELECT that left-joins eight related tables, then
 * slices each wide row into the Place and its related objects, walking offsets in the order the
 * SELECT listed the tables. The deep-load methods and attachEntity rely on the DaoSession passed
 * to the two-argument constructor.
 */
package sk.normetro.staremesto.data.model.dao;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.internal.DaoConfig;

import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.data.model.Additional;
import sk.normetro.staremesto.data.model.Category;
import sk.normetro.staremesto.data.model.Contact;
import sk.normetro.staremesto.data.model.Description;
import sk.normetro.staremesto.data.model.ImageGallery;
import sk.normetro.staremesto.data.model.Location;
import sk.normetro.staremesto.data.model.MultiLanguageText;

/** 
 * DAO for table PLACE.
*/
public class PlaceDao extends AbstractDao<Place, Long> {

    /**
     * Table name for this DAO; createTable, dropTable and getSelectDeep spell 'PLACE' literally
     * instead of reading it, so a rename must change those strings too.
     */
    public static final String TABLENAME = "PLACE";

    /**
     * Properties of entity Place.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the column's position in getAllColumns and in the cursor rows read below,
         * and only Id, stored in _id, is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The one non-nullable column, typed as primitive long to match CATEGORY_ID INTEGER NOT
         * NULL, so bindValues and both readEntity methods handle it without null checks.
         */
        public final static Property CategoryId = new Property(1, long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property SpatialId = new Property(2, Long.class, "spatialId", false, "SPATIAL_ID");
        public final static Property NameId = new Property(3, Long.class, "nameId", false, "NAME_ID");
        public final static Property OperationTimesDescriptionId = new Property(4, Long.class, "operationTimesDescriptionId", false, "OPERATION_TIMES_DESCRIPTION_ID");
        public final static Property LogoId = new Property(5, Long.class, "logoId", false, "LOGO_ID");
        public final static Property ContactId = new Property(6, Long.class, "contactId", false, "CONTACT_ID");
        public final static Property LocationId = new Property(7, Long.class, "locationId", false, "LOCATION_ID");
        public final static Property AdditionalId = new Property(8, Long.class, "additionalId", false, "ADDITIONAL_ID");
        public final static Property DescriptionId = new Property(9, Long.class, "descriptionId", false, "DESCRIPTION_ID");
        /**
         * The date lives in an INTEGER column holding Date.getTime(), that is milliseconds since
         * the epoch.
         */
        public final static Property Updated_at = new Property(10, java.util.Date.class, "updated_at", false, "UPDATED_AT");
    };

    /**
     * Set only by the two-argument constructor; getSelectDeep, loadCurrentDeep and attachEntity
     * call through it, so they need a DAO built with that constructor.
     */
    private DaoSession daoSession;

    public PlaceDao(DaoConfig config) {
        super(config);
    }
    
    public PlaceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are created in Properties ordinal order, as marked on each line; _id as INTEGER
        // PRIMARY KEY is SQLite's rowid, so an insert with the id left unbound gets a key
        // assigned.
        db.execSQL("CREATE TABLE " + constraint + "'PLACE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CATEGORY_ID' INTEGER NOT NULL ," + // 1: categoryId
                "'SPATIAL_ID' INTEGER ," + // 2: spatialId
                "'NAME_ID' INTEGER ," + // 3: nameId
                "'OPERATION_TIMES_DESCRIPTION_ID' INTEGER ," + // 4: operationTimesDescriptionId
                "'LOGO_ID' INTEGER ," + // 5: logoId
                "'CONTACT_ID' INTEGER ," + // 6: contactId
                "'LOCATION_ID' INTEGER ," + // 7: locationId
                "'ADDITIONAL_ID' INTEGER ," + // 8: additionalId
                "'DESCRIPTION_ID' INTEGER ," + // 9: descriptionId
                "'UPDATED_AT' INTEGER)"); // 10: updated_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PLACE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Place entity) {
        // Clearing comes first because a null field below is simply not bound; without it the
        // parameter could keep a value bound earlier instead of becoming SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameters are 1-based, so each index is the Property ordinal plus one; for example
            // categoryId, ordinal 1, goes to parameter 2. A null id leaves parameter 1 NULL so
            // SQLite assigns the rowid.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCategoryId());

        Long spatialId = entity.getSpatialId();
        if (spatialId != null) {
            stmt.bindLong(3, spatialId);
        }

        Long nameId = entity.getNameId();
        if (nameId != null) {
            stmt.bindLong(4, nameId);
        }

        Long operationTimesDescriptionId = entity.getOperationTimesDescriptionId();
        if (operationTimesDescriptionId != null) {
            stmt.bindLong(5, operationTimesDescriptionId);
        }

        Long logoId = entity.getLogoId();
        if (logoId != null) {
            stmt.bindLong(6, logoId);
        }

        Long contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindLong(7, contactId);
        }

        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(8, locationId);
        }

        Long additionalId = entity.getAdditionalId();
        if (additionalId != null) {
            stmt.bindLong(9, additionalId);
        }

        Long descriptionId = entity.getDescriptionId();
        if (descriptionId != null) {
            stmt.bindLong(10, descriptionId);
        }

        java.util.Date updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            // Written as epoch milliseconds; readEntity rebuilds the Date from the same number
            // with new Date(long).
            stmt.bindLong(11, updated_at.getTime());
        }
    }

    @Override
    protected void attachEntity(Place entity) {
        // After the base class has attached the entity, the session is handed to the entity
        // itself.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the Place block, so offset+0; the offset lets the same
        // code read a Place placed anywhere in a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Place readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 through offset+10 in ordinal order; nullable columns become null
        // when isNull is true, while categoryId goes straight into the primitive. With offset 0,
        // updated_at is column 10, and a NULL there gives a null Date rather than the epoch.
        Place entity = new Place( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // categoryId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // spatialId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // nameId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // operationTimesDescriptionId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // logoId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // contactId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // locationId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // additionalId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // descriptionId
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)) // updated_at
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Place entity, int offset) {
        // Same column mapping as the constructing readEntity but fills an existing instance, so a
        // new column must be added to both, and to bindValues at the matching index.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.getLong(offset + 1));
        entity.setSpatialId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setNameId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setOperationTimesDescriptionId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setLogoId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setContactId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setLocationId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setAdditionalId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDescriptionId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setUpdated_at(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Place entity, long rowId) {
        // rowId is the key SQLite assigned, or the id that was bound; writing it back keeps the
        // entity's id equal to its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Place entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows existing PLACE rows to be updated through this DAO.
        return true;
    }
    
    /**
     * Cached text of the deep SELECT; null until getSelectDeep first builds it, then reused for
     * every deep query.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Column blocks are appended in the fixed alias order T, T0 to T7. loadCurrentDeep
            // walks the row in exactly this order, so reordering or adding a join here needs the
            // same change there.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getCategoryDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getMultiLanguageTextDao().getAllColumns());
            builder.append(',');
            // MULTI_LANGUAGE_TEXT is selected a second time under its own alias, for the operation
            // times text after the name, so its column block appears twice in each row.
            SqlUtils.appendColumns(builder, "T2", daoSession.getMultiLanguageTextDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getImageGalleryDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getContactDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T5", daoSession.getLocationDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T6", daoSession.getAdditionalDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T7", daoSession.getDescriptionDao().getAllColumns());
            builder.append(" FROM PLACE T");
            // LEFT JOINs keep a Place row even when a referenced id is NULL or matches no row; the
            // joined columns for that table are then NULL.
            builder.append(" LEFT JOIN CATEGORY T0 ON T.'CATEGORY_ID'=T0.'_id'");
            builder.append(" LEFT JOIN MULTI_LANGUAGE_TEXT T1 ON T.'NAME_ID'=T1.'_id'");
            builder.append(" LEFT JOIN MULTI_LANGUAGE_TEXT T2 ON T.'OPERATION_TIMES_DESCRIPTION_ID'=T2.'_id'");
            builder.append(" LEFT JOIN IMAGE_GALLERY T3 ON T.'LOGO_ID'=T3.'_id'");
            builder.append(" LEFT JOIN CONTACT T4 ON T.'CONTACT_ID'=T4.'_id'");
            builder.append(" LEFT JOIN LOCATION T5 ON T.'LOCATION_ID'=T5.'_id'");
            builder.append(" LEFT JOIN ADDITIONAL T6 ON T.'ADDITIONAL_ID'=T6.'_id'");
            builder.append(" LEFT JOIN DESCRIPTION T7 ON T.'DESCRIPTION_ID'=T7.'_id'");
            // The trailing space lets callers append a WHERE clause directly, as loadDeep does.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Place loadCurrentDeep(Cursor cursor, boolean lock) {
        // The Place block starts at column 0 and is as wide as getAllColumns(), 11 columns here,
        // so the first joined block, the category, begins at offset 11.
        Place entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // Only the category is guarded, so setCategory is not called when none was read; the
        // relations below are set even when the result is null.
        Category category = loadCurrentOther(daoSession.getCategoryDao(), cursor, offset);
         if(category != null) {
            entity.setCategory(category);
        }
        // Each step advances offset by the width of the block just read, so the next DAO reads
        // only its own columns.
        offset += daoSession.getCategoryDao().getAllColumns().length;

        MultiLanguageText name = loadCurrentOther(daoSession.getMultiLanguageTextDao(), cursor, offset);
        entity.setName(name);
        offset += daoSession.getMultiLanguageTextDao().getAllColumns().length;

        // Second MULTI_LANGUAGE_TEXT block (alias T2), read after the first block's width has been
        // added.
        MultiLanguageText operationTimesDescription = loadCurrentOther(daoSession.getMultiLanguageTextDao(), cursor, offset);
        entity.setOperationTimesDescription(operationTimesDescription);
        offset += daoSession.getMultiLanguageTextDao().getAllColumns().length;

        ImageGallery logo = loadCurrentOther(daoSession.getImageGalleryDao(), cursor, offset);
        entity.setLogo(logo);
        offset += daoSession.getImageGalleryDao().getAllColumns().length;

        Contact contact = loadCurrentOther(daoSession.getContactDao(), cursor, offset);
        entity.setContact(contact);
        offset += daoSession.getContactDao().getAllColumns().length;

        Location location = loadCurrentOther(daoSession.getLocationDao(), cursor, offset);
        entity.setLocation(location);
        offset += daoSession.getLocationDao().getAllColumns().length;

        Additional additional = loadCurrentOther(daoSession.getAdditionalDao(), cursor, offset);
        entity.setAdditional(additional);
        offset += daoSession.getAdditionalDao().getAllColumns().length;

        // The last block; no offset update is needed after it.
        Description description = loadCurrentOther(daoSession.getDescriptionDao(), cursor, offset);
        entity.setDescription(description);

        return entity;    
    }

    /**
     * Loads one Place by primary key together with its joined relations; returns null when the key
     * is null or no row matches.
     */
    public Place loadDeep(Long key) {
        // The WHERE clause built below assumes a single key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds the primary-key condition on alias T with a placeholder that the key array below
        // fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery takes string arguments, so the key is passed as its decimal text; for example
        // 42L becomes "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closing in finally releases the cursor on the null return, on the exception and on
            // the normal return alike.
            cursor.close();
        }
    }

}
