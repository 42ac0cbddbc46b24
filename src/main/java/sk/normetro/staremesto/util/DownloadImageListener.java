package sk.normetro.staremesto.util;

/**
 * Callback invoked when an image from the download queue has been saved.
 */

public interface DownloadImageListener  {



    /**
     * Key is the value passed to addImage for that image.
     */
    public void downloadOfImageFinished(Integer key);

}
