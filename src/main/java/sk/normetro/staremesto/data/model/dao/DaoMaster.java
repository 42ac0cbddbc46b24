/*
 * Describes the whole database schema and creates or drops every DAO's table in one call.
 * OpenHelper creates all tables when a new database is opened. DevOpenHelper handles any change of
 * SCHEMA_VERSION by dropping and recreating every table, so all stored rows are lost. The
 * constructor registers each DAO class so that its config ends up in daoConfigMap. newSession
 * hands that map to DaoSession, which clones an entry for each DAO.
 */
package sk.normetro.staremesto.data.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 8): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper as the database version. Raising it makes the framework call
     * onUpgrade on existing installs, which with DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 8;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true each table is created only when it is absent, so calling this on a
        // database that already has some tables does not fail on those tables.
        MultiLanguageTextDao.createTable(db, ifNotExists);
        ImageGalleryDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        DescriptionDao.createTable(db, ifNotExists);
        LocationDao.createTable(db, ifNotExists);
        OperationTimeDao.createTable(db, ifNotExists);
        SlopeDao.createTable(db, ifNotExists);
        LiftDao.createTable(db, ifNotExists);
        AdditionalDao.createTable(db, ifNotExists);
        PlaceDao.createTable(db, ifNotExists);
        GeoNotificationDao.createTable(db, ifNotExists);
        StatisticDao.createTable(db, ifNotExists);
        CoordinateDao.createTable(db, ifNotExists);
        RouteDao.createTable(db, ifNotExists);
        LinkDao.createTable(db, ifNotExists);
        CategoryDao.createTable(db, ifNotExists);
        RelationCategoryToSpatialDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true a missing table is skipped instead of raising an SQL error.
        MultiLanguageTextDao.dropTable(db, ifExists);
        ImageGalleryDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        DescriptionDao.dropTable(db, ifExists);
        LocationDao.dropTable(db, ifExists);
        OperationTimeDao.dropTable(db, ifExists);
        SlopeDao.dropTable(db, ifExists);
        LiftDao.dropTable(db, ifExists);
        AdditionalDao.dropTable(db, ifExists);
        PlaceDao.dropTable(db, ifExists);
        GeoNotificationDao.dropTable(db, ifExists);
        StatisticDao.dropTable(db, ifExists);
        CoordinateDao.dropTable(db, ifExists);
        RouteDao.dropTable(db, ifExists);
        LinkDao.dropTable(db, ifExists);
        CategoryDao.dropTable(db, ifExists);
        RelationCategoryToSpatialDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because it implements only onCreate and leaves onUpgrade, which SQLiteOpenHelper
     * requires, to subclasses such as DevOpenHelper.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs only on a database that has none of these tables
            // yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with ifExists true because a table may not exist in the old schema, then calls
            // onCreate to rebuild empty tables at the new version. For example, an install at
            // version 7 opened with version 8 loses every stored row.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registerDaoClass call adds that DAO's config to daoConfigMap. DaoSession's constructor
     * fetches a config for each of these seventeen classes, so a class missing here makes that
     * lookup return null and the session constructor fail.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MultiLanguageTextDao.class);
        registerDaoClass(ImageGalleryDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(DescriptionDao.class);
        registerDaoClass(LocationDao.class);
        registerDaoClass(OperationTimeDao.class);
        registerDaoClass(SlopeDao.class);
        registerDaoClass(LiftDao.class);
        registerDaoClass(AdditionalDao.class);
        registerDaoClass(PlaceDao.class);
        registerDaoClass(GeoNotificationDao.class);
        registerDaoClass(StatisticDao.class);
        registerDaoClass(CoordinateDao.class);
        registerDaoClass(RouteDao.class);
        registerDaoClass(LinkDao.class);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(RelationCategoryToSpatialDao.class);
    }
    
    /**
     * Uses the Session identity scope by default, so within one session loading the same key twice
     * returns the same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        // Each call makes a separate session whose caches are not shared with sessions created
        // earlier.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
