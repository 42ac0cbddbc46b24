/*
 * Maps Statistic objects to rows of the SQLite table STATISTIC for greenDAO's AbstractDao, keyed
 * by the Long _id column, with six REAL columns after it. Properties, createTable, bindValues and
 * both readEntity forms keep one seven-column order, so a column's cursor index is its Property
 * ordinal and its bound index is that ordinal plus one. An insert binds the fields and then copies
 * the new row id into the entity; a read rebuilds or refills an entity from a cursor row.
 */
package sk.normetro.staremesto.data.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import sk.normetro.staremesto.data.model.Statistic;

/** 
 * DAO for table STATISTIC.
*/
public class StatisticDao extends AbstractDao<Statistic, Long> {

    /**
     * Repeated as a literal in createTable and dropTable, so a rename must change all three.
     */
    public static final String TABLENAME = "STATISTIC";

    /**
     * Properties of entity Statistic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 6 fix each column's place, and only Id is the primary key. Every value is
         * a Double except the Long id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ascent = new Property(1, Double.class, "ascent", false, "ASCENT");
        public final static Property Descent = new Property(2, Double.class, "descent", false, "DESCENT");
        public final static Property MaxElevation = new Property(3, Double.class, "maxElevation", false, "MAX_ELEVATION");
        public final static Property MinElevation = new Property(4, Double.class, "minElevation", false, "MIN_ELEVATION");
        public final static Property StartElevation = new Property(5, Double.class, "startElevation", false, "START_ELEVATION");
        public final static Property EndElevation = new Property(6, Double.class, "endElevation", false, "END_ELEVATION");
    };

    public StatisticDao(DaoConfig config) {
        super(config);
    }
    
    public StatisticDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, running this on a database that already has the table leaves that
        // table as it is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'STATISTIC' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ASCENT' REAL ," + // 1: ascent
                "'DESCENT' REAL ," + // 2: descent
                "'MAX_ELEVATION' REAL ," + // 3: maxElevation
                "'MIN_ELEVATION' REAL ," + // 4: minElevation
                "'START_ELEVATION' REAL ," + // 5: startElevation
                "'END_ELEVATION' REAL)"); // 6: endElevation
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists, dropping a table that does not exist is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STATISTIC'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Statistic entity) {
        // Clearing first makes each null field below go in as NULL instead of keeping a value
        // bound from the previous entity on a reused statement.
        stmt.clearBindings();

        // Bind indices are one-based, so id goes to 1, ascent to 2 and endElevation to 7. A null
        // id leaves _id NULL, so SQLite assigns the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Double ascent = entity.getAscent();
        if (ascent != null) {
            stmt.bindDouble(2, ascent);
        }

        Double descent = entity.getDescent();
        if (descent != null) {
            stmt.bindDouble(3, descent);
        }

        Double maxElevation = entity.getMaxElevation();
        if (maxElevation != null) {
            stmt.bindDouble(4, maxElevation);
        }

        Double minElevation = entity.getMinElevation();
        if (minElevation != null) {
            stmt.bindDouble(5, minElevation);
        }

        Double startElevation = entity.getStartElevation();
        if (startElevation != null) {
            stmt.bindDouble(6, startElevation);
        }

        Double endElevation = entity.getEndElevation();
        if (endElevation != null) {
            stmt.bindDouble(7, endElevation);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Statistic readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because getLong and getDouble return primitives
        // and cannot report NULL, so a NULL elevation stays null rather than becoming 0.0.
        Statistic entity = new Statistic( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // ascent
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // descent
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // maxElevation
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // minElevation
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // startElevation
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6) // endElevation
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Statistic entity, int offset) {
        // Refills an existing Statistic in place from the same offsets, including nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAscent(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setDescent(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setMaxElevation(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setMinElevation(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setStartElevation(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setEndElevation(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Statistic entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and so is the row id itself; storing it in the entity lets
        // later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Statistic entity) {
        // Gives null for a null entity, and also for an entity whose id was neither set nor
        // assigned by an insert.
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
