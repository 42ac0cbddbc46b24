/*
 * Callbacks from TrackingService: the route id after a saved coordinate, or an error code.
 */
package sk.normetro.staremesto.tracking.service;

public interface TrackingListener {

    public void coordinatesSaved(Long routeId);

    public void showErrorDialog(int errorCode);
}
