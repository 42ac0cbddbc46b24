/*
 * Sets up the app's main screen and makes sure the local database exists before anything else
 * happens. On create it copies the bundled database from R.raw.place_db when the file is missing
 * or when the stored version is below 8. It writes the starting update stamps into the
 * "lastUpdate" preferences, resets the request manager and pending list held by MyApp, and starts
 * the authentication request that begins MyApp's update chain. It then shows the advertising view
 * for 2 seconds and only afterwards builds the tabs. The saved bundle is kept in a field so that
 * this delayed tab setup can restore the selected tab.
 */
package sk.normetro.staremesto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.crashlytics.android.Crashlytics;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import sk.normetro.staremesto.data.parser.GPXParser;
import sk.normetro.staremesto.fragments.CategoryFragment;
import sk.normetro.staremesto.fragments.RssItemFragment;
import sk.normetro.staremesto.fragments.TabListener;
import sk.normetro.staremesto.fragments.TabListenerCategory;
import sk.normetro.staremesto.fragments.TabListenerRss;
import sk.normetro.staremesto.fragments.WeatherFragment;
import sk.normetro.staremesto.fragments.map.AroundMapFragment;
import sk.normetro.staremesto.fragments.map.MapDataSource;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestFactory;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestManager;
import sk.normetro.staremesto.util.DataBaseHelper;

/**
 * Main screen with six action-bar tabs. As a MapDataSource it asks for every map item with
 * clustering on and no single category, so id and category name and image are null.
 */
public class MainActivity extends SherlockFragmentActivity   implements MapDataSource{

    private static LatLng BRATISLAVA = new LatLng(48.1358663, 17.1159171);
    /**
     * Bundle key for the selected tab index. onSaveInstanceState writes it and setActionBar reads
     * it back.
     */
    public static String ACTIVE_TAB  = "activeTab";

 /*setting date of last update (for DB)*/
    public static final String CATEGORY_UPDATE = "2014-11-18 11:12:08";
    /**
     * These stamps are written under lastUpdateCat, lastUpdatePl and lastUpdateRo every time the
     * bundled database is copied in. MyApp passes them to the request factory, so they must
     * describe the content of R.raw.place_db.
     */
    public static final String PLACE_UPDATE  = "2014-10-03 10:43:45";
    public static final String ROUTE_UPDATE = "2014-04-28 15:34:31";


    /**
     * Full-screen view that covers the activity during the first 2 seconds, while the action bar
     * is hidden.
     */
    private View advertising;
    AssetManager assets;

    TabListener tabRssListener;
    /**
     * Holds the bundle from onCreate because the tabs are built later, in the delayed runnable. It
     * is null on a fresh start, and then no tab is restored.
     */
    private Bundle savedStateTab = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Crashlytics.start(this);
        setContentView(R.layout.activity_main);
        advertising = findViewById(R.id.advertising);

        // Runs before the authentication request is sent. MyApp's result handler reads the
        // database version and the preferences that this method writes.
        initDatabase();
        
        // Replacing the list means requests still pending from an earlier activity instance are no
        // longer in it, so MyApp ignores their results.
        MyApp.getInstance().setMRequestManager(PoCRequestManager.from(getApplicationContext()));
        MyApp.getInstance().setRequest(new ArrayList<Request>());

        // Launching a request
        Request request = PoCRequestFactory.authenticationRequest();
        // First link of the chain. When it succeeds, MyApp requests categories, then places,
        // routes and notifications, each one started from the previous result.
        MyApp.getInstance().getMRequestManager().execute(request, MyApp.getInstance());
        // MyApp.onRequestFinished only accepts requests found in this list, so a request that is
        // not added has its result dropped.
        MyApp.getInstance().getRequests().add(request);
        
        savedStateTab  = savedInstanceState;


         // Created on the main thread, so the posted runnable runs on the UI thread and can touch
         // the action bar.
         Handler handler = new Handler();

        Runnable r = new Runnable() {
            public void run() {
        setActionBar();
                hideAdvertising();
            }
        };

        // The action bar is hidden at this point and shown again by hideAdvertising in the
        // runnable.
        showAdvertising();

        // The tabs do not exist until this 2000 ms delay ends. A state save during that window
        // stores index -1, which setActionBar skips.
        handler.postDelayed(r, 2000);

    }



    /**
     * Dialog whose accept button opens SettingsActivity. The decline listener is empty, so that
     * button only dismisses the dialog.
     */
    public void createAlertDialog(){

            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.alert_dialog_offlineMaps_message).setTitle(R.string.alert_dialog_offlineMaps_title);
        // Add the buttons
        builder.setPositiveButton(R.string.alert_dialog_offlineMaps_accpet, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.alert_dialog_offlineMaps_decline, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

            // Create the AlertDialog object and return it
            AlertDialog dialog = builder.create();
            dialog.show();
    }


    /**
     * Three cases. If the file is missing, it is copied and the preferences are seeded. If the
     * stored version is below 8, it is recopied, seeded, and GPX tracks are re-imported. Otherwise
     * nothing is done. Example: a stored version of 7 triggers a recopy, and 8 or more leaves the
     * file alone.
     */
    public void initDatabase(){

        //first entrance
        File DBFile = this.getApplicationContext().getDatabasePath(DataBaseHelper.DB_NAME);
        if (!DBFile.exists())
        {

            // The copy must come first so that getVersion below reads the version of the bundled
            // file, not of an empty database.
            ConstructNewFileFromressources(DBFile);

            //set Shared preference for database // enable udpate categories
            SharedPreferences sharedPref = getSharedPreferences("lastUpdate", Context.MODE_PRIVATE);
            SharedPreferences.Editor  editor =  sharedPref.edit();
            editor.putString("lastUpdateCat", CATEGORY_UPDATE);
            editor.putString("lastUpdatePl",PLACE_UPDATE);
            editor.putString("lastUpdateRo", ROUTE_UPDATE);

            // Storing this version lets MyApp compare it with the live version. The saved stamps
            // are only sent while the two match.
            int databaseVersionActual = DataBaseHelper.getInstance(getApplicationContext()).getDataBase().  getVersion();
            editor.putInt("databaseVesrion",databaseVersionActual);

            editor.commit();
        }
        else
        {
            final SharedPreferences sharedPref = getSharedPreferences("lastUpdate", Context.MODE_PRIVATE);
            // A missing key gives -1, which is below 8, so an existing file without a recorded
            // version is always replaced.
            int validDatabaseVersion = sharedPref.getInt("databaseVesrion", -1);
            if(validDatabaseVersion < 8){
                ConstructNewFileFromressources(DBFile);

                SharedPreferences.Editor  editor =  sharedPref.edit();
                editor.putString("lastUpdateCat", CATEGORY_UPDATE);
                editor.putString("lastUpdatePl", PLACE_UPDATE);
                editor.putString("lastUpdateRo",ROUTE_UPDATE);
                int databaseVersionActual = DataBaseHelper.getInstance(getApplicationContext()).getDataBase().  getVersion();
                editor.putInt("databaseVesrion",databaseVersionActual);
                editor.commit();
                // The recopy deleted the whole database file, so tracks saved as GPX files in
                // backupTracks are parsed back in through this activity.
                loadMyTracks();
            }

        }
    }

    /**
     * Copies the database file byte by byte to BackupDB.sqlite at the root of external storage,
     * using 1 KB chunks. Any exception is printed and swallowed.
     */
    private void makeBackupOfDatabase() {
        File DBFile = this.getApplicationContext().getDatabasePath(DataBaseHelper.DB_NAME);

        String sdCard = Environment.getExternalStorageDirectory().toString();
        File targetLocation = new File(sdCard+"/BackupDB.sqlite");

        try{
            InputStream in = new FileInputStream(DBFile);
            OutputStream out = new FileOutputStream(targetLocation);

            byte[] buf = new byte[1024];
            int len;

            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();

        }catch (NullPointerException e) {
            e.printStackTrace();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates the backupTracks directory if it is absent, then feeds each .gpx file in it to a new
     * GPXParser, passing this activity.
     */
    private void loadMyTracks(){
        File dir = new File(Environment.getExternalStorageDirectory(),
                "backupTracks");
        if (!dir.exists())
        {
            dir.mkdir();
        }

        final String fileExtension = ".gpx";

        FilenameFilter gpxFilter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // The match ignores case, so "Walk.GPX" is accepted as well as "walk.gpx".
                return name.toLowerCase().endsWith(fileExtension);
            }
        };

        File[] listOfFile = dir.listFiles(gpxFilter);
        // listFiles returns null if the path is not a directory or cannot be read, so this guard
        // prevents a crash when the directory could not be created.
        if(listOfFile!= null)
        for(int i= 0; i <listOfFile.length; i++)
        {
            try{

                InputStream  in = new FileInputStream(listOfFile[i]);

                GPXParser parser = new GPXParser();
                // A failure on one file is printed and the loop moves on to the next file.
                parser.parse(in,this);
            }catch(Exception e){

                e.printStackTrace();

            }

        }

    }


    private void showAdvertising(){
        getSupportActionBar().hide();
        advertising.setVisibility(View.VISIBLE);
    }
    
    private void hideAdvertising(){
        advertising.setVisibility(View.GONE);
        getSupportActionBar().show();
    }

    /**
     * Adds six tabs in fixed order. ACTIVE_TAB saves and restores the position in this order, so
     * reordering changes which tab a restored state selects.
     */
    private void setActionBar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        this.setSupportProgressBarVisibility(true);
        // Tab navigation mode must be set before addTab is called.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        View tab1view;
        tab1view = View.inflate(this, R.layout.view_tab_item, null);

        ImageView tab1Image = (ImageView)tab1view.findViewById(R.id.viewTabItemImage);
        tab1Image.setImageDrawable(getResources().getDrawable(R.drawable.tab_menu));
        TextView tab1Text = (TextView)tab1view.findViewById(R.id.viewTabItemText);
        tab1Text.setText(R.string.main_menu_menu);
        ActionBar.Tab tab1 = actionBar.newTab()
                .setCustomView(tab1view)
                .setTabListener(new TabListenerCategory(
                        this, "tab1", CategoryFragment.class,"Place"));
        // If adding the first tab throws IllegalStateException, the activity is finished.
        try {
            actionBar.addTab(tab1);

        }catch(IllegalStateException e){
            finish();
        }



        View tab2view;
        tab2view= View.inflate(this, R.layout.view_tab_item, null);

        ImageView tab2Image = (ImageView)tab2view.findViewById(R.id.viewTabItemImage);
        tab2Image.setImageDrawable(getResources().getDrawable(R.drawable.tab_kalendar));
        TextView tab2Text = (TextView)tab2view.findViewById(R.id.viewTabItemText);
        tab2Text.setText(R.string.rss_list_events);
        ActionBar.Tab tab2 = actionBar.newTab()
                .setCustomView(tab2view)
                .setTabListener(new TabListenerRss(
                        this, "tab2", RssItemFragment.class,PoCRequestFactory.BUNDLE_EXTRA_RSS_EVENT));
        actionBar.addTab(tab2);



        View tab3view;
        tab3view = View.inflate(this, R.layout.view_tab_item, null);

        ImageView tab3Image = (ImageView)tab3view.findViewById(R.id.viewTabItemImage);
        tab3Image.setImageDrawable(getResources().getDrawable(R.drawable.tab_novinky));
        TextView tab3Text = (TextView)tab3view.findViewById(R.id.viewTabItemText);
        tab3Text.setText(R.string.rss_list_newss);
        ActionBar.Tab tab3 = actionBar.newTab()
                .setCustomView(tab3view)
                .setTabListener(new TabListenerRss(
                        this, "tab3", RssItemFragment.class, PoCRequestFactory.BUNDLE_EXTRA_RSS_NEWS));
        actionBar.addTab(tab3);


        View tab4view;
        tab4view = View.inflate(this, R.layout.view_tab_item, null);
        ImageView tab4Image = (ImageView)tab4view.findViewById(R.id.viewTabItemImage);
        tab4Image.setImageDrawable(getResources().getDrawable(R.drawable.tab_pocasie));
        TextView tab4Text = (TextView)tab4view.findViewById(R.id.viewTabItemText);
        tab4Text.setText(R.string.main_menu_wheather);
        ActionBar.Tab tab4 = actionBar.newTab()
                .setCustomView(tab4view)
                .setTabListener(new TabListener<>(
                        this, "tab4", WeatherFragment.class));
        actionBar.addTab(tab4);

        View tab5view;
        tab5view= View.inflate(this, R.layout.view_tab_item, null);

        ImageView tab5Image = (ImageView)tab5view.findViewById(R.id.viewTabItemImage);
        tab5Image.setImageDrawable(getResources().getDrawable(R.drawable.tab_trasy));
        TextView tab5Text = (TextView)tab5view.findViewById(R.id.viewTabItemText);
        tab5Text.setText(R.string.main_menu_routes);
        ActionBar.Tab tab5 = actionBar.newTab()
                .setCustomView(tab5view)
                .setTabListener(new TabListenerCategory(
                        this, "tab5", CategoryFragment.class,"Route"));
        actionBar.addTab(tab5);

        View tab6view;
        tab6view = View.inflate(this, R.layout.view_tab_item, null);
        ImageView tab6Image = (ImageView)tab6view.findViewById(R.id.viewTabItemImage);
        tab6Image.setImageDrawable(getResources().getDrawable(R.drawable.tab_mapa));
        TextView tab6Text = (TextView)tab6view.findViewById(R.id.viewTabItemText);
        tab6Text.setText(R.string.main_menu_map);
        ActionBar.Tab tab6 = actionBar.newTab()
                .setCustomView(tab6view)
                .setTabListener(new TabListener<>(
                        this, "tab6", AroundMapFragment.class));
        actionBar.addTab(tab6);



        try{
            // getInt returns 0 when the key is absent, so such a bundle selects the first tab.
            // Example: a saved value of 5 selects the map tab, the sixth one added.
            if(savedStateTab != null && savedStateTab.getInt(ACTIVE_TAB) > -1){
                getSupportActionBar().setSelectedNavigationItem(savedStateTab.getInt(MainActivity.ACTIVE_TAB));
            }
        }catch(IllegalStateException e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {

            // The saved index follows the order in which setActionBar adds the tabs. Before the
            // tabs exist, this value is -1.
            outState.putInt(MainActivity.ACTIVE_TAB, getSupportActionBar().
                    getSelectedNavigationIndex());
        super.onSaveInstanceState(outState);
    }

	
	

	
	@Override
	public void onResume() {
		super.onResume();

	}
	


	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Deletes the current database, then opens and closes an empty one so that the databases
	 * directory and the file exist. It then overwrites that file with the raw resource bytes.
	 */
	public void ConstructNewFileFromressources(File DBFile)
	{

		
		// Each listed resource is appended to the same file in order, so the database file is the
		// concatenation of these resources.
		int ResourceList[] = {R.raw.place_db};
		getApplicationContext().deleteDatabase(DataBaseHelper.DB_NAME);
	    SQLiteDatabase database = getApplicationContext().openOrCreateDatabase(DataBaseHelper.DB_NAME, 
	                                                    Context.MODE_PRIVATE, null);
	    if (database != null)
	        database.close();
	    
	    
	    try(FileOutputStream Fos = new FileOutputStream(DBFile)){
        for (Integer ResId : ResourceList)
        	{
        		InputStream inputFile = this.getApplicationContext().getResources().
        									openRawResource(ResId);
        		int TotalLength=0;
                try {
                    // available() is taken as the full size of the resource, and the buffer is
                    // sized to match. If the call fails, the size stays 0 and nothing is written.
                    TotalLength = inputFile.available();
                } catch (IOException e) {
                    Log.i("err", "Error Reading File 1");
                }
                byte[] buffer = new byte[TotalLength]; //a variable to hold to total amount of data read

                try {

                    // A single read is relied on to fill the whole buffer.
                    inputFile.read(buffer);
                } catch (IOException e) {
                    Log.i("err", "Error Reading File 2");
                }

        		// Write failures are only logged under the "err" tag, which can leave a partial
        		// database file in place.
        		Fos.write(buffer);
                inputFile.close();
        	}

	}catch(IOException e)
	{
	    Log.i("err", "Error Reading File 3");
	}
		
	}

    @Override
    public String getType() {
        // Together with clustering and a null id and category, this makes the map fragment show
        // every item rather than a single category.
        return MapDataSource.EVERYTHING;
    }

    @Override
    public boolean getClustering() {
        return true;
    }

    @Override
    public Long getId() {
        return null;
    }

    @Override
    public String getCategoryName() {
        return null;
    }

    @Override
    public String getCategoryImage() {
        return null;
    }
}
