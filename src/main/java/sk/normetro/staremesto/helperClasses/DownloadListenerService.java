/*
 * Reacts to DownloadManager completion broadcasts for the offline map download whose id is stored
 * as lastDownloadId in the "settings" preferences. On success it steps the offline-maps state
 * under SettingsActivity.keyOfflineMapsState forward, and on failure it steps it back, wrapping
 * modulo 6. Whenever the query finds the download, it then notifies the listener registered on
 * MyApp, if one is set.
 */
package sk.normetro.staremesto.helperClasses;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import sk.normetro.staremesto.MyApp;
import sk.normetro.staremesto.SettingsActivity;

/**
 * pouziva sa pri storovani mapy
 */
public class DownloadListenerService extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctxt, Intent intent) {
        Log.i("som", "asdmmm");

        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadManager.Query query = new DownloadManager.Query();

            //id stiahnuteho zo settingu
            Long lastDownloadId=ctxt.getSharedPreferences("settings",Context.MODE_PRIVATE).getLong("lastDownloadId",0);

            // Filters by the id saved in settings, so any completion broadcast triggers a check of
            // that one download. With no saved id, the filter is 0.
            query.setFilterById(lastDownloadId);
            DownloadManager dm = (DownloadManager) ctxt.getSystemService(Context.DOWNLOAD_SERVICE);

            Cursor c = dm.query(query);

            // An empty cursor means the download is unknown to DownloadManager, so neither the
            // state nor the listener is touched.
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);

                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                    Log.i("stiahnute","uspesne");
                    setNextState(ctxt);

                }
                else if(DownloadManager.STATUS_FAILED==c.getInt(columnIndex)){
                    setPreviousState(ctxt);
                }
                // Runs for any found status, including those other than success or failure, which
                // leave the state unchanged.
                OfflineMapDownloadListener listener = MyApp.getInstance().getOfflineMapDownloadListener();
                if(listener!=null){
                    listener.downloadCompleted();
                }

            }
            c.close();



        }
    }

    /**
     * Advances the state by one modulo 6; for example, 5 becomes 0.
     */
    private void setNextState(Context ctxt){
        SharedPreferences sharedPref = ctxt.getSharedPreferences("settings", Context.MODE_PRIVATE);
        int previousState = sharedPref.getInt(SettingsActivity.keyOfflineMapsState, SettingsActivity.DEFAULT_STATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(SettingsActivity.keyOfflineMapsState, (previousState+1)%6);
        editor.commit();
    }

    /**
     * Adding 5 modulo 6 steps back by one without going negative; for example, 0 becomes 5 and 3
     * becomes 2.
     */
    private void setPreviousState(Context ctxt){
        SharedPreferences sharedPref = ctxt.getSharedPreferences("settings", Context.MODE_PRIVATE);
        int previousState = sharedPref.getInt(SettingsActivity.keyOfflineMapsState, SettingsActivity.DEFAULT_STATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(SettingsActivity.keyOfflineMapsState, (previousState+5)%6);
        editor.commit();
    }
}
