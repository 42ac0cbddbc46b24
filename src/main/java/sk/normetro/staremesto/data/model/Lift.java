/*
 * Mutable holder for one lift record: an id, an additional id, three text fields and five integer
 * values, each read and written through a plain getter and setter pair with no validation or
 * derived state. Since equals and hashCode are not overridden, two Lift objects compare by
 * identity.
 */
package sk.normetro.staremesto.data.model;

public class Lift {

    /**
     * Every field is a boxed type, so each can be null to mean unset; unboxing a null getter
     * result into a primitive throws NullPointerException.
     */
    private Long id;
    private Long additionalId;
    private String type;
    private String number;
    private String title;
    private Integer upperStationHeight;
    private Integer camber;
    private Integer capacity;
    private Integer inService;
    private Integer inCube;

    /**
     * Leaves every field null.
     */
    public Lift() { }

    /**
     * Sets only the id, leaving the other nine fields null.
     */
    public Lift(Long id) {
        this.id = id;
    }

    /**
     * Takes the values in field order. The two Long parameters share a type, as do the five
     * Integer parameters, so swapped arguments compile without any error.
     */
    public Lift(
        Long id,
        Long additionalId,
        String type,
        String number,
        String title,
        Integer upperStationHeight,
        Integer camber,
        Integer capacity,
        Integer inService,
        Integer inCube
    ) {
        this.id = id;
        this.additionalId = additionalId;
        this.type = type;
        this.number = number;
        this.title = title;
        this.upperStationHeight = upperStationHeight;
        this.camber = camber;
        this.capacity = capacity;
        this.inService = inService;
        this.inCube = inCube;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAdditionalId() {
        return additionalId;
    }

    public void setAdditionalId(Long additionalId) {
        this.additionalId = additionalId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getUpperStationHeight() {
        return upperStationHeight;
    }

    public void setUpperStationHeight(Integer upperStationHeight) {
        this.upperStationHeight = upperStationHeight;
    }

    public Integer getCamber() {
        return camber;
    }

    public void setCamber(Integer camber) {
        this.camber = camber;
    }

    public Integer getCapacity() {
        return capacity;
    }

    public void setCapacity(Integer capacity) {
        this.capacity = capacity;
    }

    public Integer getInService() {
        return inService;
    }

    public void setInService(Integer inService) {
        this.inService = inService;
    }

    public Integer getInCube() {
        return inCube;
    }

    public void setInCube(Integer inCube) {
        this.inCube = inCube;
    }

}
