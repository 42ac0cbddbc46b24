/*
 * Moves Additional entities between objects and the ADDITIONAL SQLite table for greenDAO's
 * AbstractDao. The Properties ordinals, the column order in createTable, the statement bind
 * positions and the cursor offsets all follow the same sequence, id first through purpose last, so
 * bindValues writes a row that readEntity can rebuild. After an insert, updateKeyAfterInsert
 * copies the new row id into the entity, and attachEntity hands each managed entity the session so
 * it can resolve relations. Adding or reordering a column means changing all of these places
 * together.
 */
package sk.normetro.staremesto.data.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import sk.normetro.staremesto.data.model.Additional;

/** 
 * DAO for table ADDITIONAL.
*/
public class AdditionalDao extends AbstractDao<Additional, Long> {

    public static final String TABLENAME = "ADDITIONAL";

    /**
     * Properties of entity Additional.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the key flag true marks _id as the primary key; each later ordinal is the
         * zero-based column index that readEntity adds to its offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * An Integer value stored in an INTEGER column.
         */
        public final static Property PriceCategory = new Property(1, Integer.class, "priceCategory", false, "PRICE_CATEGORY");
        public final static Property Active = new Property(2, String.class, "active", false, "ACTIVE");
        public final static Property Total = new Property(3, String.class, "total", false, "TOTAL");
        public final static Property TemperatureFrom = new Property(4, String.class, "temperatureFrom", false, "TEMPERATURE_FROM");
        public final static Property TemperatureTo = new Property(5, String.class, "temperatureTo", false, "TEMPERATURE_TO");
        /**
         * The only REAL column; it is bound with bindDouble and read with getDouble.
         */
        public final static Property Price = new Property(6, Double.class, "price", false, "PRICE");
        public final static Property CurrencySign = new Property(7, String.class, "currencySign", false, "CURRENCY_SIGN");
        public final static Property Purpose = new Property(8, String.class, "purpose", false, "PURPOSE");
    };

    /**
     * Stays null when the single-argument constructor is used, so attachEntity then passes null to
     * the entity.
     */
    private DaoSession daoSession;

    public AdditionalDao(DaoConfig config) {
        super(config);
    }
    
    public AdditionalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'ADDITIONAL'
        // (...), which does nothing when the table already exists; with false, an existing table
        // makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ADDITIONAL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PRICE_CATEGORY' INTEGER ," + // 1: priceCategory
                "'ACTIVE' TEXT ," + // 2: active
                "'TOTAL' TEXT ," + // 3: total
                "'TEMPERATURE_FROM' TEXT ," + // 4: temperatureFrom
                "'TEMPERATURE_TO' TEXT ," + // 5: temperatureTo
                "'PRICE' REAL ," + // 6: price
                "'CURRENCY_SIGN' TEXT ," + // 7: currencySign
                "'PURPOSE' TEXT)"); // 8: purpose
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ADDITIONAL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Additional entity) {
        // The statement is reused between rows, so old bindings are cleared first; every null
        // field below is then skipped and stays bound as NULL instead of keeping the previous
        // row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are one-based, so property ordinal n binds at n + 1: id at 1 and
            // purpose at 9. A null id leaves the key NULL, so SQLite assigns one on insert.
            stmt.bindLong(1, id);
        }

        Integer priceCategory = entity.getPriceCategory();
        if (priceCategory != null) {
            // The Integer is widened to long for bindLong.
            stmt.bindLong(2, priceCategory);
        }

        String active = entity.getActive();
        if (active != null) {
            stmt.bindString(3, active);
        }

        String total = entity.getTotal();
        if (total != null) {
            stmt.bindString(4, total);
        }

        String temperatureFrom = entity.getTemperatureFrom();
        if (temperatureFrom != null) {
            stmt.bindString(5, temperatureFrom);
        }

        String temperatureTo = entity.getTemperatureTo();
        if (temperatureTo != null) {
            stmt.bindString(6, temperatureTo);
        }

        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(7, price);
        }

        String currencySign = entity.getCurrencySign();
        if (currencySign != null) {
            stmt.bindString(8, currencySign);
        }

        String purpose = entity.getPurpose();
        if (purpose != null) {
            stmt.bindString(9, purpose);
        }
    }

    @Override
    protected void attachEntity(Additional entity) {
        super.attachEntity(entity);
        // Runs after the base attach so the entity gets this DAO's session and can resolve its own
        // relations.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset within a
        // cursor that may hold more columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Additional readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so SQL NULL becomes a null field rather than
        // the typed getter's default value.
        Additional entity = new Additional( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // priceCategory
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // active
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // total
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // temperatureFrom
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // temperatureTo
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // price
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // currencySign
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // purpose
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Additional entity, int offset) {
        // Overwrites every field of the given instance with the row at offset, in the same column
        // order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPriceCategory(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setActive(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTotal(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTemperatureFrom(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTemperatureTo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPrice(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setCurrencySign(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPurpose(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Additional entity, long rowId) {
        // The insert's rowid becomes the entity's id; because _id is declared INTEGER PRIMARY KEY,
        // SQLite uses it as the row's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Additional entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that existing Additional instances can be refilled from a row, as the
        // three-argument readEntity does.
        return true;
    }

}
