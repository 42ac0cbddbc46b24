/*
 * Holds one LOCATION row: postal address strings, a latitude and longitude, and a descriptionId
 * that resolves to a MultiLanguageText. The address and coordinate fields are plain values that
 * are only stored and returned. getDescription loads the text through the attached DaoSession and
 * caches it with the key it was loaded for. setDescription stores the text, its id and that key
 * together.
 */
package sk.normetro.staremesto.data.model;

import de.greenrobot.dao.DaoException;
import sk.normetro.staremesto.data.model.dao.DaoSession;
import sk.normetro.staremesto.data.model.dao.LocationDao;
import sk.normetro.staremesto.data.model.dao.MultiLanguageTextDao;

/**
 * Entity mapped to table LOCATION.
 */
public class Location {

    private Long id;
    /**
     * Changing this id through its setter leaves the cached text in place until getDescription
     * sees that the key differs.
     */
    private Long descriptionId;
    private String country;
    private String locality;
    private String number;
    private String postalCode;
    private String region;
    private String street;
    /**
     * Wrapper types, so both coordinates may be null. Unboxing a null into a double throws
     * NullPointerException.
     */
    private Double latitude;
    private Double longitude;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LocationDao myDao;

    private MultiLanguageText description;
    private Long description__resolvedKey;

    public Location() {
    }

    public Location(Long id) {
        this.id = id;
    }

    /**
     * Sets every column field in one call with no checks. The description object is not loaded
     * here; it waits for the first getDescription call.
     */
    public Location(Long id, Long descriptionId, String country, String locality, String number, String postalCode, String region, String street, Double latitude, Double longitude) {
        this.id = id;
        this.descriptionId = descriptionId;
        this.country = country;
        this.locality = locality;
        this.number = number;
        this.postalCode = postalCode;
        this.region = region;
        this.street = street;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null clears myDao and detaches the entity, so a description lookup that still
        // has to run will throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLocationDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDescriptionId() {
        return descriptionId;
    }

    public void setDescriptionId(Long descriptionId) {
        this.descriptionId = descriptionId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /** To-one relationship, resolved on first access. */
    public MultiLanguageText getDescription() {
        Long __key = this.descriptionId;
        // Example: description 20 is loaded and 20 is recorded, so later calls return the cached
        // text. After setDescriptionId(21) the mismatch loads text 21. A null descriptionId keeps
        // the recorded key null, so the lookup repeats on each call.
        if (description__resolvedKey == null || !description__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                // Only a due lookup needs the session; a cached description is returned even when
                // the entity is detached.
                throw new DaoException("Entity is detached from DAO context");
            }
            MultiLanguageTextDao targetDao = daoSession.getMultiLanguageTextDao();
            // The load runs outside the lock. The synchronized block only makes the text and its
            // recorded key change together.
            MultiLanguageText descriptionNew = targetDao.load(__key);
            synchronized (this) {
                description = descriptionNew;
            	description__resolvedKey = __key;
            }
        }
        return description;
    }

    public void setDescription(MultiLanguageText description) {
        synchronized (this) {
            this.description = description;
            // Keeps descriptionId and the cached key equal to the given text's id, so
            // getDescription returns it without a query. Passing null clears both.
            descriptionId = description == null ? null : description.getId();
            description__resolvedKey = descriptionId;
        }
    }

}
