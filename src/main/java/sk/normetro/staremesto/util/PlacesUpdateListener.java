package sk.normetro.staremesto.util;

/**
 * Receives per-place change notifications, each identified by its place id.
 */
public interface  PlacesUpdateListener  {

    public  void insertPlace(Long placeId);

    public  void updatePlace(Long placeId);

    public void deletePlace(Long placeId);


}
