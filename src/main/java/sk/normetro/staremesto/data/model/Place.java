/*
 * Holds one place record: keys to its category, name, opening-hours text, logo, contact, location,
 * additional data and description, plus lists of opening times, images, notifications, links and
 * category relations, each resolved lazily through the greenDAO DaoSession given to
 * __setDaoSession. Every relation getter throws DaoException while no session is attached. To-one
 * getters cache the loaded object with the key it was loaded for, and setters keep object, key and
 * cache in step. timeToOpen, timeToClose and isClosed read today's and neighbouring days'
 * OperationTime entries from getWeek, indexed Monday 0 to Sunday 6, and compare clock times parsed
 * as HH:mm:ss by the private helpers.
 */
package sk.normetro.staremesto.data.model;

import de.greenrobot.dao.DaoException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sk.normetro.staremesto.data.model.dao.AdditionalDao;
import sk.normetro.staremesto.data.model.dao.CategoryDao;
import sk.normetro.staremesto.data.model.dao.ContactDao;
import sk.normetro.staremesto.data.model.dao.DaoSession;
import sk.normetro.staremesto.data.model.dao.DescriptionDao;
import sk.normetro.staremesto.data.model.dao.GeoNotificationDao;
import sk.normetro.staremesto.data.model.dao.ImageGalleryDao;
import sk.normetro.staremesto.data.model.dao.LinkDao;
import sk.normetro.staremesto.data.model.dao.LocationDao;
import sk.normetro.staremesto.data.model.dao.MultiLanguageTextDao;
import sk.normetro.staremesto.data.model.dao.OperationTimeDao;
import sk.normetro.staremesto.data.model.dao.PlaceDao;
import sk.normetro.staremesto.data.model.dao.RelationCategoryToSpatialDao;

public class Place {

    private Long id;
    /**
     * Primitive, so a place always has a category id; setCategory refuses null to keep it that
     * way.
     */
    private long categoryId;
    private Long spatialId;
    private Long nameId;
    private Long operationTimesDescriptionId;
    private Long logoId;
    private Long contactId;
    private Long locationId;
    private Long additionalId;
    private Long descriptionId;
    private Date updated_at;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PlaceDao myDao;

    private Category category;
    /**
     * Key that the cached category was loaded for; null until first resolved. getCategory reloads
     * whenever it differs from categoryId, and each other __resolvedKey field does the same for
     * its relation.
     */
    private Long category__resolvedKey;

    private MultiLanguageText name;
    private Long name__resolvedKey;

    private MultiLanguageText operationTimesDescription;
    private Long operationTimesDescription__resolvedKey;

    private ImageGallery logo;
    private Long logo__resolvedKey;

    private Contact contact;
    private Long contact__resolvedKey;

    private Location location;
    private Long location__resolvedKey;

    private Additional additional;
    private Long additional__resolvedKey;

    private Description description;
    private Long description__resolvedKey;

    /**
     * Each list stays null until its getter first runs or after its reset method. The
     * opening-hours methods read week as index 0 Monday through 6 Sunday and need at least seven
     * entries.
     */
    private List<OperationTime> week;
    private List<ImageGallery> images;
    private List<GeoNotification> notifications;
    private List<Link> links;
    private List<RelationCategoryToSpatial> categoriesRelation;

    public Place() {
    }

    public Place(Long id) {
        this.id = id;
    }

    /**
     * Sets the stored columns only; relations stay unresolved until a session is attached and a
     * getter is called.
     */
    public Place(Long id, long categoryId, Long spatialId, Long nameId, Long operationTimesDescriptionId, Long logoId, Long contactId, Long locationId, Long additionalId, Long descriptionId, Date updated_at) {
        this.id = id;
        this.categoryId = categoryId;
        this.spatialId = spatialId;
        this.nameId = nameId;
        this.operationTimesDescriptionId = operationTimesDescriptionId;
        this.logoId = logoId;
        this.contactId = contactId;
        this.locationId = locationId;
        this.additionalId = additionalId;
        this.descriptionId = descriptionId;
        this.updated_at = updated_at;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update, refresh and every relation getter
        // throw DaoException afterwards.
        myDao = daoSession != null ? daoSession.getPlaceDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getSpatialId() {
        return spatialId;
    }

    public void setSpatialId(Long spatialId) {
        this.spatialId = spatialId;
    }

    public Long getNameId() {
        return nameId;
    }

    public void setNameId(Long nameId) {
        this.nameId = nameId;
    }

    public Long getOperationTimesDescriptionId() {
        return operationTimesDescriptionId;
    }

    public void setOperationTimesDescriptionId(Long operationTimesDescriptionId) {
        this.operationTimesDescriptionId = operationTimesDescriptionId;
    }

    public Long getLogoId() {
        return logoId;
    }

    public void setLogoId(Long logoId) {
        this.logoId = logoId;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public Long getAdditionalId() {
        return additionalId;
    }

    public void setAdditionalId(Long additionalId) {
        this.additionalId = additionalId;
    }

    public Long getDescriptionId() {
        return descriptionId;
    }

    public void setDescriptionId(Long descriptionId) {
        this.descriptionId = descriptionId;
    }

    public Date getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(Date updated_at) {
        this.updated_at = updated_at;
    }

    /** To-one relationship, resolved on first access. */
    public MultiLanguageText getName() {
        // The key is read once, so the check and the load below use the same value even if
        // setNameId runs in between.
        Long __key = this.nameId;
        // Loads when nothing is cached yet or nameId changed since the last load. A null nameId
        // leaves name__resolvedKey null, so each call goes back to the DAO.
        if (name__resolvedKey == null || !name__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MultiLanguageTextDao targetDao = daoSession.getMultiLanguageTextDao();
            MultiLanguageText nameNew = targetDao.load(__key);
            // The load runs outside the lock; only the cache update is synchronized, so the object
            // and its key are published together.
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
            // Keeps nameId and the resolved key equal, so the next getName returns this object
            // without a load; null clears both.
            nameId = name == null ? null : name.getId();
            name__resolvedKey = nameId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public MultiLanguageText getOperationTimesDescription() {
        // Same caching as getName, keyed by operationTimesDescriptionId and loaded from the same
        // MultiLanguageText DAO.
        Long __key = this.operationTimesDescriptionId;
        if (operationTimesDescription__resolvedKey == null || !operationTimesDescription__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MultiLanguageTextDao targetDao = daoSession.getMultiLanguageTextDao();
            MultiLanguageText operationTimesDescriptionNew = targetDao.load(__key);
            synchronized (this) {
                operationTimesDescription = operationTimesDescriptionNew;
            	operationTimesDescription__resolvedKey = __key;
            }
        }
        return operationTimesDescription;
    }

    public void setOperationTimesDescription(MultiLanguageText operationTimesDescription) {
        synchronized (this) {
            this.operationTimesDescription = operationTimesDescription;
            // Updates the key with the object so the getter's cache check matches without
            // reloading.
            operationTimesDescriptionId = operationTimesDescription == null ? null : operationTimesDescription.getId();
            operationTimesDescription__resolvedKey = operationTimesDescriptionId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public ImageGallery getLogo() {
        // Same caching as getName, keyed by logoId and loaded from the ImageGallery DAO.
        Long __key = this.logoId;
        if (logo__resolvedKey == null || !logo__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ImageGalleryDao targetDao = daoSession.getImageGalleryDao();
            ImageGallery logoNew = targetDao.load(__key);
            synchronized (this) {
                logo = logoNew;
            	logo__resolvedKey = __key;
            }
        }
        return logo;
    }

    public void setLogo(ImageGallery logo) {
        synchronized (this) {
            this.logo = logo;
            logoId = logo == null ? null : logo.getId();
            logo__resolvedKey = logoId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Contact getContact() {
        // Same caching as getName, keyed by contactId.
        Long __key = this.contactId;
        if (contact__resolvedKey == null || !contact__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContactDao targetDao = daoSession.getContactDao();
            Contact contactNew = targetDao.load(__key);
            synchronized (this) {
                contact = contactNew;
            	contact__resolvedKey = __key;
            }
        }
        return contact;
    }

    public void setContact(Contact contact) {
        synchronized (this) {
            this.contact = contact;
            contactId = contact == null ? null : contact.getId();
            contact__resolvedKey = contactId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Location getLocation() {
        // Same caching as getName, keyed by locationId.
        Long __key = this.locationId;
        if (location__resolvedKey == null || !location__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LocationDao targetDao = daoSession.getLocationDao();
            Location locationNew = targetDao.load(__key);
            synchronized (this) {
                location = locationNew;
            	location__resolvedKey = __key;
            }
        }
        return location;
    }

    public void setLocation(Location location) {
        synchronized (this) {
            this.location = location;
            locationId = location == null ? null : location.getId();
            location__resolvedKey = locationId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Additional getAdditional() {
        // Same caching as getName, keyed by additionalId.
        Long __key = this.additionalId;
        if (additional__resolvedKey == null || !additional__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AdditionalDao targetDao = daoSession.getAdditionalDao();
            Additional additionalNew = targetDao.load(__key);
            synchronized (this) {
                additional = additionalNew;
            	additional__resolvedKey = __key;
            }
        }
        return additional;
    }

    public void setAdditional(Additional additional) {
        synchronized (this) {
            this.additional = additional;
            additionalId = additional == null ? null : additional.getId();
            additional__resolvedKey = additionalId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Description getDescription() {
        // Same caching as getName, keyed by descriptionId.
        Long __key = this.descriptionId;
        if (description__resolvedKey == null || !description__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DescriptionDao targetDao = daoSession.getDescriptionDao();
            Description descriptionNew = targetDao.load(__key);
            synchronized (this) {
                description = descriptionNew;
            	description__resolvedKey = __key;
            }
        }
        return description;
    }

    public void setDescription(Description description) {
        synchronized (this) {
            this.description = description;
            descriptionId = description == null ? null : description.getId();
            description__resolvedKey = descriptionId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Category getCategory() {
        // The key is a primitive here, so it is never null; once resolved, the cache holds until
        // categoryId changes.
        long __key = this.categoryId;
        if (category__resolvedKey == null || !category__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryDao targetDao = daoSession.getCategoryDao();
            Category categoryNew = targetDao.load(__key);
            synchronized (this) {
                category = categoryNew;
            	category__resolvedKey = __key;
            }
        }
        return category;
    }

    public void setCategory(Category category) {
        // Rejected up front because categoryId is a primitive column and cannot hold null.
        if (category == null) {
            throw new DaoException("To-one property 'categoryId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.category = category;
            // The category's id is unboxed into the primitive column and also becomes the resolved
            // key.
            categoryId = category.getId();
            category__resolvedKey = categoryId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<OperationTime> getWeek() {
        if (week == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OperationTimeDao targetDao = daoSession.getOperationTimeDao();
            // Queried outside the lock using this place's id.
            List<OperationTime> weekNew = targetDao._queryPlace_Week(id);
            synchronized (this) {
                // Checked again under the lock: if another thread set week first, its list is kept
                // and this one discarded, so all callers share one list.
                if(week == null) {
                    week = weekNew;
                }
            }
        }
        return week;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWeek() {
        // The next getWeek queries again, which picks up OperationTime rows changed since the
        // first load.
        week = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ImageGallery> getImages() {
        if (images == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ImageGalleryDao targetDao = daoSession.getImageGalleryDao();
            // Same lazy query and double check as getWeek, for this place's images.
            List<ImageGallery> imagesNew = targetDao._queryPlace_Images(id);
            synchronized (this) {
                if(images == null) {
                    images = imagesNew;
                }
            }
        }
        return images;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetImages() {
        images = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GeoNotification> getNotifications() {
        if (notifications == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GeoNotificationDao targetDao = daoSession.getGeoNotificationDao();
            // Same lazy query and double check as getWeek, for this place's notifications.
            List<GeoNotification> notificationsNew = targetDao._queryPlace_Notifications(id);
            synchronized (this) {
                if(notifications == null) {
                    notifications = notificationsNew;
                }
            }
        }
        return notifications;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNotifications() {
        notifications = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Link> getLinks() {
        if (links == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LinkDao targetDao = daoSession.getLinkDao();
            // Same lazy query and double check as getWeek, for this place's links.
            List<Link> linksNew = targetDao._queryPlace_Links(id);
            synchronized (this) {
                if(links == null) {
                    links = linksNew;
                }
            }
        }
        return links;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLinks() {
        links = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<RelationCategoryToSpatial> getCategoriesRelation() {
        if (categoriesRelation == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RelationCategoryToSpatialDao targetDao = daoSession.getRelationCategoryToSpatialDao();
            // Same lazy query and double check as getWeek, for this place's category relations.
            List<RelationCategoryToSpatial> categoriesRelationNew = targetDao._queryPlace_CategoriesRelation(id);
            synchronized (this) {
                if(categoriesRelation == null) {
                    categoriesRelation = categoriesRelationNew;
                }
            }
        }
        return categoriesRelation;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCategoriesRelation() {
        categoriesRelation = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only when __setDaoSession receives a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

    /**
     * Returns the minutes until the place next opens, but only when that is 1 to 59 minutes away.
     * Otherwise it returns null, and also when the week has fewer than seven entries or tomorrow
     * is closed in the branches that look at tomorrow. Example: opening today at 08:00 and now
     * 07:30 gives 30; now 06:00 gives 120, which minutesBetweenTimes turns into null.
     */
    public Integer timeToOpen(){
        int nextDay;
        Calendar calendar = Calendar.getInstance();
        int dow = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 to Saturday 7, so subtracting 2 gives Monday 0 to Saturday 5
        // and Sunday -1, which is wrapped below.
        dow = dow - 2;
        if (dow < 0) {
            dow = 6; // DAY_OF_WEEK counts from 1, but we count from 0. 0 is monday
        }

        nextDay = dow + 1;
        if (nextDay > 6) { //return monday
            nextDay = nextDay - 7;
        }

        // Fewer than seven entries means the hours cannot be indexed by weekday, so the method
        // falls through to null.
        if (getWeek() != null && getWeek().size() >= 7) {

            OperationTime operationTime = getWeek().get(dow);
            OperationTime operationTimeNextDay = getWeek().get(nextDay);
            Date currentTime = new Date();

            // When today is closed, the next opening is tomorrow; a nonstop tomorrow opens at
            // midnight, so the count runs to 00:00:00.
            if (operationTime.getClosed()) { //je zatvorene dnes celkom
                if (operationTimeNextDay.getClosed()) {
                    return null;
                } else {
                    if (operationTimeNextDay.getNonstop()) {
                        // 00:00:00 is never later than the current time, so minutesBetweenTimes
                        // counts forward to the coming midnight: at 23:20 this gives 40.
                        return minutesBetweenTimes("00:00:00", currentTime);
                    } else {
                        return minutesBetweenTimes(operationTimeNextDay.getTimeOpen(), currentTime);
                    }
                }
            } else {

                // Strictly before today's opening, count to it. At or after that time the place
                // has opened today, so the next opening is tomorrow's.
                if (compareTimes(currentTime, operationTime.getTimeOpen()) < 0) {
                    return minutesBetweenTimes(operationTime.getTimeOpen(), currentTime);
                } else {
                    if (operationTimeNextDay.getClosed()) {
                        return null;
                    } else {
                        if (operationTimeNextDay.getNonstop()) {
                            return minutesBetweenTimes("00:00:00", currentTime);
                        } else {
                            return minutesBetweenTimes(operationTimeNextDay.getTimeOpen(), currentTime);
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns the minutes until the place closes, only when that is 1 to 59 minutes away,
     * otherwise null. It also returns null when today and tomorrow are both nonstop or the week
     * has fewer than seven entries. Before today's opening it counts to yesterday's closing time,
     * which covers hours running past midnight from the previous day.
     */
    public Integer timeToClose(){
        int previousDay, nextDay;

        Calendar calendar = Calendar.getInstance();
        int dow = calendar.get(Calendar.DAY_OF_WEEK);
        dow = dow - 2;
        if (dow < 0) {
            dow = 6; // DAY_OF_WEEK counts from 1, but we count from 0. 0 is monday
        }

        previousDay = dow - 1; // 0 -> 6 , 6-> 5
        if (previousDay < 0) {
            previousDay = previousDay + 7;
        }

        nextDay = dow + 1;
        if (nextDay > 6) { //return monday
            nextDay = nextDay - 7;
        }

        if (getWeek() != null && getWeek().size() >= 7) {

            OperationTime operationTime = getWeek().get(dow);
            OperationTime operationTimeNextDay = getWeek().get(nextDay);
            OperationTime operationTimePreviousDay = getWeek().get(previousDay);
            Date currentTime = new Date();

            // A nonstop day is treated as ending at midnight unless tomorrow is nonstop as well.
            if (operationTime.getNonstop()){ // dale je nonstop po dnesnom dni, bud o polnoci zavriem alebo zostanem nonstop podla dalsieho dna

                if (operationTimeNextDay.getClosed()){ // o polnoci zavriem, kedze dalsi den je zatvoreny
                    return minutesBetweenTimes("00:00:00", currentTime);
                }else if (operationTimeNextDay.getNonstop()) { // dnes je nonstop aj zajtra je nonstop
                    return null;
                }else{ // o polnoci zavriem, lebo den neni nonstop
                    return minutesBetweenTimes("00:00:00", currentTime);
                }

            }else{

                // Strictly after today's opening, count to today's closing. At or before it, count
                // to yesterday's closing: yesterday closing at 02:00 and now 01:30 gives 30.
                if (compareTimes(currentTime, operationTime.getTimeOpen()) > 0){ // otvirali sme dnes, normalne sa zatvara
                    // A closing time past midnight still works through the day wrap: closing at
                    // 01:00 and now 23:30 gives 90, which is reported as null.
                    return minutesBetweenTimes(operationTime.getTimeClose(), currentTime);
                }else{ // nocna smena, zatvaram z cajami z vcera
                    return minutesBetweenTimes(operationTimePreviousDay.getTimeClose(), currentTime);
                }

            }

        }

        return null;
    }

    /**
     * Reports whether the place is closed right now. A day whose opening time is later than its
     * closing time counts as running past midnight into the next day. Returns false, meaning open,
     * when the week has fewer than seven entries.
     */
    public boolean isClosed(){
        int previousDay;
        boolean nightTimePreviousTime = false;
        boolean nightTime = false;

        Calendar calendar = Calendar.getInstance();
        int dow = calendar.get(Calendar.DAY_OF_WEEK);
        dow = dow - 2;
        if (dow < 0) {
            dow = 6; // DAY_OF_WEEK counts from 1, but we count from 0. 0 is monday
        }

        previousDay = dow - 1; // 0 -> 6 , 6-> 5
        if (previousDay < 0) {
            previousDay = previousDay + 7;
        }

        if (getWeek() != null && getWeek().size() >= 7) {

            OperationTime operationTime = getWeek().get(dow);
            OperationTime operationTimePreviousDay = getWeek().get(previousDay);
            Date currentTime = new Date();

            // Opening later than closing, as in 18:00 to 02:00, marks yesterday's hours as running
            // into today until yesterday's closing time.
            if (compareTimes(operationTimePreviousDay.getTimeOpen(), operationTimePreviousDay.getTimeClose()) > 0) { // previous time was night time
                nightTimePreviousTime = true;
            }

            if (compareTimes(operationTime.getTimeOpen(), operationTime.getTimeClose()) > 0) {  // current time is night time!
                nightTime = true;
            }


            // Today's closed flag decides before any hours carried over from yesterday;
            // yesterday's closed flag is not read, only its times.
            if (operationTime.getClosed()) { //je zatvorene celkom
                return true;
            } else { //je otvorene dnes


                if (operationTime.getNonstop()) { //nonstop dnes
                    return false;
                } else {

                    if (nightTime == false) { //zatvaram dnesne oflajnute v ramci dna
                        if (nightTimePreviousTime == false) {// nebola ani noc

                            // On an ordinary day with nothing carried over, the place is closed
                            // before opening or after closing. Exactly at either time it counts as
                            // open, because compareTimes returns 0 there.
                            if (compareTimes(currentTime, operationTime.getTimeOpen()) < 0) { //pred otvorenim este
                                return true;
                            } else {
                                if (compareTimes(currentTime, operationTime.getTimeClose()) > 0) { //po zatvarani skoncila oflajka pre dnes
                                    return true;
                                } else {
                                    return false;
                                }
                            }

                        } else { // dnes je normalna oflajka, ale zo vcera sa predlzula na dnes

                            if (compareTimes(currentTime, operationTime.getTimeClose()) > 0) { //po zatvarani skoncila oflajka pre dnes
                                // Before today's opening, the place is open only while yesterday's
                                // overnight hours last. With yesterday 18:00 to 02:00 and today
                                // 09:00 to 17:00, 01:00 is open and 03:00 is closed.
                                return true;
                            } else if (compareTimes(currentTime, operationTime.getTimeOpen()) < 0) { //pred otvorenim este sme ak vcerajsok sme predlzili, tak sme zamovanz

                                if (compareTimes(currentTime, operationTimePreviousDay.getTimeClose()) > 0) { //je po case kedy sa zatvara drazdnesky den spojeny s vcera, takze uz zatvarame!
                                    return true;
                                } else {
                                    return false;
                                }


                            } else {
                                return false; // je vecer, dnes mas otvorene
                            }


                        }
                    } else { // dnesne oflajky sa predlzuju cez polnoc
                        if (nightTimePreviousTime == false) {
                            // Yesterday ended before midnight, so any time before today's opening
                            // is closed. From opening on the place stays open, because today's
                            // closing falls after midnight.
                            if (compareTimes(currentTime, operationTime.getTimeOpen()) < 0) { //pred otvorenim este sme , zavra sa vcerajsia oflajka
                                return true;
                            } else { //uz sme otvoreny, ale uzatvrame oflajkou, ktora sa predlzuje do dalsieho dna
                                return false;
                            }
                        } else { //dnesne oflajky vcerajsie

                            // Both days run past midnight. Before today's opening, the result
                            // depends on whether yesterday's closing time has already passed.
                            if (compareTimes(currentTime, operationTime.getTimeOpen()) < 0) { //pred otvorenim este sme ak vcerajsok sme predlzili, tak sme zamovanz

                                if (compareTimes(currentTime, operationTimePreviousDay.getTimeClose()) > 0) { //je po case kedy sa zatvara vcerajsia oflajka, takze uz je zatvorene
                                    return true;
                                } else {
                                    return false;
                                }
                            } else {
                                return false; // je vecer, dnes mas otvorene
                            }

                        }
                    }

                }

            }
        }



        return false;
    }

    /**
     * A string that fails to parse leaves firstTime null before it is passed on.
     */
    private Integer minutesBetweenTimes(String timeA, Date timeB){

        // Parsed in the default time zone, the same one getHours uses, so the clock fields read
        // back as written.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        Date firstTime = null;
        try {
            firstTime = format.parse(timeA);
        } catch (ParseException e) {
        }

        return minutesBetweenTimes(firstTime, timeB);
    }

    /**
     * Counts the minutes from timeB forward to the next occurrence of timeA's clock time, ignoring
     * dates and seconds, and returns the result only when it is 1 to 59, otherwise null.
     */
    private Integer minutesBetweenTimes(Date timeA, Date timeB) {

        int minutesA = timeA.getMinutes() + timeA.getHours() * 60;
        int minutesB = timeB.getMinutes() + timeB.getHours() * 60;

        // When timeA is earlier in the day than timeB, its next occurrence is tomorrow. Example:
        // timeA 00:10 is 10 and timeB 23:50 is 1430, so the result is 10 + 1440 - 1430 = 20.
        if (minutesB > minutesA) minutesA += 24 * 60; //pravd. je v noci..
        int diff = minutesA - minutesB;

        // Equal clock minutes give 1, so callers never receive 0.
        if (diff == 0) diff = 1;

        // Differences of 60 minutes or more become null, so callers only see counts under an hour.
        if (diff > 59) return null; // vypocet ide od 59, po zalomeni pojde kolko vlastne ostava do uzatvarania.
        return diff;

    }

    /**
     * Each string is parsed separately; one that fails becomes null and is then ordered by the
     * rules of the Date overload.
     */
    private int compareTimes(String timeA, String timeB){

        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        Date firstTime = null;
        try {
            firstTime = format.parse(timeA);
        } catch (ParseException e) {
        }
        Date secondTime = null;
        try {
            secondTime = format.parse(timeB);
        } catch (ParseException e) {
        }

        return compareTimes(firstTime, secondTime);
    }

    /**
     * Compares a full Date, usually the current time, with an HH:mm:ss string; only the clock
     * fields matter.
     */
    private int compareTimes(Date timeA, String timeB){

        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        Date secondTime = null;
        try {
            secondTime = format.parse(timeB);
        } catch (ParseException e) {
        }

        return compareTimes(timeA, secondTime);
    }

    /**
     * Orders two clock times by hours, then minutes, then seconds, ignoring the date, and returns
     * -1, 0 or 1. A null timeA gives -1 whatever timeB is; a non-null timeA with a null timeB
     * gives 1.
     */
    private int compareTimes(Date timeA, Date timeB){

        // The default of -1 is what a null timeA returns.
        int result = -1;

        if (timeA != null) {

            if (timeB == null) {
                result = 1;
            } else {

                if (timeA.getHours() > timeB.getHours()) {
                    result = 1;
                } else if (timeA.getHours() < timeB.getHours()) {
                    result = -1;
                } else if (timeA.getHours() == timeB.getHours()) {

                    if (timeA.getMinutes() > timeB.getMinutes()) {
                        result = 1;
                    } else if (timeA.getMinutes() < timeB.getMinutes()) {
                        result = -1;
                    } else if (timeA.getMinutes() == timeB.getMinutes()) {

                        if (timeA.getSeconds() > timeB.getSeconds()) {
                            result = 1;
                        } else if (timeA.getSeconds() < timeB.getSeconds()) {
                            result = -1;
                        } else if (timeA.getSeconds() == timeB.getSeconds()) {
                            result = 0;
                        }
                    }
                }
            }

        }

        return result;
    }

}
