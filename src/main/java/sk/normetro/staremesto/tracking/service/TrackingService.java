/*
 * Records a GPS track into the local database as a Route while running as a foreground service.
 * startTracking passes the category through Intent extras. onStartCommand reads them, and
 * startService sets up a high-accuracy 15 s location request, checks Google Play services, and
 * calls onRecordClick, which connects the LocationClient and creates the route and its category
 * relation. Each fix with accuracy under 100 m becomes a Coordinate row and adds to the running
 * distance. A component bound through LocalBinder ends the session: onSaveClick stores the
 * duration and length and writes a GPX file, while onCancelClick deletes the route. These methods
 * share newRouteId, countCoordinate, previousLocation, distance and startTime.
 */
package sk.normetro.staremesto.tracking.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.util.Date;
import java.util.List;

import sk.normetro.staremesto.ListOfSpatialActivity;
import sk.normetro.staremesto.R;
import sk.normetro.staremesto.data.generator.GPXGenerator;
import sk.normetro.staremesto.data.model.Coordinate;
import sk.normetro.staremesto.data.model.MultiLanguageText;
import sk.normetro.staremesto.data.model.RelationCategoryToSpatial;
import sk.normetro.staremesto.data.model.Route;
import sk.normetro.staremesto.util.DataBaseHelper;

public class TrackingService extends Service implements
        GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener{

    private final static int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    public final static int UPDATE_INTERVAL_IN_SECONDS = 15;
    private final static int FASTEST_INTERVAL_IN_SECONDS = 15;
    private final static String PARAM_CATEGORY = "sk.normetro.horehronie.extra.tracking.param_category";
    private final static String PARAM_CATEGORY_NAME = "sk.normetro.horehronie.extra.tracking.param_category_name";
    private final static String PARAM_CATEGORY_TYPE = "sk.normetro.horehronie.extra.tracking.param_category_type";
    private final static int MILLISECONDS_PER_SECOND = 1000;
    /**
     * 1000 * 15 = 15000 ms, worked out in int and widened to long; FASTEST_INTERVAL gets the same
     * value.
     */
    private final static long UPDATE_INTERVAL =
            MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;
    private final static long FASTEST_INTERVAL =
            MILLISECONDS_PER_SECOND * FASTEST_INTERVAL_IN_SECONDS;
    /**
     * Taken from the start intent; used for the route's category and for the notification's target
     * screen.
     */
    private Long categoryId;
    private String categoryType;
    private String categoryName;

    LocationRequest mLocationRequest;
    LocationClient mLocationClient;

    /**
     * Null until the current route has its first accepted fix; onSaveClick uses this to choose
     * between saving and deleting.
     */
    private Location previousLocation = null;
    /**
     * Sum in metres of Location.distanceTo between consecutive accepted fixes.
     */
    private double distance;
    /**
     * Time in ms of the route's first accepted fix, the base for the duration.
     */
    private long startTime;

    /**
     * Id of the route created in onRecordClick; coordinates, save and delete all use it.
     */
    private long newRouteId;

    /**
     * Position that the next saved Coordinate gets; it starts at 0 for each route.
     */
    private int countCoordinate;
    private String elevation_profile;

    /**
     * Null when no listener is registered; every call through it checks for that first.
     */
    private TrackingListener trackingListener = null;

    /**
     * Notification id passed to startForeground.
     */
    static final int myID = 1234;

    /**
     * All three values go in one intent, and onStartCommand reads them back under the same keys.
     */
    public static void startTracking(Context context, Long categoryId, String categoryType, String categoryName) {
        Intent i = new Intent(context, TrackingService.class);
        i.putExtra(PARAM_CATEGORY, categoryId);
        i.putExtra(PARAM_CATEGORY_NAME, categoryName);
        i.putExtra(PARAM_CATEGORY_TYPE, categoryType);
        context.startService(i);
    }

    @Override
    public void onCreate(){
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Defaults to 0 when the extra is missing. Because the value is autoboxed, the toString at
        // 471 cannot fail on null.
        categoryId = intent.getLongExtra(PARAM_CATEGORY, 0);
        categoryName = intent.getStringExtra(PARAM_CATEGORY_NAME);
        categoryType = intent.getStringExtra(PARAM_CATEGORY_TYPE);

        Log.i("categoryId",categoryId.toString());
        startService();
        // With START_NOT_STICKY the system does not restart the service after killing it, so no
        // restart with a null intent reaches onStartCommand.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    public void startService(){
        // The request is built before the client connects because onConnected passes it to
        // requestLocationUpdates.
        mLocationRequest = LocationRequest.create();

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        mLocationRequest.setInterval(UPDATE_INTERVAL);

        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);

        if (servicesConnected()) {
            // Started again while it records, the service goes on with the route it has.
            if (mLocationClient == null || !(mLocationClient.isConnected() || mLocationClient.isConnecting())) {
                // The client has to exist before onRecordClick calls connect on it.
                setUpLocationClientIfNeeded();
                onRecordClick();
            }
        }
        else{
            stopSelf();
        }

        //start not sticky service on the foreground
        Intent intent = new Intent(this, ListOfSpatialActivity.class);
        intent.putExtra("categoryType",categoryType);
        intent.putExtra("categoryName", categoryName);
        intent.putExtra("listPosition", categoryId);
        // Tapping the notification opens ListOfSpatialActivity for the same category, with
        // activities above it cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendIntent = PendingIntent.getActivity(this, 0,
                intent, 0);

        Notification notice = new NotificationCompat.Builder(this)
                .setContentTitle(getResources().getString(R.string.notification_tracking_title))
                .setContentText(getResources().getString(R.string.notification_tracking_detail))
                .setSmallIcon(android.R.drawable.ic_notification_overlay)
                .setContentIntent(pendIntent).build();

        // Running in the foreground with this notification keeps the recording going while no
        // screen is open.
        startForeground(myID, notice);
    }

    private void setUpLocationClientIfNeeded()
    {
        // The client is created only once and then reused by later starts of the service.
        if(mLocationClient == null)
            mLocationClient = new LocationClient(
                    getApplicationContext(),
                    this,  // ConnectionCallbacks
                    this); // OnConnectionFailedListener
    }

    /**
     * Verify that Google Play services is available before making a request.
     *
     * @return true if Google Play services is available, otherwise false
     */
    private boolean servicesConnected() {
        // Check that Google Play services is available
        int resultCode =
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode) {
            Log.d("Location Updates",
                    "Google Play services is available.");
            // Continue
            return true;
            // Google Play services was not available for some reason
        } else {
            // The error code reaches a registered listener only; if none is registered, nothing is
            // shown.
            showErrorDialog(resultCode);
            return false;
        }
    }

    private void showErrorDialog(int errorCode){
        if (trackingListener != null){
            trackingListener.showErrorDialog(errorCode);
        }
    }

    public class LocalBinder extends Binder {
        /**
         * Gives a bound component in the same process direct access to the service, so it can call
         * onSaveClick, onCancelClick and registerListener.
         */
        public TrackingService getService() {
            return TrackingService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onConnected(Bundle dataBundle) {
        // Location updates start only after the connection completes, and they go to
        // onLocationChanged.
        mLocationClient.requestLocationUpdates(mLocationRequest, this);
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection reports its code to the listener and ends the service.
        showErrorDialog(connectionResult.getErrorCode());
        //close service
        stopSelf();
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i("som","tu");
        // Fixes with no accuracy, or with accuracy of 100 m or more, are dropped completely: they
        // are not stored and not counted in the distance.
        if (location.hasAccuracy() && location.getAccuracy() < 100) {
            Coordinate newCoordinate;

            newCoordinate = new Coordinate();
            newCoordinate.setPosition(countCoordinate);
            newCoordinate.setLatitude(location.getLatitude());
            newCoordinate.setLongitude(location.getLongitude());
            newCoordinate.setRouteId(newRouteId);
            // Every accepted fix is stored, including the first one. Positions run 0, 1, 2 and so
            // on.
            DataBaseHelper.getInstance(getApplicationContext()).getDaoCoordinate().insert(newCoordinate);
            countCoordinate++;

            if (previousLocation != null) {
                // For example, accepted fixes 40 m and then 30 m apart give a distance of 0 + 40 +
                // 30 = 70 m.
                double currentDistance = location.distanceTo(previousLocation);
                distance = distance + currentDistance;
                Log.i("alt", Double.toString(location.getAltitude()));
                previousLocation = location;

                // The listener is called only from the second accepted fix on.
                if (trackingListener != null){
                    Log.i("tu","som2");
                    trackingListener.coordinatesSaved(newRouteId);
                }
            } else {
                // The first accepted fix starts the clock and the distance for the route.
                distance = 0;
                startTime = location.getTime();
                previousLocation = location;
            }
        }
    }

    /*
     * Starts recording: connects the location client and creates a new route.
     */
    private void onRecordClick() {
            // connect returns before the connection is made, and updates begin in onConnected. The
            // route is created in this same call.
            mLocationClient.connect();

            Date date = new Date();
            // The Date.toString text becomes both the default name and the Slovak name of the
            // route.
            String datetime = date.toString();

            Route newRoute = new Route();

            MultiLanguageText name = new MultiLanguageText();
            name.setDefaultText(datetime);
            name.setSlovakText(datetime);

            // The name row is stored before the route that refers to it.
            DataBaseHelper.getInstance(getApplicationContext()).getDaoMultiLanguageText().insert(name);
            newRoute.setName(name);

            newRoute.setCategoryId(categoryId);

            DataBaseHelper.getInstance(getApplicationContext()).getDaoRoute().insert(newRoute);
            // The id of the route that was just inserted, used by every later coordinate and
            // relation.
            newRouteId = newRoute.getId();

            RelationCategoryToSpatial relation = new RelationCategoryToSpatial();
            relation.setCategoryId(categoryId);
            relation.setRouteId(newRouteId);
            // The relation links the category to this route and has no place.
            relation.setPlaceId(null);
            DataBaseHelper.getInstance(getApplicationContext()).getDaoRelationCategoryToSpatial().insert(relation);

            // Reset so the coordinates of the new route start at position 0, and its first fix
            // starts its clock and distance.
            countCoordinate = 0;
            previousLocation = null;
    }

    /*
     * Stops recording and saves the route, or deletes it if no location was recorded.
     */
    public void onSaveClick() {
        if (mLocationClient != null) {
            if (mLocationClient.isConnected()) {
                mLocationClient.removeLocationUpdates(this);
            }

            // No accepted fix was recorded, so the route is removed instead of being saved
            // with no data. This holds too when the client had not connected yet.
            if (previousLocation == null){
                deleteNewRoute();
            }
            else {

                // Whole minutes from the first to the last accepted fix, truncated. For example,
                // 1,000,000 ms to 1,750,000 ms gives 750000 / 60000 = 12, not 12.5.
                int duration = (int) ((previousLocation.getTime() - startTime) / (MILLISECONDS_PER_SECOND * 60));

                Route newRoute = DataBaseHelper.getInstance(getApplicationContext()).getDaoRoute().load(newRouteId);
                newRoute.setDuration(duration);
                newRoute.setLength(distance);
                // The elevation profile is stored as null.
                newRoute.setElevation_profile(null);

                DataBaseHelper.getInstance(getApplicationContext()).getDaoRoute().update(newRoute);

                // The GPX file is built from the route after its duration and length are updated.
                new GPXGenerator().generate(getApplicationContext(),newRoute);
            }
            mLocationClient.disconnect();
        }
        // The service stops in every case, even when no client was ever created.
        stopSelf();
    }

    /*
     * Stops recording and deletes the new route.
     */
    public void onCancelClick(){
        if (mLocationClient != null) {
            if (mLocationClient.isConnected()) {
                mLocationClient.removeLocationUpdates(this);
            }
            // The route made at the start goes, connected or not.
            deleteNewRoute();
            mLocationClient.disconnect();
        }
        stopSelf();
    }

    /**
     * Removes the route's name, coordinates and category relations, then the route itself. All of
     * these are loaded through the route with id newRouteId.
     */
    private void deleteNewRoute(){
        Route newRoute = DataBaseHelper.getInstance(getApplicationContext()).getDaoRoute().load(newRouteId);

        MultiLanguageText name = newRoute.getName();
        DataBaseHelper.getInstance(getApplicationContext()).getDaoMultiLanguageText().delete(name);

        List<Coordinate> coordinates = newRoute.getCoordinates();
        DataBaseHelper.getInstance(getApplicationContext()).getDaoCoordinate().deleteInTx(coordinates);

        List<RelationCategoryToSpatial> relationsCategoryToSpatials = newRoute.getCategoriesRelation();
        DataBaseHelper.getInstance(getApplicationContext()).getDaoRelationCategoryToSpatial().deleteInTx(relationsCategoryToSpatials);

        DataBaseHelper.getInstance(getApplicationContext()).getDaoRoute().delete(newRoute);
    }

    /**
     * Only one listener is kept, and a new registration replaces the previous one.
     */
    public void registerListener(TrackingListener listener){
        trackingListener = listener;
    }

    public void unregisterListener(){
        trackingListener = null;
    }
}
