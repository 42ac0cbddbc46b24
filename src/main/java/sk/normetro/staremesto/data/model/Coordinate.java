/*
 * Holds one COORDINATE row: a latitude and longitude pair together with routeId and position, all
 * kept as plain values. It keeps no DaoSession and has no relation getters, so routeId stays a
 * bare key and nothing here turns it into an object.
 */
package sk.normetro.staremesto.data.model;

/**
 * Entity mapped to table COORDINATE.
 */
public class Coordinate {

    private Long id;
    private Long routeId;
    private Integer position;
    private Double latitude;
    private Double longitude;

    public Coordinate() {
    }

    public Coordinate(Long id) {
        this.id = id;
    }

    /**
     * Every field uses a wrapper type, so each may be null. Unboxing a null latitude or longitude
     * into a double throws NullPointerException.
     */
    public Coordinate(Long id, Long routeId, Integer position, Double latitude, Double longitude) {
        this.id = id;
        this.routeId = routeId;
        this.position = position;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRouteId() {
        return routeId;
    }

    public void setRouteId(Long routeId) {
        this.routeId = routeId;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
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

}
