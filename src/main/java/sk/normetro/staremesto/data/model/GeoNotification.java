/*
 * Holds one GEO_NOTIFICATION row: a distance, a start and end date, and three foreign keys. The
 * keys resolve to a Place and to two MultiLanguageText rows, the name and the content. Each
 * relation is loaded through the attached DaoSession when its getter finds no cached object for
 * the current key. Its setter stores the object, the id and the cached key together. The distance
 * and the dates are plain values that this entity only stores and returns.
 */
package sk.normetro.staremesto.data.model;

import de.greenrobot.dao.DaoException;
import sk.normetro.staremesto.data.model.dao.DaoSession;
import sk.normetro.staremesto.data.model.dao.GeoNotificationDao;
import sk.normetro.staremesto.data.model.dao.MultiLanguageTextDao;
import sk.normetro.staremesto.data.model.dao.PlaceDao;

/**
 * Entity mapped to table GEO_NOTIFICATION.
 */
public class GeoNotification {

    private Long id;
    private Long placeId;
    private Long nameId;
    private Long contentId;
    /**
     * Stored as given; no method here compares the distance with anything or checks it.
     */
    private Double distance;
    /**
     * Both dates are held by reference with no copy. A caller that changes the Date a getter
     * returns changes this entity's value too.
     */
    private java.util.Date dateStart;
    private java.util.Date dateEnd;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GeoNotificationDao myDao;

    private Place place;
    /**
     * Holds the placeId value that place was last loaded for or set from; a null here forces a
     * lookup on the next getPlace call.
     */
    private Long place__resolvedKey;

    private MultiLanguageText name;
    private Long name__resolvedKey;

    private MultiLanguageText content;
    private Long content__resolvedKey;

    public GeoNotification() {
    }

    public GeoNotification(Long id) {
        this.id = id;
    }

    public GeoNotification(Long id, Long placeId, Long nameId, Long contentId, Double distance, java.util.Date dateStart, java.util.Date dateEnd) {
        this.id = id;
        this.placeId = placeId;
        this.nameId = nameId;
        this.contentId = contentId;
        this.distance = distance;
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGeoNotificationDao() : null;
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

    public Long getNameId() {
        return nameId;
    }

    public void setNameId(Long nameId) {
        this.nameId = nameId;
    }

    public Long getContentId() {
        return contentId;
    }

    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public java.util.Date getDateStart() {
        return dateStart;
    }

    public void setDateStart(java.util.Date dateStart) {
        this.dateStart = dateStart;
    }

    public java.util.Date getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(java.util.Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    /** To-one relationship, resolved on first access. */
    public Place getPlace() {
        Long __key = this.placeId;
        // Example: placeId 12 is loaded and 12 is recorded, so repeated calls skip the DAO. After
        // setPlaceId(15) the keys differ and place 15 is loaded. A null placeId keeps the recorded
        // key null, so the lookup repeats on each call.
        if (place__resolvedKey == null || !place__resolvedKey.equals(__key)) {
            // The session is checked only when a lookup is due; a place cached earlier is returned
            // even when the entity is detached.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PlaceDao targetDao = daoSession.getPlaceDao();
            // The load runs outside the lock. The synchronized block only makes place and its key
            // change together.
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
            // Taking the key from the given place keeps placeId and the cache in step. The next
            // getPlace returns this object without a query; passing null clears both.
            placeId = place == null ? null : place.getId();
            place__resolvedKey = placeId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public MultiLanguageText getName() {
        Long __key = this.nameId;
        // Same rule keyed on nameId: text is loaded when nothing is cached or the id has changed
        // since the last load.
        if (name__resolvedKey == null || !name__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MultiLanguageTextDao targetDao = daoSession.getMultiLanguageTextDao();
            MultiLanguageText nameNew = targetDao.load(__key);
            synchronized (this) {
                name = nameNew;
            	name__resolvedKey = __key;
            }
        }
        return name;
    }

    public void setName(MultiLanguageText name) {
        synchronized (this) {
            this.name = name;
            // Keeps nameId and the cached key equal to the given text's id, so the next getName
            // returns it directly.
            nameId = name == null ? null : name.getId();
            name__resolvedKey = nameId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public MultiLanguageText getContent() {
        Long __key = this.contentId;
        // Same rule keyed on contentId, loaded through the same text DAO as the name.
        if (content__resolvedKey == null || !content__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MultiLanguageTextDao targetDao = daoSession.getMultiLanguageTextDao();
            MultiLanguageText contentNew = targetDao.load(__key);
            synchronized (this) {
                content = contentNew;
            	content__resolvedKey = __key;
            }
        }
        return content;
    }

    public void setContent(MultiLanguageText content) {
        synchronized (this) {
            this.content = content;
            // Passing null clears contentId and its cached key, so the next getContent goes back
            // to the session.
            contentId = content == null ? null : content.getId();
            content__resolvedKey = contentId;
        }
    }

}
