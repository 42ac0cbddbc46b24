/*
 * Handles geofence transition intents. For each geofence entered, it loads the GeoNotification
 * whose id is the geofence request id and posts a system notification that opens that
 * notification's place in DetailActivity. A notification is skipped when now lies outside its
 * optional start and end dates. It is also skipped when it has already been posted, which is
 * tracked per id in the "notification" shared preferences. Error intents and transitions other
 * than enter are ignored.
 */
package sk.normetro.staremesto.geofencing;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;

import java.util.Date;
import java.util.List;

import sk.normetro.staremesto.DetailActivity;
import sk.normetro.staremesto.MainActivity;
import sk.normetro.staremesto.R;
import sk.normetro.staremesto.data.model.GeoNotification;
import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.util.DataBaseHelper;

public class ReceiveGeofencingIntentService extends IntentService {

    public  ReceiveGeofencingIntentService() {
        super("ReceiveGeofencingIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!LocationClient.hasError(intent)){
            int transition = LocationClient.getGeofenceTransition(intent);
            if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                List<Geofence> geofenceList = LocationClient.getTriggeringGeofences(intent);
                for(Geofence geofence : geofenceList){
                    sendNotification(geofence.getRequestId());
                }
            }
        }
    }

    /**
     * Long.decode parses the decimal id string that BootCompleteReceiver set as the request id.
     */
    private void sendNotification(String requestId) {

        Long idNotification = Long.decode(requestId);
        GeoNotification notif = DataBaseHelper.getInstance(this.getApplicationContext()).getDaoGeoNotification().load(idNotification);

        Date now = new Date();
        // Either bound may be null, meaning the window is open-ended on that side. For example,
        // with only dateEnd set and now past it, nothing is posted.
        if (notif.getDateEnd() != null && now.after(notif.getDateEnd()) || notif.getDateStart() != null && now.before(notif.getDateStart())) {
            return;
        }

        SharedPreferences sharedPref = getSharedPreferences("notification",Context.MODE_PRIVATE);
        // The flag is written before posting, so each notification id produces at most one post
        // for as long as its preference key stays set.
        int sentFlag = sharedPref.getInt(notif.getId().toString(),0);
        if (sentFlag != 0) {
            return; // notifikácia už bola odoslaná
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(notif.getId().toString(),1);
        editor.commit();


        Place place = notif.getPlace();
        //navigovat na detail
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        Intent resultIntent = new Intent(this.getApplicationContext(), DetailActivity.class);
        resultIntent.putExtra("placeId", place.getId());
        resultIntent.putExtra("categoryName", place.getCategory().getName().getText());

        Intent mainIntent = new Intent(this.getApplicationContext(), MainActivity.class);
        // MainActivity is added before DetailActivity, so pressing Back on the detail screen
        // returns to the main screen instead of leaving the app.
        stackBuilder.addNextIntent(mainIntent);
        stackBuilder.addNextIntent(resultIntent);

        // Using the notification id as the request code keeps one pending intent per notification,
        // so FLAG_UPDATE_CURRENT does not overwrite another notification's place extras.
        PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(idNotification.intValue(), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder =  new NotificationCompat.Builder(this);

        //vytvori notifikacny box
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(notif.getName().getText())
                        //text pod hlavnym title
                 .setContentText(notif.getContent().getText())
                .setContentIntent(notificationPendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setLights(Color.MAGENTA, 1000, 1000)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(notif.getContent().getText()));
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The same id is used as the notification id, so posting again for that id would replace
        // the earlier notification.
        mNotificationManager.notify(idNotification.intValue(), builder.build());

    }


}
