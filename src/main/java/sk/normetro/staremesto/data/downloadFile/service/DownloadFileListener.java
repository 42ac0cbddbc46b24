/*
 * Callback pair reporting whether a file download succeeded or failed.
 */
package sk.normetro.staremesto.data.downloadFile.service;

public interface DownloadFileListener {
    void downloadSuccess();

    void downloadFailed();
}
