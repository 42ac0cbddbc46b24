/*
 * Contract for setting and clearing a TrackingListener used by a map.
 */
package sk.normetro.staremesto.tracking.service;

public interface TrackingReceiver {

    public void setListenerForMap(TrackingListener listener);
    public void unsetListnerForMap();
}
