/*
 * Keeps one process-wide connection to the "place-db" database and hands out a data-access object
 * for each table, all from one shared session. getInstance creates the single helper on first use
 * and opens the database whenever it is absent or closed, so a call after close() reopens it. All
 * state is held in static fields, so every caller sees the same database, session and DAO objects.
 * initNewSession swaps in a fresh session and rebuilds every DAO field, while DAO references
 * fetched earlier still point at the old session.
 */
package sk.normetro.staremesto.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import sk.normetro.staremesto.data.model.dao.AdditionalDao;
import sk.normetro.staremesto.data.model.dao.CategoryDao;
import sk.normetro.staremesto.data.model.dao.ContactDao;
import sk.normetro.staremesto.data.model.dao.CoordinateDao;
import sk.normetro.staremesto.data.model.dao.DaoMaster;
import sk.normetro.staremesto.data.model.dao.DaoSession;
import sk.normetro.staremesto.data.model.dao.DescriptionDao;
import sk.normetro.staremesto.data.model.dao.GeoNotificationDao;
import sk.normetro.staremesto.data.model.dao.ImageGalleryDao;
import sk.normetro.staremesto.data.model.dao.LiftDao;
import sk.normetro.staremesto.data.model.dao.LinkDao;
import sk.normetro.staremesto.data.model.dao.LocationDao;
import sk.normetro.staremesto.data.model.dao.MultiLanguageTextDao;
import sk.normetro.staremesto.data.model.dao.OperationTimeDao;
import sk.normetro.staremesto.data.model.dao.PlaceDao;
import sk.normetro.staremesto.data.model.dao.RelationCategoryToSpatialDao;
import sk.normetro.staremesto.data.model.dao.RouteDao;
import sk.normetro.staremesto.data.model.dao.SlopeDao;
import sk.normetro.staremesto.data.model.dao.StatisticDao;

public class DataBaseHelper {


    /**
     * File name given to the open helper; changing it points the helper at a different database
     * file.
     */
    public static final String DB_NAME = "place-db";
    /**
     * Static and shared; getInstance checks whether it is null or closed to decide whether to open
     * it again.
     */
    private static SQLiteDatabase dataBase;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static CategoryDao daoCategory;
    private static ContactDao daoContact;
    private static DescriptionDao daoDescription;
    private static ImageGalleryDao daoImageGallery;
    private static LocationDao daoLocation;
    private static MultiLanguageTextDao daoMultiLanguageText;
    private static OperationTimeDao daoOperationTime;
    private static PlaceDao daoPlace;
    private static RouteDao daoRoute;
    private static LinkDao daoLink;
    private static CoordinateDao daoCoordinate;
    private static RelationCategoryToSpatialDao daoRelationCategoryToSpatial;
    private static AdditionalDao daoAdditional;
    private static StatisticDao daoStatistic;
    private static SlopeDao daoSlope;
    private static LiftDao daoLift;
    private static GeoNotificationDao daoGeoNotification;

    /**
     * Created lazily by getInstance, and the private constructor keeps other code from making a
     * second one.
     */
    private static DataBaseHelper singleton = null;


    private DataBaseHelper() {
    }

    /**
     * Returns the same helper on every call. The context is used only when the database must be
     * opened, for example on the first call or after close().
     */
    public static DataBaseHelper getInstance(Context context) {
        if (singleton == null) {
            singleton = new DataBaseHelper();
        }
        if (dataBase == null || !dataBase.isOpen())
            singleton.initialize(context);

        return singleton;
    }

    /**
     * The order matters: the database must be open before DaoMaster wraps it, and DaoMaster must
     * exist before initNewSession asks it for a session.
     */
    private void initialize(Context context) {
        MyDevOpenHelper helper = new MyDevOpenHelper(context, DB_NAME, null);
        dataBase = helper.getWritableDatabase();
        daoMaster = new DaoMaster(dataBase);
        initNewSession();


    }

    /**
     * Needs daoMaster to be set, which getInstance ensures before handing out the helper. Each
     * call replaces the session and all seventeen DAO fields, so callers should fetch DAOs again
     * afterwards rather than keep old ones.
     */
    public void initNewSession() {
        daoSession = daoMaster.newSession();
        daoCategory = daoSession.getCategoryDao();
        daoContact = daoSession.getContactDao();
        daoDescription = daoSession.getDescriptionDao();
        daoImageGallery = daoSession.getImageGalleryDao();
        daoLocation = daoSession.getLocationDao();
        daoMultiLanguageText = daoSession.getMultiLanguageTextDao();
        daoOperationTime = daoSession.getOperationTimeDao();
        daoPlace = daoSession.getPlaceDao();
        daoCoordinate = daoSession.getCoordinateDao();
        daoRoute = daoSession.getRouteDao();
        daoLink = daoSession.getLinkDao();
        daoRelationCategoryToSpatial = daoSession.getRelationCategoryToSpatialDao();
        daoAdditional = daoSession.getAdditionalDao();
        daoStatistic = daoSession.getStatisticDao();
        daoSlope = daoSession.getSlopeDao();
        daoLift = daoSession.getLiftDao();
        daoGeoNotification = daoSession.getGeoNotificationDao();


    }

    /**
     * Returns the shared handle, which is closed after close() until the next getInstance call
     * opens a new one.
     */
    public SQLiteDatabase getDataBase() {
        return dataBase;
    }

    /**
     * Closes the database for every holder of the helper; the next getInstance sees it closed and
     * builds a new database, DaoMaster and session.
     */
    public void close(){
        dataBase.close();
    }


    /**
     * Like the getters below, returns the DAO built by the latest initNewSession call.
     */
    public CategoryDao getDaoCategory() {
        return daoCategory;
    }

    public ContactDao getDaoContact() {
        return daoContact;
    }

    public DescriptionDao getDaoDescription() {
        return daoDescription;
    }

    public ImageGalleryDao getDaoImageGallery() {
        return daoImageGallery;
    }

    public LocationDao getDaoLocation() {
        return daoLocation;
    }

    public MultiLanguageTextDao getDaoMultiLanguageText() {
        return daoMultiLanguageText;
    }


    public OperationTimeDao getDaoOperationTime() {
        return daoOperationTime;
    }

    public PlaceDao getDaoPlace() {
        return daoPlace;
    }

    public RouteDao getDaoRoute() {
        return daoRoute;
    }

    public LinkDao getDaoLink() {
        return daoLink;
    }

    public CoordinateDao getDaoCoordinate() {
        return daoCoordinate;
    }

    public RelationCategoryToSpatialDao getDaoRelationCategoryToSpatial() {
        return daoRelationCategoryToSpatial;
    }

    public AdditionalDao getDaoAdditional() {
        return daoAdditional;
    }

    public StatisticDao getDaoStatistic() {
        return daoStatistic;
    }

    public SlopeDao getDaoSlope() {
        return daoSlope;
    }

    public LiftDao getDaoLift() {
        return daoLift;
    }

    public GeoNotificationDao getDaoGeoNotification() {
        return daoGeoNotification;
    }
}
