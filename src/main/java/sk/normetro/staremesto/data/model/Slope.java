/*
 * Plain data holder for one slope record, with boxed fields so that any value can be null and a
 * getter and setter for each field. DaoSession registers this class with SlopeDao, so instances of
 * it are the objects that DAO reads and writes.
 */
package sk.normetro.staremesto.data.model;

public class Slope {

    /**
     * The only field the one-argument constructor sets, so a Slope built that way carries its id
     * and nothing else.
     */
    private Long id;
    private Long additionalId;
    private String difficulty;
    private String number;
    private String title;
    /**
     * snowDepth is the only floating-point value; every other numeric field is an Integer, so a
     * value with a fraction must be kept here and not in the Integer fields.
     */
    private Double snowDepth;
    private Integer upperStationHeight;
    private Integer camber;
    private Integer length;
    private Integer lighting;
    private Integer inService;
    private Integer inCube;

    /**
     * Leaves every field null; values are filled in later through the setters.
     */
    public Slope() {
    }

    /**
     * Builds an instance holding only the id; for example, new Slope(5L) has id 5 and a null
     * title, length and snowDepth.
     */
    public Slope(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the order in which the fields are declared. Several neighbouring parameters
     * share a type (camber, length, lighting, inService and inCube are all Integer), so passing
     * them in the wrong order still compiles but stores values in the wrong fields.
     */
    public Slope(Long id, Long additionalId, String difficulty, String number, String title, Double snowDepth, Integer upperStationHeight, Integer camber, Integer length, Integer lighting, Integer inService, Integer inCube) {
        this.id = id;
        this.additionalId = additionalId;
        this.difficulty = difficulty;
        this.number = number;
        this.title = title;
        this.snowDepth = snowDepth;
        this.upperStationHeight = upperStationHeight;
        this.camber = camber;
        this.length = length;
        this.lighting = lighting;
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

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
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

    public Double getSnowDepth() {
        return snowDepth;
    }

    public void setSnowDepth(Double snowDepth) {
        this.snowDepth = snowDepth;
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

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Integer getLighting() {
        return lighting;
    }

    public void setLighting(Integer lighting) {
        this.lighting = lighting;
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
