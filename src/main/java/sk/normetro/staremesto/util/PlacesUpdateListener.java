package sk.normetro.staremesto.util;

/**
 * Receives per-place change notifications. The argument is named catId.
 */
public interface  PlacesUpdateListener  {

    public  void insertPlace(Long catId);

    public  void updatePlace(Long  catId);

    public void deletePlace(Long  catId);


}
