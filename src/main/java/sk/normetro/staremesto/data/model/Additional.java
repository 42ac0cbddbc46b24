/*
 * Holds one ADDITIONAL row as nullable field values, plus two lists of Slope and Lift rows that
 * are loaded on demand. The constructors and setters only change the object in memory. getSlopes
 * and getLifts need the DaoSession handed in through __setDaoSession. Each queries its rows once,
 * by this entity's id, through the slope or lift DAO. It keeps the list it gets and returns that
 * same list on every later call.
 */
package sk.normetro.staremesto.data.model;

import de.greenrobot.dao.DaoException;
import java.util.List;
import sk.normetro.staremesto.data.model.dao.AdditionalDao;
import sk.normetro.staremesto.data.model.dao.DaoSession;
import sk.normetro.staremesto.data.model.dao.LiftDao;
import sk.normetro.staremesto.data.model.dao.SlopeDao;

/**
 * Entity mapped to table ADDITIONAL.
 */
public class Additional {

    /**
     * This is the key passed to both list queries, so it has to hold the right value before the
     * first getSlopes or getLifts call.
     */
    private Long id;
    private Integer priceCategory;
    private String active;
    private String total;
    private String temperatureFrom;
    private String temperatureTo;
    private Double price;
    private String currencySign;
    private String purpose;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AdditionalDao myDao;

    /**
     * Both lists stay null until their getter first runs. After that the stored list is returned
     * as is, even if id is changed later.
     */
    private List<Slope> slopes;
    private List<Lift> lifts;

    public Additional() {
    }

    public Additional(Long id) {
        this.id = id;
    }

    /**
     * Sets every column field in one call, and any argument may be null. The relation lists are
     * not filled here; they wait for their getters.
     */
    public Additional(Long id, Integer priceCategory, String active, String total, String temperatureFrom, String temperatureTo, Double price, String currencySign, String purpose) {
        this.id = id;
        this.priceCategory = priceCategory;
        this.active = active;
        this.total = total;
        this.temperatureFrom = temperatureFrom;
        this.temperatureTo = temperatureTo;
        this.price = price;
        this.currencySign = currencySign;
        this.purpose = purpose;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null clears myDao too and leaves the entity detached. Any later list access that
        // still has to query will then throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAdditionalDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPriceCategory() {
        return priceCategory;
    }

    public void setPriceCategory(Integer priceCategory) {
        this.priceCategory = priceCategory;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTemperatureFrom() {
        return temperatureFrom;
    }

    public void setTemperatureFrom(String temperatureFrom) {
        this.temperatureFrom = temperatureFrom;
    }

    public String getTemperatureTo() {
        return temperatureTo;
    }

    public void setTemperatureTo(String temperatureTo) {
        this.temperatureTo = temperatureTo;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    public void setCurrencySign(String currencySign) {
        this.currencySign = currencySign;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Slope> getSlopes() {
        // A query runs only while the list is still null. A list that is already loaded is
        // returned without touching the session, even when detached.
        if (slopes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SlopeDao targetDao = daoSession.getSlopeDao();
            // The query runs outside the lock. Two threads may therefore both query, but the null
            // recheck under the lock stores only the first list, and both callers return that
            // stored list.
            List<Slope> slopesNew = targetDao._queryAdditional_Slopes(id);
            synchronized (this) {
                if(slopes == null) {
                    slopes = slopesNew;
                }
            }
        }
        return slopes;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Lift> getLifts() {
        // Same pattern as getSlopes: the lift query runs only while lifts is null, and a stored
        // list is returned even without a session.
        if (lifts == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LiftDao targetDao = daoSession.getLiftDao();
            List<Lift> liftsNew = targetDao._queryAdditional_Lifts(id);
            synchronized (this) {
                // The recheck under the lock keeps whichever lift list was stored first. A result
                // that arrives later is dropped, so every caller gets the same list object.
                if(lifts == null) {
                    lifts = liftsNew;
                }
            }
        }
        return lifts;
    }

}
