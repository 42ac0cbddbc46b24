/*
 * On receiving a broadcast, registers one entry geofence per stored geo notification with the
 * location client, each delivering to ReceiveGeofencingIntentService. The flow is asynchronous:
 * onReceive connects the client, onConnected builds the pending intent and adds the geofences, and
 * onAddGeofencesResult disconnects. onDisconnected then drops the client, so a later
 * getLocationClient call creates a fresh one. The context saved in onReceive is used by each later
 * step, so onReceive must run first. Nothing happens when the services availability check fails,
 * and a failed connection is ignored.
 */
package sk.normetro.staremesto.geofencing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;

import java.util.ArrayList;
import java.util.List;

import sk.normetro.staremesto.data.model.GeoNotification;
import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.util.DataBaseHelper;

public class BootCompleteReceiver extends WakefulBroadcastReceiver implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,
        LocationClient.OnAddGeofencesResultListener {

    static final int ONE_MINUTE = 1000*60;
    private LocationClient mLocationClient;
    private PendingIntent mCurrentIntent;
    Context context;

    @Override
    public void onReceive(Context context, Intent arg1) {
        this.context = context;
        int resp = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if(resp == ConnectionResult.SUCCESS){
         getLocationClient().connect();
        }

    }

    //google klient pre lokacne api
    private GooglePlayServicesClient getLocationClient(){
        if(mLocationClient==null)
            mLocationClient = new LocationClient(context, this, this);
        return mLocationClient;
    }

    /**
     * Reuses the pending intent already held in the field. Otherwise it creates one for request
     * code 0 with FLAG_UPDATE_CURRENT, which updates a matching existing pending intent rather
     * than making a second one.
     */
    private PendingIntent createRequestPendingIntent(){
        PendingIntent mCurrentIntent;
        if(this.mCurrentIntent != null)
            mCurrentIntent = this.mCurrentIntent;
        else{
            Intent intent = new Intent(context, ReceiveGeofencingIntentService.class);
            mCurrentIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return mCurrentIntent;
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
    }

    @Override
    public void onConnected(Bundle arg0) {
       mCurrentIntent = createRequestPendingIntent();
       addGeofances();
    }

    @Override
    public void onDisconnected() {
        mLocationClient=null;
    }

    @Override
    public void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) {
        getLocationClient().disconnect();
    }

    private void addGeofances(){
        ArrayList<Geofence> listOfGeofences =  new ArrayList<Geofence>();
        // Loads every GeoNotification. Each place's location becomes the circle centre, and the
        // notification's distance, truncated to an int, becomes the radius in metres.
        List<GeoNotification> listNotification = DataBaseHelper.getInstance(context).getDaoGeoNotification().loadAll();
        for(GeoNotification notification : listNotification){
            Place place = notification.getPlace();
            // The request id is the notification id as text. ReceiveGeofencingIntentService
            // decodes it back to load the same record.
            Geofence geofence = new Geofence.Builder()
                    .setRequestId(notification.getId().toString()) //identifikator
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                    .setCircularRegion(place.getLocation().getLatitude(), place.getLocation().getLongitude(),
                            notification.getDistance().intValue())
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .build();
            listOfGeofences.add(geofence);
        }
        // With no notifications addGeofences is not called, so no result callback arrives and the
        // client is disconnected here.
        if(!listOfGeofences.isEmpty())
            mLocationClient.addGeofences(listOfGeofences, mCurrentIntent, this);
        else
            mLocationClient.disconnect();

    }

}
