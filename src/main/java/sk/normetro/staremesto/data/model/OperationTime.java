/*
 * Holds one opening-hours entry as plain values with no database session or lookups: the owning
 * place's id, an ordering position, open and close times kept as text, and two flags for
 * round-the-clock and closed. Every field is a boxed type, so any of them may be null.
 */
package sk.normetro.staremesto.data.model;

/**
 * Entity mapped to table OPERATION_TIME.
 */
public class OperationTime {

    private Long id;
    private Long placeId;
    /**
     * Ordering value among entries; nothing here enforces uniqueness or a range.
     */
    private Integer position;
    /**
     * Times are stored exactly as given; this class does no parsing, no format check and no
     * open-before-close check.
     */
    private String timeOpen;
    private String timeClose;
    private Boolean nonstop;
    private Boolean closed;

    public OperationTime() {
    }

    public OperationTime(Long id) {
        this.id = id;
    }

    /**
     * Stores every argument as is without checks, so null flags stay null rather than becoming
     * false.
     */
    public OperationTime(Long id, Long placeId, Integer position, String timeOpen, String timeClose, Boolean nonstop, Boolean closed) {
        this.id = id;
        this.placeId = placeId;
        this.position = position;
        this.timeOpen = timeOpen;
        this.timeClose = timeClose;
        this.nonstop = nonstop;
        this.closed = closed;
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

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getTimeOpen() {
        return timeOpen;
    }

    public void setTimeOpen(String timeOpen) {
        this.timeOpen = timeOpen;
    }

    public String getTimeClose() {
        return timeClose;
    }

    public void setTimeClose(String timeClose) {
        this.timeClose = timeClose;
    }

    public Boolean getNonstop() {
        return nonstop;
    }

    public void setNonstop(Boolean nonstop) {
        this.nonstop = nonstop;
    }

    public Boolean getClosed() {
        return closed;
    }

    public void setClosed(Boolean closed) {
        this.closed = closed;
    }

}
