/*
 * Holds one set of elevation figures (ascent, descent, highest, lowest, start and end elevation)
 * as plain values with no DAO session. Route.getStatistic loads an instance by the route's
 * statisticId.
 */
package sk.normetro.staremesto.data.model;

/**
 * Entity mapped to table STATISTIC.
 */
public class Statistic {

    private Long id;
    /**
     * All figures are Double, so any of them can be null. Nothing here derives ascent or descent
     * from the elevations or checks that the minimum is not above the maximum.
     */
    private Double ascent;
    private Double descent;
    private Double maxElevation;
    private Double minElevation;
    private Double startElevation;
    private Double endElevation;

    public Statistic() {
    }

    public Statistic(Long id) {
        this.id = id;
    }

    /**
     * Stores each argument as given, including nulls.
     */
    public Statistic(Long id, Double ascent, Double descent, Double maxElevation, Double minElevation, Double startElevation, Double endElevation) {
        this.id = id;
        this.ascent = ascent;
        this.descent = descent;
        this.maxElevation = maxElevation;
        this.minElevation = minElevation;
        this.startElevation = startElevation;
        this.endElevation = endElevation;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Double getAscent() {
        return ascent;
    }

    public void setAscent(Double ascent) {
        this.ascent = ascent;
    }

    public Double getDescent() {
        return descent;
    }

    public void setDescent(Double descent) {
        this.descent = descent;
    }

    public Double getMaxElevation() {
        return maxElevation;
    }

    public void setMaxElevation(Double maxElevation) {
        this.maxElevation = maxElevation;
    }

    public Double getMinElevation() {
        return minElevation;
    }

    public void setMinElevation(Double minElevation) {
        this.minElevation = minElevation;
    }

    public Double getStartElevation() {
        return startElevation;
    }

    public void setStartElevation(Double startElevation) {
        this.startElevation = startElevation;
    }

    public Double getEndElevation() {
        return endElevation;
    }

    public void setEndElevation(Double endElevation) {
        this.endElevation = endElevation;
    }

}
