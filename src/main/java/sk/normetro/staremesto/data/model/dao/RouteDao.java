/*
 * Maps Route objects to and from the 18-column ROUTE table for greenDAO, which calls these
 * overrides to bind insert and update parameters, read cursor rows and write back the assigned
 * key. Every method follows the Properties ordinals: bind parameter n holds ordinal n-1 and cursor
 * column offset+n holds ordinal n. The columns mix integer ids, text, a real length, an integer
 * duration and a date kept as milliseconds. Only categoryId is required. No joined loading is
 * defined here; the session from the two-argument constructor is only handed to entities in
 * attachEntity.
 */
package sk.normetro.staremesto.data.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import sk.normetro.staremesto.data.model.Route;

/** 
 * DAO for table ROUTE.
*/
public class RouteDao extends AbstractDao<Route, Long> {

    /**
     * Table name for this DAO; createTable and dropTable spell 'ROUTE' literally instead of using
     * it, so a rename must change them too.
     */
    public static final String TABLENAME = "ROUTE";

    /**
     * Properties of entity Route.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 17 fix the column positions in the table, the bind indexes and the cursor
         * reads below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SystemId = new Property(1, Long.class, "systemId", false, "SYSTEM_ID");
        public final static Property SpatialId = new Property(2, Long.class, "spatialId", false, "SPATIAL_ID");
        /**
         * Primitive long and NOT NULL, the one required column; at ordinal 3 it is bound to
         * parameter 4 and read from offset+3 without a null check.
         */
        public final static Property CategoryId = new Property(3, long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property UserId = new Property(4, Long.class, "userId", false, "USER_ID");
        public final static Property NameId = new Property(5, Long.class, "nameId", false, "NAME_ID");
        public final static Property DescriptionId = new Property(6, Long.class, "descriptionId", false, "DESCRIPTION_ID");
        public final static Property LogoId = new Property(7, Long.class, "logoId", false, "LOGO_ID");
        public final static Property StatisticId = new Property(8, Long.class, "statisticId", false, "STATISTIC_ID");
        public final static Property Number = new Property(9, String.class, "number", false, "NUMBER");
        public final static Property Difficulty = new Property(10, String.class, "difficulty", false, "DIFFICULTY");
        /**
         * Stored in a REAL column and bound with bindDouble.
         */
        public final static Property Length = new Property(11, Double.class, "length", false, "LENGTH");
        /**
         * An Integer in Java, but bound with bindLong, which widens it, and read back with getInt.
         */
        public final static Property Duration = new Property(12, Integer.class, "duration", false, "DURATION");
        public final static Property ShortDescription = new Property(13, String.class, "shortDescription", false, "SHORT_DESCRIPTION");
        public final static Property StartPoint = new Property(14, String.class, "startPoint", false, "START_POINT");
        public final static Property EndPoint = new Property(15, String.class, "endPoint", false, "END_POINT");
        public final static Property Elevation_profile = new Property(16, String.class, "elevation_profile", false, "ELEVATION_PROFILE");
        /**
         * The date is kept in an INTEGER column as Date.getTime() milliseconds.
         */
        public final static Property Updated_at = new Property(17, java.util.Date.class, "updated_at", false, "UPDATED_AT");
    };

    /**
     * Set only by the two-argument constructor and used only by attachEntity.
     */
    private DaoSession daoSession;

    public RouteDao(DaoConfig config) {
        super(config);
    }
    
    public RouteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns follow ordinals 0 to 17 as marked; _id as INTEGER PRIMARY KEY is SQLite's rowid,
        // so an insert with no id bound gets one assigned.
        db.execSQL("CREATE TABLE " + constraint + "'ROUTE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SYSTEM_ID' INTEGER ," + // 1: systemId
                "'SPATIAL_ID' INTEGER ," + // 2: spatialId
                "'CATEGORY_ID' INTEGER NOT NULL ," + // 3: categoryId
                "'USER_ID' INTEGER ," + // 4: userId
                "'NAME_ID' INTEGER ," + // 5: nameId
                "'DESCRIPTION_ID' INTEGER ," + // 6: descriptionId
                "'LOGO_ID' INTEGER ," + // 7: logoId
                "'STATISTIC_ID' INTEGER ," + // 8: statisticId
                "'NUMBER' TEXT ," + // 9: number
                "'DIFFICULTY' TEXT ," + // 10: difficulty
                "'LENGTH' REAL ," + // 11: length
                "'DURATION' INTEGER ," + // 12: duration
                "'SHORT_DESCRIPTION' TEXT ," + // 13: shortDescription
                "'START_POINT' TEXT ," + // 14: startPoint
                "'END_POINT' TEXT ," + // 15: endPoint
                "'ELEVATION_PROFILE' TEXT ," + // 16: elevation_profile
                "'UPDATED_AT' INTEGER)"); // 17: updated_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ROUTE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Route entity) {
        // Null fields are skipped below; clearing first is what makes them SQL NULL rather than
        // values left from an earlier bind.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long systemId = entity.getSystemId();
        if (systemId != null) {
            stmt.bindLong(2, systemId);
        }

        Long spatialId = entity.getSpatialId();
        if (spatialId != null) {
            stmt.bindLong(3, spatialId);
        }
        // categoryId is always bound, 0 included, since it is a primitive, which keeps the NOT
        // NULL column satisfied.
        stmt.bindLong(4, entity.getCategoryId());

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(5, userId);
        }

        Long nameId = entity.getNameId();
        if (nameId != null) {
            stmt.bindLong(6, nameId);
        }

        Long descriptionId = entity.getDescriptionId();
        if (descriptionId != null) {
            stmt.bindLong(7, descriptionId);
        }

        Long logoId = entity.getLogoId();
        if (logoId != null) {
            stmt.bindLong(8, logoId);
        }

        Long statisticId = entity.getStatisticId();
        if (statisticId != null) {
            stmt.bindLong(9, statisticId);
        }

        String number = entity.getNumber();
        if (number != null) {
            // Text columns use bindString; an empty string is stored as text and stays distinct
            // from NULL.
            stmt.bindString(10, number);
        }

        String difficulty = entity.getDifficulty();
        if (difficulty != null) {
            stmt.bindString(11, difficulty);
        }

        Double length = entity.getLength();
        if (length != null) {
            stmt.bindDouble(12, length);
        }

        Integer duration = entity.getDuration();
        if (duration != null) {
            // The Integer is unboxed and widened to long; for example a duration of 90 is stored
            // as the integer 90.
            stmt.bindLong(13, duration);
        }

        String shortDescription = entity.getShortDescription();
        if (shortDescription != null) {
            stmt.bindString(14, shortDescription);
        }

        String startPoint = entity.getStartPoint();
        if (startPoint != null) {
            stmt.bindString(15, startPoint);
        }

        String endPoint = entity.getEndPoint();
        if (endPoint != null) {
            stmt.bindString(16, endPoint);
        }

        String elevation_profile = entity.getElevation_profile();
        if (elevation_profile != null) {
            stmt.bindString(17, elevation_profile);
        }

        java.util.Date updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            // The last parameter, 18, holds the date as epoch milliseconds; readEntity turns it
            // back with new Date(long).
            stmt.bindLong(18, updated_at.getTime());
        }
    }

    @Override
    protected void attachEntity(Route entity) {
        super.attachEntity(entity);
        // Hands the DAO's session to the entity after the base class has attached it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the Route block at the given offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Route readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+17 in ordinal order, picking the getter by column type:
        // getLong for ids and the date, getString for text, getDouble for length and getInt for
        // duration. Every column except categoryId is checked with isNull first.
        Route entity = new Route( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // systemId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // spatialId
            cursor.getLong(offset + 3), // categoryId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // nameId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // descriptionId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // logoId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // statisticId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // number
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // difficulty
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // length
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // duration
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // shortDescription
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // startPoint
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // endPoint
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // elevation_profile
            cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)) // updated_at
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Route entity, int offset) {
        // Same mapping as the constructing readEntity, applied to an existing object; a new column
        // must be added to both and to bindValues at the matching index.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSystemId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSpatialId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCategoryId(cursor.getLong(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setNameId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDescriptionId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setLogoId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setStatisticId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setNumber(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDifficulty(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLength(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setDuration(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setShortDescription(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setStartPoint(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEndPoint(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setElevation_profile(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUpdated_at(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Route entity, long rowId) {
        // The row id from the insert becomes the entity's id, so getKey returns it afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Route entity) {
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
        // Returning true lets this DAO update existing ROUTE rows.
        return true;
    }

}
