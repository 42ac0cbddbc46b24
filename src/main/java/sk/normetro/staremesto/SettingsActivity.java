/*
 * Settings screen that stores the map type, traffic and offline-map choices in the private
 * "settings" preferences and runs the offline map through a six-state cycle: it downloads a zip
 * with the system DownloadManager, unpacks it into the "mapa" folder of the app's external files
 * directory, and later deletes that folder. The current state is an integer under
 * keyOfflineMapsState, moved forward and back modulo 6 by setNextState and setPreviousState, so it
 * outlives the activity and the process. checkState reconciles that integer with the files and the
 * download queue on each resume, and changeNameOnButton turns it into the button label, progress
 * views and toggle. Unzipping and deleting run in two inner AsyncTasks that register themselves on
 * MyApp, so a recreated activity can find them and give them its own progress views.
 */
package sk.normetro.staremesto;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.GoogleMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import sk.normetro.staremesto.helperClasses.OfflineMapDownloadListener;

public class SettingsActivity extends SherlockActivity implements AdapterView.OnItemSelectedListener, OfflineMapDownloadListener {
	/**
	 * Preference key for the offline-map state integer; DEFAULT_STATE (-1) is what a read returns
	 * when nothing has been stored yet.
	 */
	public static String keyOfflineMapsState = "offlineMapsState";
	public static int DEFAULT_STATE = -1;
	/**
	 * States 0 to 5 form a cycle in declaration order: deleted, downloading, downloaded,
	 * unzipping, unzipped, deleting, then back to deleted. setNextState and setPreviousState
	 * depend on this numbering.
	 */
	private int DELETED_STATE = 0;
	private int DOWNLOADING_STATE = 1;
	private int DOWNLOADED_STATE = 2;
	private int UNZIPPING_STATE = 3;
	private int UNZIPED_STATE = 4;
	private int DELETING_STATE = 5;
	private Spinner spinner;
	private ToggleButton offlineToggle;
	private Button startBtn;
	private ProgressBar progressBar;
	private TextView progressTextView;
	/**
	 * Spinner position saved before offline mode forced position 4, read back when offline mode is
	 * turned off.
	 */
	private int lastSelectedItem;
	private DownloadManager dm;
	/**
	 * Id of the last DownloadManager request; it is also persisted as "lastDownloadId" and
	 * reloaded from there before each query.
	 */
	private long enqueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		getSupportActionBar().setTitle(R.string.settings);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	
		startBtn = (Button) findViewById(R.id.settings_download_offline_button);
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDownload();
			}
		});
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressTextView = (TextView) findViewById(R.id.progressTextView);

    	SharedPreferences sharedPref = getSharedPreferences("settings", Context.MODE_PRIVATE);
    	// With no stored value the screen starts on satellite, which the switch below maps to
    	// position 1.
    	int mapType = sharedPref.getInt("mapType", GoogleMap.MAP_TYPE_SATELLITE);
		
		spinner = (Spinner) findViewById(R.id.settings_map_type_spinner);
		// Create an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.map_type_array, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Apply the adapter to the spinner
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		// This switch is the inverse of onItemSelected. An unrecognised stored type leaves
		// position 0 (normal).
		int position = 0;
		// map the stored map type to its spinner position
		switch (mapType) {
		case GoogleMap.MAP_TYPE_NONE:
			position = 4;
			break;
		case GoogleMap.MAP_TYPE_NORMAL:
			position = 0;
			break;
		case GoogleMap.MAP_TYPE_SATELLITE:
			position = 1;
			break;
		case GoogleMap.MAP_TYPE_TERRAIN:
			position = 3;
			break;
		case GoogleMap.MAP_TYPE_HYBRID:
			position = 2;
			break;
		}
		
		// Selecting programmatically also fires onItemSelected, which writes the same map type
		// back.
		spinner.setSelection(position);
		
		offlineToggle =  (ToggleButton) findViewById(R.id.settings_offline_map_toggleButton);
		boolean offlineMaps = sharedPref.getBoolean("offlineMaps", false);
		offlineToggle.setChecked(offlineMaps);
		
		ToggleButton trafficToggle =  (ToggleButton) findViewById(R.id.settings_traffic_toggleButton);
		boolean traffic = sharedPref.getBoolean("traffic", false);
		trafficToggle.setChecked(traffic);
		
		// The download manager must be set before onResume, because checkState queries it.
		dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		// Registers for downloadCompleted so a finished download refreshes this screen. onDestroy
		// clears the registration so a destroyed activity is not called back.
		MyApp.getInstance().setOfflineMapDownloadListener(this);
	}
	
	@Override
	public void onResume () {
		super.onResume();
		// The state is reconciled first, so the UI reflects the files and downloads as they are
		// now, even after a process restart.
		checkState();
		
    	
    	// A task started by an earlier instance of this activity still holds that instance's
    	// widgets. Handing it the current ones lets its progress updates reach the visible screen.
    	if (MyApp.getInstance().deletingTask != null) {
			((AsyncTaskDelete)MyApp.getInstance().deletingTask).setProgressBarDelete(progressBar);
			((AsyncTaskDelete)MyApp.getInstance().deletingTask).setProgressTextViewDelete(progressTextView);
    	}
    	if (MyApp.getInstance().unzippingTask != null) {
			((Asyncrone)MyApp.getInstance().unzippingTask).setProgressBarAsyncrone(progressBar);
			((Asyncrone)MyApp.getInstance().unzippingTask).setProgressTextViewAsyncrone(progressTextView);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MyApp.getInstance().setOfflineMapDownloadListener(null);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startDownload() {
    	// One button serves three actions, chosen by what is on disk. An unpacked folder means
    	// delete it, a zip alone means unpack it, and neither means download. While a state is in
    	// progress the button is hidden by changeNameOnButton.
    	File file = new File (getExternalFilesDir(null), "mapa");
    	File fileZip = new File (getExternalFilesDir(null), "mapa.zip");
		if (file.exists()) {
			if (MyApp.getInstance().unzippingTask == null) {
				// Offline mode is switched off and persisted before deletion starts. This also
				// restores the previous spinner choice through onToggleOfflineClicked.
				if (offlineToggle.isChecked()) {
			        offlineToggle.setChecked(false);
			        onToggleOfflineClicked(offlineToggle);
				}
				File dir = getExternalFilesDir(null);
				File fileD = new File (dir.getAbsolutePath() + "/mapa");
				// executeOnExecutor needs API 11, hence the TargetApi annotation. The thread pool
				// lets this task run alongside other AsyncTasks instead of queueing behind them.
				new AsyncTaskDelete().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileD);
			}
    	} else if (fileZip.exists()) {
			if (MyApp.getInstance().unzippingTask == null) {
				new Asyncrone().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
    	} else {
	        String url = "http://maps.example/tiles.zip";
	        startDownload(url);
    	}
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		boolean ret = true;
		// The action bar's home arrow closes the screen; every other item goes to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	private void saveMapType(int option) {
    	SharedPreferences sharedPref = getSharedPreferences("settings", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPref.edit();
    	editor.putInt("mapType", option);
    	editor.commit();
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
		// Positions follow the order of R.array.map_type_array. Position 4 (MAP_TYPE_NONE) is also
		// what offline mode forces.
		switch (position) {
	    case 0:
	    	saveMapType(GoogleMap.MAP_TYPE_NORMAL);
			break;
	    case 1:
	    	saveMapType(GoogleMap.MAP_TYPE_SATELLITE);
			break;
	    case 2:
	    	saveMapType(GoogleMap.MAP_TYPE_HYBRID);
			break;
	    case 3:
	    	saveMapType(GoogleMap.MAP_TYPE_TERRAIN);
	        break;
	    case 4:
	    	saveMapType(GoogleMap.MAP_TYPE_NONE);
	        break;
		}
		return;
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// Another interface callback
	}

    public void onToggleTrafficClicked(View button) {
    	SharedPreferences sharedPref = getSharedPreferences("settings", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPref.edit();
    	editor.putBoolean("traffic", ((ToggleButton) button).isChecked());
    	editor.commit();
	}
    
    /**
     * Offline mode and the map-type spinner are linked. Turning it on saves the current position
     * and forces position 4, which onItemSelected stores as MAP_TYPE_NONE, then locks the spinner.
     * Turning it off restores the saved position. If no position was ever saved (-1), the spinner
     * stays locked where it is.
     */
    public void onToggleOfflineClicked(View button) {
    	SharedPreferences sharedPref = getSharedPreferences("settings", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPref.edit();
    	editor.putBoolean("offlineMaps", ((ToggleButton) button).isChecked());
    	if (offlineToggle.isChecked()) {
    		editor.putInt("lastSelectedItem", spinner.getSelectedItemPosition());
    		// The saved position is placed in the same editor and is only written by the commit at
    		// the end of the method.
    		spinner.setSelection(4, true);
    		spinner.setClickable(false);
    	} else {
    		lastSelectedItem = sharedPref.getInt("lastSelectedItem", -1);
    		if (lastSelectedItem != -1) {
        		spinner.setSelection(lastSelectedItem);
        		spinner.setClickable(true);
    		}
    	}
    	editor.commit();
	}
	
    /**
     * Returns false below Gingerbread, and also when the system downloads list activity cannot be
     * resolved or the lookup throws.
     */
    public static boolean isDownloadManagerAvailable(Context context) {
        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName("com.android.providers.downloads.ui",
                    "com.android.providers.downloads.ui.DownloadList");
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        } catch (Exception e) {
            return false;
        }
    }
    
	@SuppressLint("NewApi")
	private void startDownload(String url) {
        // The request only runs on Wi-Fi and not while roaming, so on mobile data it waits in the
        // queue.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        request.setDescription(getResources().getString(R.string.notification_downloading_offline_maps_description));
        request.setTitle(getResources().getString(R.string.notification_downloading_offline_maps_title));
        request.setAllowedOverRoaming(false);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        }

        // The file name must match the "mapa.zip" that startDownload() and the unzip task look
        // for.
        request.setDestinationInExternalFilesDir(getApplicationContext(), null, "mapa.zip");
        
        enqueue = dm.enqueue(request);
    	SharedPreferences sharedPref = getSharedPreferences("settings", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPref.edit();
    	// The id is persisted so checkState can still query this download after the activity or
    	// the process is gone.
    	editor.putLong("lastDownloadId", enqueue);
    	editor.commit();
    	// Expected to run from DELETED (0), moving the state to DOWNLOADING (1). From any other
    	// state the cycle would be misaligned.
    	setNextState();
		changeNameOnButton();
    }
	
	/**
	 * Renders the persisted state. DELETING and UNZIPPING show the progress views and hide the
	 * button, DOWNLOADING hides all three, and the other states show the button with the matching
	 * label. Only UNZIPED enables the offline toggle. Everywhere else the toggle is merely
	 * unchecked, and the stored "offlineMaps" flag is written only by onToggleOfflineClicked.
	 */
	private void changeNameOnButton() {
        DownloadManager.Query query = new DownloadManager.Query();
    	SharedPreferences sharedPref = getSharedPreferences("settings", Context.MODE_PRIVATE);
    	enqueue = sharedPref.getLong("lastDownloadId", 0);
        query.setFilterById(enqueue);
        
        query.setFilterByStatus(DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_PENDING
                | DownloadManager.STATUS_RUNNING);
        
		Cursor c = dm.query(query);
		if (c != null) {
			c.close();
		}
		
		if (sharedPref.getInt(keyOfflineMapsState, DEFAULT_STATE) == DELETING_STATE) {
			// mazu mapy
			progressBar.setVisibility(View.VISIBLE);
			progressTextView.setVisibility(View.VISIBLE);
			startBtn.setVisibility(View.GONE);
			offlineToggle.setEnabled(false);
	        offlineToggle.setChecked(false);
		} else if (sharedPref.getInt(keyOfflineMapsState, DEFAULT_STATE) == UNZIPED_STATE) {
			// zmaz mapy
			startBtn.setText(getResources().getString(R.string.settings_delete_maps));
			progressBar.setVisibility(View.GONE);
			progressTextView.setVisibility(View.GONE);
			startBtn.setVisibility(View.VISIBLE);
			offlineToggle.setEnabled(true);
		} else if (sharedPref.getInt(keyOfflineMapsState, DEFAULT_STATE) == UNZIPPING_STATE) {
			// unzippuju sa mapy
			progressBar.setVisibility(View.VISIBLE);
			progressTextView.setVisibility(View.VISIBLE);
			startBtn.setVisibility(View.GONE);
			offlineToggle.setEnabled(false);
	        offlineToggle.setChecked(false);
		} else if (sharedPref.getInt(keyOfflineMapsState, DEFAULT_STATE) == DOWNLOADED_STATE) {
			// stiahli sa mapy
			startBtn.setText(getResources().getString(R.string.settings_unzip_maps));
			progressBar.setVisibility(View.GONE);
			progressTextView.setVisibility(View.GONE);
			startBtn.setVisibility(View.VISIBLE);
			offlineToggle.setEnabled(false);
	        offlineToggle.setChecked(false);
		} else if (sharedPref.getInt(keyOfflineMapsState, DEFAULT_STATE) == DOWNLOADING_STATE) {
			// downloaduju sa mapy
			progressBar.setVisibility(View.GONE);
			progressTextView.setVisibility(View.GONE);
			startBtn.setVisibility(View.GONE);
			offlineToggle.setEnabled(false);
	        offlineToggle.setChecked(false);
		} else if (sharedPref.getInt(keyOfflineMapsState, DEFAULT_STATE) == DELETED_STATE) {
			// stiahni mapy
			startBtn.setText(getResources().getString(R.string.settings_download_maps));
			progressBar.setVisibility(View.GONE);
			progressTextView.setVisibility(View.GONE);
			startBtn.setVisibility(View.VISIBLE);
			offlineToggle.setEnabled(false);
	        offlineToggle.setChecked(false);
		} else if (sharedPref.getInt(keyOfflineMapsState, DEFAULT_STATE) == DEFAULT_STATE) {
			startBtn.setText(getResources().getString(R.string.settings_download_maps));
			progressBar.setVisibility(View.GONE);
			progressTextView.setVisibility(View.GONE);
			startBtn.setVisibility(View.VISIBLE);
			offlineToggle.setEnabled(false);
	        offlineToggle.setChecked(false);
			// A missing state is turned into DELETED here, so later setNextState calls start the
			// cycle from 0.
			setState(DELETED_STATE);
		}
    }
	
	private void setState(int state){
    	SharedPreferences sharedPref = getSharedPreferences("settings", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPref.edit();
    	editor.putInt(keyOfflineMapsState, state);
    	editor.commit();
	}
	
	private void setNextState(){
    	SharedPreferences sharedPref = getSharedPreferences("settings", Context.MODE_PRIVATE);
    	int previousState = sharedPref.getInt(keyOfflineMapsState, DEFAULT_STATE);
    	SharedPreferences.Editor editor = sharedPref.edit();
    	// Forward step, wrapping from DELETING to DELETED: (5 + 1) % 6 = 0. With nothing stored,
    	// (-1 + 1) % 6 = 0 as well.
    	editor.putInt(keyOfflineMapsState, (previousState + 1) % 6);
    	editor.commit();
	}
	
	private void setPreviousState(){
    	SharedPreferences sharedPref = getSharedPreferences("settings", Context.MODE_PRIVATE);
    	int previousState = sharedPref.getInt(keyOfflineMapsState, DEFAULT_STATE);
    	SharedPreferences.Editor editor = sharedPref.edit();
    	// Adding 5 steps back one state without a negative remainder. For example, (1 + 5) % 6 = 0
    	// turns DOWNLOADING into DELETED, and (3 + 5) % 6 = 2 turns UNZIPPING into DOWNLOADED.
    	editor.putInt(keyOfflineMapsState, (previousState + 5) % 6);
    	editor.commit();
	}
    
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                fileOrDirectory.delete();
            }
        }
    }
   
    
    /**
     * Background deletion of the unpacked map folder, with percentage progress estimated against a
     * fixed total of 12688 entries. The total is not counted from the folder.
     */
    private class AsyncTaskDelete extends AsyncTask<File, Integer, Void> {
    	
    	private Integer numberOfFiles = 12688;
    	private Integer numberOfDeletedFiles = 0;
    	private Integer percentageToShow = 0;
    	private ProgressBar progressBarDelete;
		private TextView progressTextViewDelete;
		
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		setProgressBarDelete(progressBar);
    		setProgressTextViewDelete(progressTextView);
    		// Moves UNZIPED (4) to DELETING (5) and redraws before the task is registered on
    		// MyApp, where checkState and onResume look for it.
    		setNextState();
    		changeNameOnButton();
        	MyApp.getInstance().deletingTask = this;
    	}

        @Override
        protected Void doInBackground(File... params) {
        	// Publishing 0 first resets the bar, which may still show a value from an earlier run.
        	publishProgress(percentageToShow);
        	deleteRecursive(params[0]);
			return null;
        }
        
        /**
         * Depth-first, so each directory is emptied before it is deleted. Every deleted entry
         * counts toward the progress, directories included.
         */
        private void deleteRecursive(File fileOrDirectory) {
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            }

            fileOrDirectory.delete();
            numberOfDeletedFiles++;
            // The percentage rises by at most one per entry. For example, the 126th entry gives
            // 100 * 126 / 12688 = 0.99, which truncates to 0, so nothing is published. The 127th
            // gives 1.0009, which truncates to 1, so 1 is published.
            if (percentageToShow != (int)(100*(numberOfDeletedFiles/(numberOfFiles*(1.0))))) {
                percentageToShow++;
                publishProgress(percentageToShow);
            }
        }
        
        @Override
		protected void onProgressUpdate(Integer... progress) {
        	getProgressBarDelete().setProgress(progress[0]);
			getProgressTextViewDelete().setText(progress[0] + "%");
        }
        	
		@Override
        protected void onPostExecute(Void params) {
			// Copies the widgets last handed to this task, possibly by a newer activity in
			// onResume, into the fields that changeNameOnButton uses.
			progressBar = progressBarDelete;
			progressTextView = progressTextViewDelete;
    		// Moves DELETING (5) to DELETED (0), so the button offers a download again.
    		setNextState();
            changeNameOnButton();
            MyApp.getInstance().deletingTask = null;
        }

		public ProgressBar getProgressBarDelete() {
			return progressBarDelete;
		}

		public void setProgressBarDelete(ProgressBar progressBarDelete) {
			this.progressBarDelete = progressBarDelete;
		}

		public TextView getProgressTextViewDelete() {
			return progressTextViewDelete;
		}

		public void setProgressTextViewDelete(TextView progressTextViewDelete) {
			this.progressTextViewDelete = progressTextViewDelete;
		}
    }
    
    /**
     * If a task is not registered on MyApp, it is no longer running, for example after the process
     * was killed. In that case DELETING falls back to UNZIPED and UNZIPPING falls back to
     * DOWNLOADED, so the button offers that step again. DOWNLOADED, UNZIPED and DELETED are kept
     * as they are.
     */
    private void checkState() {
    	DownloadManager.Query query = new DownloadManager.Query();
    	SharedPreferences sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
		int state = sharedPreferences.getInt(keyOfflineMapsState, DEFAULT_STATE);
		
        enqueue = sharedPreferences.getLong("lastDownloadId", 0);
        // Only the last download counts, and only while it has not ended.
        query.setFilterById(enqueue);
        query.setFilterByStatus(DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_PENDING
                | DownloadManager.STATUS_RUNNING);
		
		Cursor c = dm.query(query);
    	
    	
    	File file = new File (getExternalFilesDir(null), "mapa");
    	File fileZip = new File (getExternalFilesDir(null), "mapa.zip");
    	
		if (state == DELETING_STATE) {
			if (MyApp.getInstance().deletingTask == null) {
				setPreviousState();
			}
		} else if (state == UNZIPPING_STATE) {
			if (MyApp.getInstance().unzippingTask == null) {
				setPreviousState();
			}
		} else if (state == DOWNLOADING_STATE) {
			// The filter returns a row only while the saved download is paused, pending or
			// running, so an empty cursor means it has ended. A zip on disk then moves DOWNLOADING
			// to DOWNLOADED; with no zip, the state goes back to DELETED.
			if (c != null) {
			    if (!c.moveToFirst()) {
			    	if (fileZip.exists()) {
				    	setNextState();
			    	} else {
			    		setPreviousState();
			    	}
			    }
			}
		} else if (state == DEFAULT_STATE) {
	    	// With no stored state, the state is inferred from the disk. When both the folder and
	    	// the zip exist, the state stays DEFAULT, and changeNameOnButton then stores DELETED.
	    	if (file.exists() && !fileZip.exists()) {
	    		setState(UNZIPED_STATE);
	    	} else if (!file.exists() && fileZip.exists()) {
	    		setState(DOWNLOADED_STATE);
	    	} else if (!file.exists() && !fileZip.exists()) {
	    		setState(DELETED_STATE);
	    	}
		}
		if (c != null) {
			c.close();
		}
        
		changeNameOnButton();
    }
	
	/**
	 * Background extraction of mapa.zip into the mapa folder, with progress estimated against a
	 * fixed total of 12312 file entries. The zip is removed afterwards whether or not extraction
	 * succeeded.
	 */
	private class Asyncrone extends AsyncTask<Void, Integer, Void> {

    	private Integer numberOfFiles = 12312;
    	private Integer numberOfUnzippedFiles = 0;
    	private Integer percentageToShow = 0;
    	private boolean unzipped;
    	private ProgressBar progressBarAsyncrone;
		private TextView progressTextViewAsyncrone;
		
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		setProgressBarAsyncrone(progressBar);
    		setProgressTextViewAsyncrone(progressTextView);
    		// Moves DOWNLOADED (2) to UNZIPPING (3) before the task is registered on MyApp.
    		setNextState();
    		changeNameOnButton();
        	MyApp.getInstance().unzippingTask = this;
    	}
    	
		@Override
		protected Void doInBackground(Void... params) {
			percentageToShow = 0;
	    	publishProgress(percentageToShow);
            File fileMap = new File (getExternalFilesDir(null).getAbsolutePath() + "/mapa");

            // Clears any folder left by an earlier run, so the result contains only this archive's
            // entries.
            if (fileMap.exists()) {
            	deleteRecursive(fileMap);
        	}
            
			numberOfUnzippedFiles = 0;
			percentageToShow = 0;
			
            publishProgress(percentageToShow);
            
			unzipped = unpackZip(getExternalFilesDir(null).getAbsolutePath() + "/", "mapa.zip", "mapa");
            if (!unzipped) {
            	// A broken archive leaves no partial maps; it is deleted below and downloaded again.
            	deleteRecursive(fileMap);
            }
            File dir = getExternalFilesDir(null);
        	File fileZipD = new File (dir.getAbsolutePath() + "/mapa.zip");
            // The result of the delete is only logged; a zip that could not be removed stays on
            // disk.
            boolean b = fileZipD.delete();
            Log.i("deleted", Boolean.toString(b));
            
			return null;
		}
		
		/**
		 * Streams each entry into the destination folder through a 1 KB buffer. Any IOException,
		 * including a missing zip or an entry rejected by entryFile, closes the stream and returns
		 * false.
		 */
		private boolean unpackZip(String path, String zipname, String destinationName)
	    {       
	         InputStream is;
	         ZipInputStream zis = null;
	         try 
	         {
	             String filename;
	             is = new FileInputStream(path + zipname);
	             zis = new ZipInputStream(new BufferedInputStream(is));          
	             ZipEntry ze;
	             byte[] buffer = new byte[1024];
	             int count;

	             while ((ze = zis.getNextEntry()) != null) 
	             {
	                 filename = ze.getName();

	                 // Need to create directories if not exists, or
	                 // it will generate an Exception...
	                 if (ze.isDirectory()) {
	                	 File fmd = entryFile(new File(path + destinationName), filename);
	                	 fmd.mkdirs();
	                	 continue;
	                 }

	                 // Only file entries count toward progress. For example, the 123rd file gives
	                 // 100 * 123 / 12312 = 0.999, which truncates to 0, and the 124th gives 1.007,
	                 // which truncates to 1, so 1 is published.
	                 numberOfUnzippedFiles++;
	                    if (percentageToShow != (int)(100*(numberOfUnzippedFiles/(numberOfFiles*(1.0))))) {
	                     percentageToShow++;
	                     publishProgress(percentageToShow);
	                 }

	                 FileOutputStream fout = new FileOutputStream(entryFile(new File(path + destinationName), filename));

	                 try {
	                     while ((count = zis.read(buffer)) != -1) 
	                     {
	                         fout.write(buffer, 0, count);             
	                     }
	                 } finally {
	                     // The output file is closed even when a read or write throws, before the
	                     // exception reaches the catch below.
	                     fout.close();
	                 }
	                 zis.closeEntry();
	             }

	             zis.close();
	             return true;
	         } 
	         catch(IOException e)
	         {
	             e.printStackTrace();
	             if (zis != null) {
	                 try {
	                     zis.close();
	                 } catch (IOException closing) {
	                 }
	             }
	             return false;
	         }

	    }

		/**
		 * Rejects any entry whose canonical path leaves destDir. With destDir /x/mapa,
		 * "../mapa.zip" resolves to /x/mapa.zip and throws. The separator in the prefix test also
		 * rejects a sibling such as /x/mapa2/a, which starts with /x/mapa but not with /x/mapa/.
		 */
		private File entryFile(File destDir, String name) throws IOException {
			File f = new File(destDir, name);
			String destPath = destDir.getCanonicalPath();
			String filePath = f.getCanonicalPath();
			if (!filePath.equals(destPath) && !filePath.startsWith(destPath + File.separator)) {
				throw new IOException("Zip entry outside target directory: " + name);
			}
			return f;
		}
		
		
		
        /**
         * The same depth-first delete as the deletion task uses, without progress counting. It is
         * used to clear the folder before extraction and after a failure.
         */
        private void deleteRecursive(File fileOrDirectory) {
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            }
            fileOrDirectory.delete();
        }
        
        @Override
		protected void onProgressUpdate(Integer... progress) {
        	getProgressBarAsyncrone().setProgress(progress[0]);
			getProgressTextViewAsyncrone().setText(progress[0] + "%");
        }
        	
		@Override
        protected void onPostExecute(Void result) {			
			progressBar = progressBarAsyncrone;
			progressTextView = progressTextViewAsyncrone;
			// On success the state moves to UNZIPED (4), and offline mode is switched on and
			// persisted, which also forces the spinner to position 4. On failure the state jumps
			// straight to DELETED, so the next button press downloads the archive again.
			if (unzipped) {
				setNextState();
				changeNameOnButton();
				offlineToggle.setChecked(true);
				onToggleOfflineClicked(offlineToggle);
			} else {
				setState(DELETED_STATE);
				changeNameOnButton();
			}
            MyApp.getInstance().unzippingTask = null;
        }

		public ProgressBar getProgressBarAsyncrone() {
			return progressBarAsyncrone;
		}

		public void setProgressBarAsyncrone(ProgressBar progressBarAsyncrone) {
			this.progressBarAsyncrone = progressBarAsyncrone;
		}

		public TextView getProgressTextViewAsyncrone() {
			return progressTextViewAsyncrone;
		}

		public void setProgressTextViewAsyncrone(TextView progressTextViewAsyncrone) {
			this.progressTextViewAsyncrone = progressTextViewAsyncrone;
		}
    }

	@Override
	public void downloadCompleted() {
		// Re-reads the persisted state and redraws the widgets. It does not move the state itself.
		changeNameOnButton();
	}
}
