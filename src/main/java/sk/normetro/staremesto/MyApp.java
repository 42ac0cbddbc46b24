/*
 * Keeps app-wide state in a static singleton: the request manager, the list of pending requests,
 * the update listeners and shared task fields. It also configures the image loader at startup.
 * Request results arrive in onRequestFinished, which runs a chain: authentication, then
 * categories, places, routes and notifications, each step starting the next. Each step stores the
 * server's stamp in the "lastUpdate" preferences. The notifications step also records the current
 * database version, which decides whether stamps are sent on later runs. MainActivity must set the
 * manager and list before the first request, because the callbacks read the list.
 */
package sk.normetro.staremesto;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

import sk.normetro.staremesto.helperClasses.OfflineMapDownloadListener;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestFactory;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestManager;
import sk.normetro.staremesto.util.CategoriesUpdateListener;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.PlacesUpdateListener;
import sk.normetro.staremesto.util.RoutesUpdateListener;

public class MyApp extends Application implements RequestManager.RequestListener {

	@Override
	public void onCreate() {
		super.onCreate();
		// Called once at process start, so ImageLoader is configured before any activity loads
		// images.
		MyApp.initImageLoader(getApplicationContext());
	}

	private static MyApp instance;

	/**
	 * The instance is assigned in the constructor, so getInstance and getContext work even before
	 * onCreate runs.
	 */
	public MyApp() {
		instance = this;
	}

	public static Context getContext() {
		return instance;
	}

	private PoCRequestManager mRequestManager;

	/**
	 * Requests still awaiting a result. Every callback ignores requests that are not in this list.
	 */
	private ArrayList<Request> mRequestList;

	private CategoriesUpdateListener categoryListener = null;
	private RoutesUpdateListener routeListener = null;
	private PlacesUpdateListener placeListener = null;
    private OfflineMapDownloadListener offlineMapDownloadListener = null;

	public AsyncTask unzippingTask = null;
	public AsyncTask deletingTask = null;

	public static MyApp getInstance() {
		return instance;
	}

	public PoCRequestManager getMRequestManager() {
		return mRequestManager;
	}

	public ArrayList<Request> getRequests() {
		return mRequestList;
	}

	public void setMRequestManager(PoCRequestManager manager) {
		mRequestManager = manager;
	}

	public void setRequest(ArrayList<Request> request) {
		mRequestList = request;
	}

    //authentification hash for login
	private String token=null;

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {

		// The request is removed before it is handled, so a second callback for the same request
		// is ignored.
		if (mRequestList.contains(request)) {
			// Remove the request from the list of pending requests
			mRequestList.remove(request);

			if(request.getRequestType() == PoCRequestFactory.REQUEST_TYPE_AUTH){

				// The token from authentication is passed to every later request in the chain.
				token= resultData.getString(PoCRequestFactory.BUNDLE_EXTRA_AUTH);
				Log.i("con", "authenticated");
				int databaseVersionActual = DataBaseHelper.getInstance(getApplicationContext()).
						getDataBase().getVersion();
				SharedPreferences sharedPref;
				sharedPref = getSharedPreferences("lastUpdate", Context.MODE_PRIVATE);
				int validDatabaseVersionCat = sharedPref.getInt("databaseVesrion", -1);
				String lastUpdateCat = null;
				// The stored stamp is only sent if the version saved in preferences equals the
				// live database version. Example: a saved value of -1 against a live version of 8
				// sends null.
				if(validDatabaseVersionCat == databaseVersionActual)
				{
					lastUpdateCat = sharedPref.getString("lastUpdateCat", null);

				}


				// Launching a request
				Request request_categories = PoCRequestFactory.getCategoriesRequest(token,lastUpdateCat);
				mRequestManager.execute(request_categories,this);
				mRequestList.add(request_categories);

			} else if(request.getRequestType() == PoCRequestFactory.REQUEST_TYPE_CATEGORIES){
				// A null result ends the chain here, so no places request is sent.
				if(resultData.getString(PoCRequestFactory.BUNDLE_EXTRA_CATEGORIES) != null)
				{
					Log.i("con", resultData.getString(PoCRequestFactory.BUNDLE_EXTRA_CATEGORIES));

					SharedPreferences sharedPref;
					sharedPref = getSharedPreferences("lastUpdate", Context.MODE_PRIVATE);
					String lastUpdateCat = sharedPref.getString("lastUpdateCat", null);

                    //notification about update
                    if(lastUpdateCat == null || !lastUpdateCat.contentEquals(resultData.getString(PoCRequestFactory.BUNDLE_EXTRA_CATEGORIES))){
                        /*if custom listener exist is called*/
                        if(categoryListener != null)
                        {
                            categoryListener.updateCategoriesFinished();

                        }
                        Toast.makeText(this, R.string.category_updated, Toast.LENGTH_LONG).show();
                    }

					SharedPreferences.Editor editor =  sharedPref.edit();
					// The new stamp is saved before the next request is built.
					editor.putString("lastUpdateCat", resultData.getString(PoCRequestFactory.BUNDLE_EXTRA_CATEGORIES));
					editor.commit();

                    /* get last place update*/
					int databaseVersionActual = DataBaseHelper.getInstance(getApplicationContext()).
                            getDataBase().getVersion();

					int validDatabaseVersionPl = sharedPref.getInt("databaseVesrion", -1);
					String lastUpdatePlace = null;

					if(validDatabaseVersionPl == databaseVersionActual)
					{
						lastUpdatePlace = sharedPref.getString("lastUpdatePl", null);

					}

					// The places stamp goes through the same version gate as the categories stamp.
					Request requestPlaces = PoCRequestFactory.getPlacesRequest(token,lastUpdatePlace);
					mRequestManager.execute(requestPlaces,this);
					mRequestList.add(requestPlaces);


				}
			}else if(request.getRequestType() == PoCRequestFactory.REQUEST_TYPE_PLACES){
				if(resultData.getString(PoCRequestFactory.BUNDLE_EXTRA_PLACES) != null)
				{
					Log.i("con", resultData.getString(PoCRequestFactory.BUNDLE_EXTRA_PLACES));
					SharedPreferences sharedPref;
					sharedPref = getSharedPreferences("lastUpdate", Context.MODE_PRIVATE);
					String lastUpdatePlace = sharedPref.getString("lastUpdatePl", null);

                    if(lastUpdatePlace == null || !lastUpdatePlace.contentEquals(resultData.getString(PoCRequestFactory.BUNDLE_EXTRA_PLACES))){
                        Toast.makeText(this, R.string.place_updated, Toast.LENGTH_LONG).show();
                    }

					SharedPreferences.Editor editor =  sharedPref.edit();
					editor.putString("lastUpdatePl", resultData.getString(PoCRequestFactory.BUNDLE_EXTRA_PLACES));
					editor.commit();

					int databaseVersionActual = DataBaseHelper.getInstance(getApplicationContext()).
							getDataBase().getVersion();

					int validDatabaseVersionRo = sharedPref.getInt("databaseVesrion", -1);
					String lastUpdateRoute = null;
					if(validDatabaseVersionRo == databaseVersionActual)
					{
						lastUpdateRoute = sharedPref.getString("lastUpdateRo", null);

					}

					// Launching a request
					Request requestRoutes = PoCRequestFactory.getRoutesRequest(token,lastUpdateRoute);
					mRequestManager.execute(requestRoutes,this);
					mRequestList.add(requestRoutes);
				}
			}
            else if(request.getRequestType() == PoCRequestFactory.REQUEST_TYPE_ROUTES) {
                if(resultData.getString(PoCRequestFactory.BUNDLE_EXTRA_ROUTES) != null)
                {
                    Log.i("con", resultData.getString(PoCRequestFactory.BUNDLE_EXTRA_ROUTES));
                    SharedPreferences sharedPref;
                    sharedPref = getSharedPreferences("lastUpdate", Context.MODE_PRIVATE);
                    String lastUpdateRoute = sharedPref.getString("lastUpdateRo", null);

                    if(lastUpdateRoute == null || !lastUpdateRoute.contentEquals(resultData.getString(PoCRequestFactory.BUNDLE_EXTRA_ROUTES))){
                        Toast.makeText(this, R.string.route_updated, Toast.LENGTH_LONG).show();
                    }

                    SharedPreferences.Editor editor =  sharedPref.edit();
                    editor.putString("lastUpdateRo", resultData.getString(PoCRequestFactory.BUNDLE_EXTRA_ROUTES));
                    editor.commit();

                    int databaseVersionActual = DataBaseHelper.getInstance(getApplicationContext()).
                            getDataBase().getVersion();
                    int validDatabaseVersionNo = sharedPref.getInt("databaseVesrion", -1);

                    String lastUpdateNotific = null;
                    if(validDatabaseVersionNo == databaseVersionActual)
                    {
                        lastUpdateNotific = sharedPref.getString("lastUpdateNo", null);

                    }
                    // Launching a request
                    Request requestNotification = PoCRequestFactory.getNotificationsRequest(token,lastUpdateNotific);
                    mRequestManager.execute(requestNotification,this);
                    mRequestList.add(requestNotification);

                }
            }
            else {
                // Any other type is handled as the notifications result.
                if(resultData.getString(PoCRequestFactory.BUNDLE_EXTRA_NOTIFICATIONS) != null)
                {
                    Log.i("con", resultData.getString(PoCRequestFactory.BUNDLE_EXTRA_NOTIFICATIONS));
                    SharedPreferences sharedPref;
                    sharedPref = getSharedPreferences("lastUpdate", Context.MODE_PRIVATE);
                    String lastUpdateNotific = sharedPref.getString("lastUpdateNo", null);

                    // Notifications use the "lastUpdateNo" key, which is only written here and is
                    // never seeded by MainActivity.
                    if(lastUpdateNotific == null || !lastUpdateNotific.contentEquals(resultData.getString(PoCRequestFactory.BUNDLE_EXTRA_NOTIFICATIONS))){
                        Toast.makeText(this, R.string.notification_updated, Toast.LENGTH_LONG).show();
                    }

                    SharedPreferences.Editor editor =  sharedPref.edit();
                    editor.putString("lastUpdateNo", resultData.getString(PoCRequestFactory.BUNDLE_EXTRA_NOTIFICATIONS));
                    int databaseVersionActual = DataBaseHelper.getInstance(getApplicationContext()).
                            getDataBase().
                            getVersion();

                    // Writing the live version only at the end means a chain that stopped early
                    // leaves the old value in place. Later stamps are then sent as null until a
                    // full run completes.
                    editor.putInt("databaseVesrion",databaseVersionActual);
                    editor.commit();


                }
            }

		}
	}

	/**
	 * The failed request is dropped and its status logged. No follow-up request is sent, so the
	 * update chain stops.
	 */
	@Override
	public void onRequestConnectionError(Request request, int statusCode) {
		if (mRequestList.contains(request)) {
			// Remove the request from the list of pending requests
			mRequestList.remove(request);
			Log.i("con_error",String.valueOf(statusCode));
		}
	}

	/**
	 * Bad data is handled the same way: the request is removed, a line is logged and the chain
	 * stops.
	 */
	@Override
	public void onRequestDataError(Request request) {
		if (mRequestList.contains(request)) {
			// Remove the request from the list of pending requests
			mRequestList.remove(request);
			Log.i("con","bad_data");
		}
	}

	/**
	 * Custom errors leave the request in the pending list.
	 */
	@Override
	public void onRequestCustomError(Request request, Bundle resultData) {
		// Do nothing here
	}

    public CategoriesUpdateListener getCategoryListener() {
        return categoryListener;
    }

    public void setCategoryListener(CategoriesUpdateListener categoryListener) {
        this.categoryListener = categoryListener;
    }

	public RoutesUpdateListener getRouteListener() {
		return routeListener;
	}

	public void setRouteListener(RoutesUpdateListener routeListener) {
		this.routeListener = routeListener;
	}

	public PlacesUpdateListener getPlaceListener() {
		return placeListener;
	}

	public void setPlaceListener(PlacesUpdateListener placeListener) {
		this.placeListener = placeListener;
	}

	public static void initImageLoader(Context context) {

		// Decoding threads run at NORM_PRIORITY - 2, which is 3. The disk cache uses MD5-hashed
		// file names. LIFO order loads the most recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 MiB
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs() // Remove for release app
				.build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

    public void setOfflineMapDownloadListener(OfflineMapDownloadListener listener){
        offlineMapDownloadListener = listener;
    }

    public OfflineMapDownloadListener getOfflineMapDownloadListener(){
        return offlineMapDownloadListener;
    }

}
