package sk.normetro.staremesto.helperClasses;

/**
 * Notified by DownloadListenerService once the tracked offline map download has been checked.
 */
public interface OfflineMapDownloadListener {

    void downloadCompleted();
}
