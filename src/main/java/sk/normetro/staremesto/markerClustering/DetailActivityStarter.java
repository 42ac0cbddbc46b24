/*
 * Receives the stored position of a point whose info window was tapped.
 */
package sk.normetro.staremesto.markerClustering;

public interface DetailActivityStarter {

    public void startDetail(int position);

}
