/*
 * Holds one DESCRIPTION row whose four foreign keys point to three MultiLanguageText rows (title,
 * intro and content) and one ImageGallery row. Each relation has a getter that loads its target
 * through the attached DaoSession when needed, and a setter that stores an object and its id
 * together. For each relation the entity keeps the object and the key it was resolved for. This
 * pair lets a getter notice that the id field was changed through its plain setter and fetch the
 * matching row.
 */
package sk.normetro.staremesto.data.model;

import de.greenrobot.dao.DaoException;
import sk.normetro.staremesto.data.model.dao.DaoSession;
import sk.normetro.staremesto.data.model.dao.DescriptionDao;
import sk.normetro.staremesto.data.model.dao.ImageGalleryDao;
import sk.normetro.staremesto.data.model.dao.MultiLanguageTextDao;

/**
 * Entity mapped to table DESCRIPTION.
 */
public class Description {

    private Long id;
    /**
     * Changing any of these four ids through its setter leaves the cached object in place. The
     * matching getter replaces it on its next call, when it sees that the key differs.
     */
    private Long titleId;
    private Long introId;
    private Long contentId;
    private Long imageId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DescriptionDao myDao;

    private MultiLanguageText title;
    /**
     * This key and the three resolved keys below hold the id each cached object belongs to. Each
     * getter compares its key with the current id field on every call.
     */
    private Long title__resolvedKey;

    private MultiLanguageText intro;
    private Long intro__resolvedKey;

    private MultiLanguageText content;
    private Long content__resolvedKey;

    private ImageGallery image;
    private Long image__resolvedKey;

    public Description() {
    }

    public Description(Long id) {
        this.id = id;
    }

    public Description(Long id, Long titleId, Long introId, Long contentId, Long imageId) {
        this.id = id;
        this.titleId = titleId;
        this.introId = introId;
        this.contentId = contentId;
        this.imageId = imageId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null clears myDao and detaches the entity. Cached relations are still returned,
        // but any getter that needs a new lookup throws DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDescriptionDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTitleId() {
        return titleId;
    }

    public void setTitleId(Long titleId) {
        this.titleId = titleId;
    }

    public Long getIntroId() {
        return introId;
    }

    public void setIntroId(Long introId) {
        this.introId = introId;
    }

    public Long getContentId() {
        return contentId;
    }

    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }

    public Long getImageId() {
        return imageId;
    }

    public void setImageId(Long imageId) {
        this.imageId = imageId;
    }

    /** To-one relationship, resolved on first access. */
    public MultiLanguageText getTitle() {
        Long __key = this.titleId;
        // Example: titleId 3 is loaded once and 3 is recorded, so later calls return the cached
        // text. After setTitleId(8) the mismatch triggers load(8). A null titleId keeps the
        // recorded key null, so the lookup repeats on each call.
        if (title__resolvedKey == null || !title__resolvedKey.equals(__key)) {
            // The detached check runs only when a lookup is due, so a title cached before
            // detaching is still returned.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MultiLanguageTextDao targetDao = daoSession.getMultiLanguageTextDao();
            // The load runs outside the lock; the lock only makes the object and its key change
            // together, so other synchronized code never sees one without the other.
            MultiLanguageText titleNew = targetDao.load(__key);
            synchronized (this) {
                title = titleNew;
            	title__resolvedKey = __key;
            }
        }
        return title;
    }

    public void setTitle(MultiLanguageText title) {
        synchronized (this) {
            this.title = title;
            titleId = title == null ? null : title.getId();
            // Recording the new id as resolved lets getTitle return this object with no query.
            // Passing null clears titleId and the cached key.
            title__resolvedKey = titleId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public MultiLanguageText getIntro() {
        Long __key = this.introId;
        // Same rule as getTitle, keyed on introId: a load is needed when nothing is cached or the
        // id has changed.
        if (intro__resolvedKey == null || !intro__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MultiLanguageTextDao targetDao = daoSession.getMultiLanguageTextDao();
            MultiLanguageText introNew = targetDao.load(__key);
            synchronized (this) {
                intro = introNew;
            	intro__resolvedKey = __key;
            }
        }
        return intro;
    }

    public void setIntro(MultiLanguageText intro) {
        synchronized (this) {
            this.intro = intro;
            introId = intro == null ? null : intro.getId();
            // Keeps introId and the cached key equal to the given object's id, so the next
            // getIntro returns this same object.
            intro__resolvedKey = introId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public MultiLanguageText getContent() {
        Long __key = this.contentId;
        // Same rule keyed on contentId. The content is loaded through the same text DAO as the
        // title and the intro.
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
            contentId = content == null ? null : content.getId();
            // Updating contentId and its cached key together keeps getContent from running a query
            // right after this setter.
            content__resolvedKey = contentId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public ImageGallery getImage() {
        Long __key = this.imageId;
        // Same rule keyed on imageId. This relation loads through ImageGalleryDao instead of the
        // text DAO.
        if (image__resolvedKey == null || !image__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ImageGalleryDao targetDao = daoSession.getImageGalleryDao();
            ImageGallery imageNew = targetDao.load(__key);
            synchronized (this) {
                image = imageNew;
            	image__resolvedKey = __key;
            }
        }
        return image;
    }

    public void setImage(ImageGallery image) {
        synchronized (this) {
            this.image = image;
            imageId = image == null ? null : image.getId();
            // Stores the gallery's id as both imageId and the resolved key. Passing null clears
            // both, so the next getImage looks the row up again.
            image__resolvedKey = imageId;
        }
    }

}
