/*
 * Maps Location objects, each holding address text parts and a latitude and longitude pair, to
 * rows of the SQLite LOCATION table through the greenDAO base class. bindValues writes an entity
 * into a statement, and readKey and the two readEntity methods read one back from a cursor. The
 * Properties ordinals, the createTable column order and the cursor offsets must stay identical,
 * with statement indices one higher. Entities are handed this DAO's session in attachEntity, and
 * an inserted entity receives its row id in updateKeyAfterInsert.
 */
package sk.normetro.staremesto.data.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import sk.normetro.staremesto.data.model.Location;

/** 
 * DAO for table LOCATION.
*/
public class LocationDao extends AbstractDao<Location, Long> {

    public static final String TABLENAME = "LOCATION";

    /**
     * Properties of entity Location.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key column _id is INTEGER PRIMARY KEY, so an insert with a null id lets SQLite
         * choose the row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * DESCRIPTION_ID is a plain INTEGER column with no foreign-key constraint in createTable.
         */
        public final static Property DescriptionId = new Property(1, Long.class, "descriptionId", false, "DESCRIPTION_ID");
        public final static Property Country = new Property(2, String.class, "country", false, "COUNTRY");
        public final static Property Locality = new Property(3, String.class, "locality", false, "LOCALITY");
        public final static Property Number = new Property(4, String.class, "number", false, "NUMBER");
        public final static Property PostalCode = new Property(5, String.class, "postalCode", false, "POSTAL_CODE");
        public final static Property Region = new Property(6, String.class, "region", false, "REGION");
        public final static Property Street = new Property(7, String.class, "street", false, "STREET");
        /**
         * Latitude and longitude are Double values kept in REAL columns; they are bound with
         * bindDouble and read with getDouble.
         */
        public final static Property Latitude = new Property(8, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(9, Double.class, "longitude", false, "LONGITUDE");
    };

    /**
     * Stays null when the one-argument constructor is used; attachEntity passes this value to
     * every entity.
     */
    private DaoSession daoSession;

    public LocationDao(DaoConfig config) {
        super(config);
    }
    
    public LocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The address parts are all nullable TEXT columns; REAL keeps the coordinates as floating
        // point.
        db.execSQL("CREATE TABLE " + constraint + "'LOCATION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DESCRIPTION_ID' INTEGER ," + // 1: descriptionId
                "'COUNTRY' TEXT ," + // 2: country
                "'LOCALITY' TEXT ," + // 3: locality
                "'NUMBER' TEXT ," + // 4: number
                "'POSTAL_CODE' TEXT ," + // 5: postalCode
                "'REGION' TEXT ," + // 6: region
                "'STREET' TEXT ," + // 7: street
                "'LATITUDE' REAL ," + // 8: latitude
                "'LONGITUDE' REAL)"); // 9: longitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOCATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Location entity) {
        // The statement is reused, so it is cleared before binding and any null field leaves its
        // parameter NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Indices run from 1 for id up to 10 for longitude, one above each property ordinal.
            stmt.bindLong(1, id);
        }

        Long descriptionId = entity.getDescriptionId();
        if (descriptionId != null) {
            stmt.bindLong(2, descriptionId);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(3, country);
        }

        String locality = entity.getLocality();
        if (locality != null) {
            stmt.bindString(4, locality);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(5, number);
        }

        String postalCode = entity.getPostalCode();
        if (postalCode != null) {
            stmt.bindString(6, postalCode);
        }

        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(7, region);
        }

        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(8, street);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            // A missing coordinate stays NULL rather than becoming 0.0, so a Location with only a
            // street address reads back with null latitude and longitude.
            stmt.bindDouble(9, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(10, longitude);
        }
    }

    @Override
    protected void attachEntity(Location entity) {
        super.attachEntity(entity);
        // Called after the base class attaches the entity, so every entity it tracks carries this
        // DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Location readEntity(Cursor cursor, int offset) {
        // Column offset + n holds the property with ordinal n. With offset 2, street (ordinal 7)
        // is read from column 9 and longitude from column 11.
        Location entity = new Location( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // descriptionId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // country
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // locality
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // number
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // postalCode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // region
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // street
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // latitude
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9) // longitude
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Location entity, int offset) {
        // Refreshes an existing object in place, with each NULL column setting its field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDescriptionId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCountry(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocality(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPostalCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRegion(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStreet(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLatitude(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setLongitude(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Location entity, long rowId) {
        // Writes the new row id back into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Location entity) {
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
        return true;
    }

}
