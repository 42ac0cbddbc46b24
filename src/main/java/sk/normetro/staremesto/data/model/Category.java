/*
 * Holds one CATEGORY row and turns its nameId into a MultiLanguageText through the attached
 * DaoSession. getName caches the loaded text together with the key it was loaded for. setName
 * updates the object, nameId and that cached key in one step, so the id and the object stay in
 * step.
 */
package sk.normetro.staremesto.data.model;

import de.greenrobot.dao.DaoException;
import sk.normetro.staremesto.data.model.dao.CategoryDao;
import sk.normetro.staremesto.data.model.dao.DaoSession;
import sk.normetro.staremesto.data.model.dao.MultiLanguageTextDao;

/**
 * Entity mapped to table CATEGORY.
 */
public class Category {

    private Long id;
    private Long nameId;
    private String category_type;
    private Integer position;
    private String thumbnail;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CategoryDao myDao;

    private MultiLanguageText name;
    /**
     * Holds the nameId value that name was last loaded for or set from. A null here means the next
     * getName call looks the text up again.
     */
    private Long name__resolvedKey;

    public Category() {
    }

    public Category(Long id) {
        this.id = id;
    }

    public Category(Long id, Long nameId, String category_type, Integer position, String thumbnail) {
        this.id = id;
        this.nameId = nameId;
        this.category_type = category_type;
        this.position = position;
        this.thumbnail = thumbnail;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getCategoryDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getNameId() {
        return nameId;
    }

    public void setNameId(Long nameId) {
        this.nameId = nameId;
    }

    public String getCategory_type() {
        return category_type;
    }

    public void setCategory_type(String category_type) {
        this.category_type = category_type;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /** To-one relationship, resolved on first access. */
    public MultiLanguageText getName() {
        Long __key = this.nameId;
        // Reloads when nothing is cached or nameId has changed. Example: text 5 is loaded and 5 is
        // recorded; after setNameId(7) the keys differ, so text 7 is fetched. With a null nameId
        // the recorded key stays null, so each call repeats the lookup.
        if (name__resolvedKey == null || !name__resolvedKey.equals(__key)) {
            // The session is needed only when a lookup must run; a cached name comes back even
            // when the entity is detached.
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
            // Taking the id from the given object and recording it as resolved lets the next
            // getName return this same object without a query. Passing null clears both the id and
            // the cached key.
            nameId = name == null ? null : name.getId();
            name__resolvedKey = nameId;
        }
    }

}
