/*
 * Builds one unit of work over a shared SQLiteDatabase. For each of the seventeen DAO types it
 * clones the master's config, gives the clone an identity scope of the requested type, constructs
 * the DAO around it and registers that DAO under its entity class. DaoMaster.newSession supplies
 * the database and the config map it filled while registering DAO classes, so every DAO class
 * looked up here must have been registered there first. Cached entities live in the per-session
 * configs, which clear() empties. The getters return the DAOs built once in the constructor.
 */
package sk.normetro.staremesto.data.model.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import sk.normetro.staremesto.data.model.Additional;
import sk.normetro.staremesto.data.model.Category;
import sk.normetro.staremesto.data.model.Contact;
import sk.normetro.staremesto.data.model.Coordinate;
import sk.normetro.staremesto.data.model.Description;
import sk.normetro.staremesto.data.model.GeoNotification;
import sk.normetro.staremesto.data.model.ImageGallery;
import sk.normetro.staremesto.data.model.Lift;
import sk.normetro.staremesto.data.model.Link;
import sk.normetro.staremesto.data.model.Location;
import sk.normetro.staremesto.data.model.MultiLanguageText;
import sk.normetro.staremesto.data.model.OperationTime;
import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.data.model.RelationCategoryToSpatial;
import sk.normetro.staremesto.data.model.Route;
import sk.normetro.staremesto.data.model.Slope;
import sk.normetro.staremesto.data.model.Statistic;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each holds this session's identity scope, so
     * caches are kept apart between sessions.
     */
    private final DaoConfig multiLanguageTextDaoConfig;
    private final DaoConfig imageGalleryDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig descriptionDaoConfig;
    private final DaoConfig locationDaoConfig;
    private final DaoConfig operationTimeDaoConfig;
    private final DaoConfig slopeDaoConfig;
    private final DaoConfig liftDaoConfig;
    private final DaoConfig additionalDaoConfig;
    private final DaoConfig placeDaoConfig;
    private final DaoConfig geoNotificationDaoConfig;
    private final DaoConfig statisticDaoConfig;
    private final DaoConfig coordinateDaoConfig;
    private final DaoConfig routeDaoConfig;
    private final DaoConfig linkDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig relationCategoryToSpatialDaoConfig;

    /**
     * Built once in the constructor and never replaced, so each getter returns the same instance
     * for the lifetime of the session.
     */
    private final MultiLanguageTextDao multiLanguageTextDao;
    private final ImageGalleryDao imageGalleryDao;
    private final ContactDao contactDao;
    private final DescriptionDao descriptionDao;
    private final LocationDao locationDao;
    private final OperationTimeDao operationTimeDao;
    private final SlopeDao slopeDao;
    private final LiftDao liftDao;
    private final AdditionalDao additionalDao;
    private final PlaceDao placeDao;
    private final GeoNotificationDao geoNotificationDao;
    private final StatisticDao statisticDao;
    private final CoordinateDao coordinateDao;
    private final RouteDao routeDao;
    private final LinkDao linkDao;
    private final CategoryDao categoryDao;
    private final RelationCategoryToSpatialDao relationCategoryToSpatialDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Passes the same database connection used by the master, so every DAO of this session
        // reads and writes through it.
        super(db);

        // Cloning leaves the master's config untouched, and initIdentityScope then attaches a
        // cache of the given type to the clone only. If the map has no entry for the class, get
        // returns null and the clone call throws NullPointerException.
        multiLanguageTextDaoConfig = daoConfigMap.get(MultiLanguageTextDao.class).clone();
        multiLanguageTextDaoConfig.initIdentityScope(type);

        imageGalleryDaoConfig = daoConfigMap.get(ImageGalleryDao.class).clone();
        imageGalleryDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        descriptionDaoConfig = daoConfigMap.get(DescriptionDao.class).clone();
        descriptionDaoConfig.initIdentityScope(type);

        locationDaoConfig = daoConfigMap.get(LocationDao.class).clone();
        locationDaoConfig.initIdentityScope(type);

        operationTimeDaoConfig = daoConfigMap.get(OperationTimeDao.class).clone();
        operationTimeDaoConfig.initIdentityScope(type);

        slopeDaoConfig = daoConfigMap.get(SlopeDao.class).clone();
        slopeDaoConfig.initIdentityScope(type);

        liftDaoConfig = daoConfigMap.get(LiftDao.class).clone();
        liftDaoConfig.initIdentityScope(type);

        additionalDaoConfig = daoConfigMap.get(AdditionalDao.class).clone();
        additionalDaoConfig.initIdentityScope(type);

        placeDaoConfig = daoConfigMap.get(PlaceDao.class).clone();
        placeDaoConfig.initIdentityScope(type);

        geoNotificationDaoConfig = daoConfigMap.get(GeoNotificationDao.class).clone();
        geoNotificationDaoConfig.initIdentityScope(type);

        statisticDaoConfig = daoConfigMap.get(StatisticDao.class).clone();
        statisticDaoConfig.initIdentityScope(type);

        coordinateDaoConfig = daoConfigMap.get(CoordinateDao.class).clone();
        coordinateDaoConfig.initIdentityScope(type);

        routeDaoConfig = daoConfigMap.get(RouteDao.class).clone();
        routeDaoConfig.initIdentityScope(type);

        linkDaoConfig = daoConfigMap.get(LinkDao.class).clone();
        linkDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        // The configs are set up first because each DAO constructed below reads its config when it
        // is created.
        relationCategoryToSpatialDaoConfig = daoConfigMap.get(RelationCategoryToSpatialDao.class).clone();
        relationCategoryToSpatialDaoConfig.initIdentityScope(type);

        // Every DAO gets this session as its second argument, tying the DAO to this session and to
        // the identity scope in its cloned config.
        multiLanguageTextDao = new MultiLanguageTextDao(multiLanguageTextDaoConfig, this);
        imageGalleryDao = new ImageGalleryDao(imageGalleryDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        descriptionDao = new DescriptionDao(descriptionDaoConfig, this);
        locationDao = new LocationDao(locationDaoConfig, this);
        operationTimeDao = new OperationTimeDao(operationTimeDaoConfig, this);
        slopeDao = new SlopeDao(slopeDaoConfig, this);
        liftDao = new LiftDao(liftDaoConfig, this);
        additionalDao = new AdditionalDao(additionalDaoConfig, this);
        placeDao = new PlaceDao(placeDaoConfig, this);
        geoNotificationDao = new GeoNotificationDao(geoNotificationDaoConfig, this);
        statisticDao = new StatisticDao(statisticDaoConfig, this);
        coordinateDao = new CoordinateDao(coordinateDaoConfig, this);
        routeDao = new RouteDao(routeDaoConfig, this);
        linkDao = new LinkDao(linkDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        relationCategoryToSpatialDao = new RelationCategoryToSpatialDao(relationCategoryToSpatialDaoConfig, this);

        // Maps each entity class to its DAO. Session-level methods inherited from
        // AbstractDaoSession that take an entity or an entity class use this map to find the right
        // DAO; an unregistered class has no DAO to dispatch to.
        registerDao(MultiLanguageText.class, multiLanguageTextDao);
        registerDao(ImageGallery.class, imageGalleryDao);
        registerDao(Contact.class, contactDao);
        registerDao(Description.class, descriptionDao);
        registerDao(Location.class, locationDao);
        registerDao(OperationTime.class, operationTimeDao);
        // Slope objects passed to the session's generic methods are routed to slopeDao through
        // this registration.
        registerDao(Slope.class, slopeDao);
        registerDao(Lift.class, liftDao);
        registerDao(Additional.class, additionalDao);
        registerDao(Place.class, placeDao);
        registerDao(GeoNotification.class, geoNotificationDao);
        registerDao(Statistic.class, statisticDao);
        registerDao(Coordinate.class, coordinateDao);
        registerDao(Route.class, routeDao);
        registerDao(Link.class, linkDao);
        registerDao(Category.class, categoryDao);
        registerDao(RelationCategoryToSpatial.class, relationCategoryToSpatialDao);
    }
    
    public void clear() {
        // Empties each DAO's identity scope, so the next load of a key reads the row from the
        // database again instead of returning a cached object. Rows in the database are not
        // touched.
        multiLanguageTextDaoConfig.getIdentityScope().clear();
        imageGalleryDaoConfig.getIdentityScope().clear();
        contactDaoConfig.getIdentityScope().clear();
        descriptionDaoConfig.getIdentityScope().clear();
        locationDaoConfig.getIdentityScope().clear();
        operationTimeDaoConfig.getIdentityScope().clear();
        slopeDaoConfig.getIdentityScope().clear();
        liftDaoConfig.getIdentityScope().clear();
        additionalDaoConfig.getIdentityScope().clear();
        placeDaoConfig.getIdentityScope().clear();
        geoNotificationDaoConfig.getIdentityScope().clear();
        statisticDaoConfig.getIdentityScope().clear();
        coordinateDaoConfig.getIdentityScope().clear();
        routeDaoConfig.getIdentityScope().clear();
        linkDaoConfig.getIdentityScope().clear();
        categoryDaoConfig.getIdentityScope().clear();
        relationCategoryToSpatialDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the DAO created in the constructor, which is bound to this session's cache and not
     * shared with other sessions.
     */
    public MultiLanguageTextDao getMultiLanguageTextDao() {
        return multiLanguageTextDao;
    }

    public ImageGalleryDao getImageGalleryDao() {
        return imageGalleryDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public DescriptionDao getDescriptionDao() {
        return descriptionDao;
    }

    public LocationDao getLocationDao() {
        return locationDao;
    }

    public OperationTimeDao getOperationTimeDao() {
        return operationTimeDao;
    }

    /**
     * Returns the DAO registered for Slope, which reads and writes Slope objects through this
     * session's cache.
     */
    public SlopeDao getSlopeDao() {
        return slopeDao;
    }

    public LiftDao getLiftDao() {
        return liftDao;
    }

    public AdditionalDao getAdditionalDao() {
        return additionalDao;
    }

    public PlaceDao getPlaceDao() {
        return placeDao;
    }

    public GeoNotificationDao getGeoNotificationDao() {
        return geoNotificationDao;
    }

    public StatisticDao getStatisticDao() {
        return statisticDao;
    }

    public CoordinateDao getCoordinateDao() {
        return coordinateDao;
    }

    public RouteDao getRouteDao() {
        return routeDao;
    }

    public LinkDao getLinkDao() {
        return linkDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    /**
     * Like the other getters, returns the instance built and registered in the constructor.
     */
    public RelationCategoryToSpatialDao getRelationCategoryToSpatialDao() {
        return relationCategoryToSpatialDao;
    }

}
