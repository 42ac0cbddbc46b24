/*
 * Links one category id to a place id and a route id, and turns the place and route ids into
 * loaded objects through the DAO session only when they are asked for. __setDaoSession must have
 * been called with a non-null session before getPlace or getRoute needs a lookup, otherwise they
 * throw DaoException. Each resolved object is cached with the id it was loaded for. Changing the
 * id through a plain setter forces a fresh load on the next get, while setPlace or setRoute update
 * the object, the id and the cache key together.
 */
package sk.normetro.staremesto.data.model;

import de.greenrobot.dao.DaoException;
import sk.normetro.staremesto.data.model.dao.DaoSession;
import sk.normetro.staremesto.data.model.dao.PlaceDao;
import sk.normetro.staremesto.data.model.dao.RelationCategoryToSpatialDao;
import sk.normetro.staremesto.data.model.dao.RouteDao;

/**
 * Entity mapped to table RELATION_CATEGORY_TO_SPATIAL.
 */
public class RelationCategoryToSpatial {

    private Long id;
    /**
     * Only the raw id is kept; no getter here resolves it to an object.
     */
    private Long categoryId;
    private Long placeId;
    private Long routeId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RelationCategoryToSpatialDao myDao;

    private Place place;
    /**
     * Id the cached place was loaded for; compared with placeId to decide whether the cache is
     * stale.
     */
    private Long place__resolvedKey;

    private Route route;
    private Long route__resolvedKey;

    public RelationCategoryToSpatial() {
    }

    public RelationCategoryToSpatial(Long id) {
        this.id = id;
    }

    public RelationCategoryToSpatial(Long id, Long categoryId, Long placeId, Long routeId) {
        this.id = id;
        this.categoryId = categoryId;
        this.placeId = placeId;
        this.routeId = routeId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, so later lookups that miss the cache throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getRelationCategoryToSpatialDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getPlaceId() {
        return placeId;
    }

    public void setPlaceId(Long placeId) {
        this.placeId = placeId;
    }

    public Long getRouteId() {
        return routeId;
    }

    public void setRouteId(Long routeId) {
        this.routeId = routeId;
    }

    /** To-one relationship, resolved on first access. */
    public Place getPlace() {
        Long __key = this.placeId;
        // Reloads when nothing was resolved yet or placeId changed: resolved for 5, then
        // setPlaceId(7), and the next call loads 7. A null placeId leaves the key null, so every
        // call repeats the lookup.
        if (place__resolvedKey == null || !place__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PlaceDao targetDao = daoSession.getPlaceDao();
            Place placeNew = targetDao.load(__key);
            // The load runs outside the lock; only the object and its key are written together
            // under it.
            synchronized (this) {
                place = placeNew;
            	place__resolvedKey = __key;
            }
        }
        return place;
    }

    public void setPlace(Place place) {
        synchronized (this) {
            this.place = place;
            placeId = place == null ? null : place.getId();
            // Marks the given object as already resolved, so getPlace returns it without a load;
            // if the place has no id yet, the key is null and the next getPlace replaces it with a
            // lookup.
            place__resolvedKey = placeId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Route getRoute() {
        Long __key = this.routeId;
        // Same staleness test as for place, keyed on routeId.
        if (route__resolvedKey == null || !route__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RouteDao targetDao = daoSession.getRouteDao();
            Route routeNew = targetDao.load(__key);
            synchronized (this) {
                route = routeNew;
            	route__resolvedKey = __key;
            }
        }
        return route;
    }

    public void setRoute(Route route) {
        synchronized (this) {
            this.route = route;
            routeId = route == null ? null : route.getId();
            route__resolvedKey = routeId;
        }
    }

}
