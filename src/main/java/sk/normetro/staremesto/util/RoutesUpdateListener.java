/*
 * Callbacks for routes inserted, updated or deleted, each given by its route id.
 */
package sk.normetro.staremesto.util;

public interface  RoutesUpdateListener  {

    public  void insertRoute(Long routeId);

    public  void updateRoute(Long routeId);

    public void deleteRoute(Long routeId);


}
