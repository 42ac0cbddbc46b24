/*
 * Represents one route row with its scalar attributes, and resolves its references through a
 * DaoSession set by __setDaoSession only when they are first asked for. The to-one references
 * (category, name, description, logo, statistic) each keep the loaded object beside the id it was
 * loaded for, and reload when the id field no longer matches. The to-many lists (images,
 * coordinates, links, category relations) are queried by this route's id on first access and then
 * kept; resetCoordinates clears the coordinates list so the next call queries again. A lookup on a
 * route with no session throws DaoException, but values already cached are returned without one.
 */
package sk.normetro.staremesto.data.model;

import de.greenrobot.dao.DaoException;
import java.util.List;
import sk.normetro.staremesto.data.model.dao.CategoryDao;
import sk.normetro.staremesto.data.model.dao.CoordinateDao;
import sk.normetro.staremesto.data.model.dao.DaoSession;
import sk.normetro.staremesto.data.model.dao.ImageGalleryDao;
import sk.normetro.staremesto.data.model.dao.LinkDao;
import sk.normetro.staremesto.data.model.dao.MultiLanguageTextDao;
import sk.normetro.staremesto.data.model.dao.RelationCategoryToSpatialDao;
import sk.normetro.staremesto.data.model.dao.RouteDao;
import sk.normetro.staremesto.data.model.dao.StatisticDao;

/**
 * Entity mapped to table ROUTE.
 */
public class Route {

    private Long id;
    private Long systemId;
    private Long spatialId;
    /**
     * Primitive long, unlike the other id fields, so it cannot be null and is 0 until set.
     */
    private long categoryId;
    private Long userId;
    /**
     * nameId and descriptionId both point into the multi-language text table and are resolved by
     * getName and getDescription.
     */
    private Long nameId;
    private Long descriptionId;
    /**
     * Resolved through the image gallery DAO, the same DAO that supplies the images list.
     */
    private Long logoId;
    /**
     * Resolved by getStatistic into a Statistic row.
     */
    private Long statisticId;
    private String number;
    private String difficulty;
    private Double length;
    private Integer duration;
    private String shortDescription;
    private String startPoint;
    private String endPoint;
    /**
     * Kept as text exactly as loaded; nothing here parses it.
     */
    private String elevation_profile;
    private java.util.Date updated_at;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RouteDao myDao;

    private Category category;
    /**
     * Each __resolvedKey field records the id its cached object was loaded for; a null key means
     * nothing has been resolved yet.
     */
    private Long category__resolvedKey;

    private MultiLanguageText name;
    private Long name__resolvedKey;

    private MultiLanguageText description;
    private Long description__resolvedKey;

    private ImageGallery logo;
    private Long logo__resolvedKey;

    private Statistic statistic;
    private Long statistic__resolvedKey;

    /**
     * Null means not yet loaded; the first get call fills the list, and later calls return the
     * same instance.
     */
    private List<ImageGallery> images;
    private List<Coordinate> coordinates;
    private List<Link> links;
    private List<RelationCategoryToSpatial> categoriesRelation;

    public Route() {
    }

    public Route(Long id) {
        this.id = id;
    }

    /**
     * Stores every argument unchecked; because categoryId is a primitive here, callers must supply
     * a value for it.
     */
    public Route(Long id, Long systemId, Long spatialId, long categoryId, Long userId, Long nameId, Long descriptionId, Long logoId, Long statisticId, String number, String difficulty, Double length, Integer duration, String shortDescription, String startPoint, String endPoint, String elevation_profile, java.util.Date updated_at) {
        this.id = id;
        this.systemId = systemId;
        this.spatialId = spatialId;
        this.categoryId = categoryId;
        this.userId = userId;
        this.nameId = nameId;
        this.descriptionId = descriptionId;
        this.logoId = logoId;
        this.statisticId = statisticId;
        this.number = number;
        this.difficulty = difficulty;
        this.length = length;
        this.duration = duration;
        this.shortDescription = shortDescription;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.elevation_profile = elevation_profile;
        this.updated_at = updated_at;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: daoSession becomes null, so later lookups that miss
        // the cache throw DaoException.
        myDao = daoSession != null ? daoSession.getRouteDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSystemId() {
        return systemId;
    }

    public void setSystemId(Long systemId) {
        this.systemId = systemId;
    }

    public Long getSpatialId() {
        return spatialId;
    }

    public void setSpatialId(Long spatialId) {
        this.spatialId = spatialId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getNameId() {
        return nameId;
    }

    public void setNameId(Long nameId) {
        this.nameId = nameId;
    }

    public Long getDescriptionId() {
        return descriptionId;
    }

    public void setDescriptionId(Long descriptionId) {
        this.descriptionId = descriptionId;
    }

    public Long getLogoId() {
        return logoId;
    }

    public void setLogoId(Long logoId) {
        this.logoId = logoId;
    }

    public Long getStatisticId() {
        return statisticId;
    }

    public void setStatisticId(Long statisticId) {
        this.statisticId = statisticId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public Double getLength() {
        return length;
    }

    public void setLength(Double length) {
        this.length = length;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getElevation_profile() {
        return elevation_profile;
    }

    public void setElevation_profile(String elevation_profile) {
        this.elevation_profile = elevation_profile;
    }

    public java.util.Date getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(java.util.Date updated_at) {
        this.updated_at = updated_at;
    }

    /** To-one relationship, resolved on first access. */
    public Category getCategory() {
        // The primitive key is boxed both for the comparison and for storing as the resolved key.
        // Because categoryId is never null, a loaded category stays cached until categoryId
        // changes: resolved for 3, then setCategoryId(4), and the next call loads 4.
        long __key = this.categoryId;
        if (category__resolvedKey == null || !category__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryDao targetDao = daoSession.getCategoryDao();
            // Whatever load returns, including null, is cached with this key and returned until
            // the id changes.
            Category categoryNew = targetDao.load(__key);
            synchronized (this) {
                category = categoryNew;
            	category__resolvedKey = __key;
            }
        }
        return category;
    }

    public void setCategory(Category category) {
        if (category == null) {
            // Rejected because the long id field cannot represent a missing category.
            throw new DaoException("To-one property 'categoryId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.category = category;
            // The category's id is unboxed into the primitive field, so the category must already
            // carry an id.
            categoryId = category.getId();
            category__resolvedKey = categoryId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public MultiLanguageText getName() {
        Long __key = this.nameId;
        // Reloads when unresolved or when nameId changed; a null nameId keeps the key null, so
        // every call repeats the lookup.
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
            // Keeps nameId and the resolved key in step with the given object; null clears both.
            nameId = name == null ? null : name.getId();
            name__resolvedKey = nameId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public MultiLanguageText getDescription() {
        Long __key = this.descriptionId;
        if (description__resolvedKey == null || !description__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Same text DAO as getName; the two getters differ only in which id field they read.
            MultiLanguageTextDao targetDao = daoSession.getMultiLanguageTextDao();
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
            descriptionId = description == null ? null : description.getId();
            description__resolvedKey = descriptionId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public ImageGallery getLogo() {
        Long __key = this.logoId;
        // Same staleness rule as the other to-one getters, keyed on logoId.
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
    public Statistic getStatistic() {
        Long __key = this.statisticId;
        // Same staleness rule, keyed on statisticId.
        if (statistic__resolvedKey == null || !statistic__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            StatisticDao targetDao = daoSession.getStatisticDao();
            Statistic statisticNew = targetDao.load(__key);
            synchronized (this) {
                statistic = statisticNew;
            	statistic__resolvedKey = __key;
            }
        }
        return statistic;
    }

    public void setStatistic(Statistic statistic) {
        synchronized (this) {
            this.statistic = statistic;
            statisticId = statistic == null ? null : statistic.getId();
            statistic__resolvedKey = statisticId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ImageGallery> getImages() {
        if (images == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ImageGalleryDao targetDao = daoSession.getImageGalleryDao();
            // Queries images by this route's id; the query runs before the lock is taken.
            List<ImageGallery> imagesNew = targetDao._queryRoute_Images(id);
            synchronized (this) {
                // Re-checked under the lock so that when two threads load at once, the first
                // stored list wins and both callers return it.
                if(images == null) {
                    images = imagesNew;
                }
            }
        }
        return images;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Coordinate> getCoordinates() {
        if (coordinates == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CoordinateDao targetDao = daoSession.getCoordinateDao();
            // Coordinates for this route, loaded by id under the same double-check as images.
            List<Coordinate> coordinatesNew = targetDao._queryRoute_Coordinates(id);
            synchronized (this) {
                if(coordinates == null) {
                    coordinates = coordinatesNew;
                }
            }
        }
        return coordinates;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCoordinates() {
        // The next getCoordinates call queries again and stores a new list; lists returned earlier
        // are not updated.
        coordinates = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Link> getLinks() {
        if (links == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LinkDao targetDao = daoSession.getLinkDao();
            // Links for this route, queried by id and cached under the same double-check as
            // images.
            List<Link> linksNew = targetDao._queryRoute_Links(id);
            synchronized (this) {
                if(links == null) {
                    links = linksNew;
                }
            }
        }
        return links;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<RelationCategoryToSpatial> getCategoriesRelation() {
        if (categoriesRelation == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RelationCategoryToSpatialDao targetDao = daoSession.getRelationCategoryToSpatialDao();
            // Returns the relation rows that point at this route, matched on its id; each row can
            // then resolve its own place and route.
            List<RelationCategoryToSpatial> categoriesRelationNew = targetDao._queryRoute_CategoriesRelation(id);
            synchronized (this) {
                if(categoriesRelation == null) {
                    categoriesRelation = categoriesRelationNew;
                }
            }
        }
        return categoriesRelation;
    }

}
