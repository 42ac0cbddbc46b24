/*
 * Holds one LINK row that joins a placeId with a routeId. Only the place can be turned into an
 * object. getPlace loads it through the attached DaoSession and caches it with the key it was
 * loaded for, while routeId stays a plain key that nothing here looks up.
 */
package sk.normetro.staremesto.data.model;

import de.greenrobot.dao.DaoException;
import sk.normetro.staremesto.data.model.dao.DaoSession;
import sk.normetro.staremesto.data.model.dao.LinkDao;
import sk.normetro.staremesto.data.model.dao.PlaceDao;

/**
 * Entity mapped to table LINK.
 */
public class Link {

    private Long id;
    private Long placeId;
    private Long routeId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LinkDao myDao;

    private Place place;
    /**
     * Holds the placeId value that place belongs to. getPlace compares it with the current placeId
     * to decide whether to reload.
     */
    private Long place__resolvedKey;

    public Link() {
    }

    public Link(Long id) {
        this.id = id;
    }

    public Link(Long id, Long placeId, Long routeId) {
        this.id = id;
        this.placeId = placeId;
        this.routeId = routeId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLinkDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
        // Example: the place for id 4 is loaded and 4 is recorded. After setPlaceId(9) the keys
        // differ, so place 9 is loaded. A null placeId keeps the recorded key null, so the lookup
        // repeats on each call.
        if (place__resolvedKey == null || !place__resolvedKey.equals(__key)) {
            // Checked only when a lookup is due; a place loaded before detaching is still
            // returned.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PlaceDao targetDao = daoSession.getPlaceDao();
            Place placeNew = targetDao.load(__key);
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
            // Taking the id from the given place and marking it as resolved lets getPlace return
            // this object without a query. Passing null clears both.
            placeId = place == null ? null : place.getId();
            place__resolvedKey = placeId;
        }
    }

}
