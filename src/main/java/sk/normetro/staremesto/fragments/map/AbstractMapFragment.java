/*
 * Hosts a Google map for a category of content and connects it to location, a route-tracking
 * service and saved view state. onAttach takes the data source from the activity, and onCreate
 * builds the category thumbnail and pin from it. onResume binds the tracking service if it is
 * already running, connects the location client, asks the subclass to load its data and then sets
 * up the map. The map is styled from the "settings" preferences and placed on a restored camera,
 * the city default or the user's last location. Route points arriving through coordinatesSaved are
 * drawn as polylines, and onPause undoes the bindings and clears the map.
 */
package sk.normetro.staremesto.fragments.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.List;

import sk.normetro.staremesto.MyApp;
import sk.normetro.staremesto.R;
import sk.normetro.staremesto.SettingsActivity;
import sk.normetro.staremesto.data.model.Coordinate;
import sk.normetro.staremesto.data.model.Route;
import sk.normetro.staremesto.markerClustering.DetailActivityStarter;
import sk.normetro.staremesto.tracking.service.TrackingListener;
import sk.normetro.staremesto.tracking.service.TrackingService;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.DownloadImageQueue;
import sk.normetro.staremesto.util.MyTileProvider;
import sk.normetro.staremesto.util.PinHelper;

public abstract class AbstractMapFragment extends SherlockFragment implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener,
		DetailActivityStarter, TrackingListener {

	/**
	 * Static, so every map fragment shares one set of display options; each onCreate rebuilds it
	 * with memory and disk caching and ARGB_4444 bitmaps.
	 */
	protected static DisplayImageOptions options;
	private static final LatLng BRATISLAVA = new LatLng(48.1358663, 17.1159171);
	/**
	 * Static, so it is shared by every map fragment. setUpMapIfNeeded calls notifyAll on it once
	 * mMap is set. onConnected and the subclass loaders run on the main thread, which alone sets
	 * mMap, so they do not wait for it: while mMap is still null they return.
	 */
	protected static final Object OBJ_LOCK = new Object();
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	protected BitmapDrawable categoryImage;
	protected Bitmap categoryPin;
	protected ProgressDialog dialog;
	private LocationClient mLocationClient;
	private View view = null;
	protected GoogleMap mMap = null;
	private Location currentLocation = null;
	private CameraPosition previousCameraPosition = null;
	/**
	 * Stays true until onConnected has centred the map on the user's location. It is saved and
	 * restored with the instance state, so a recreated fragment keeps its camera instead of
	 * jumping back to the default centre.
	 */
	protected boolean firstTime = true;
	protected DownloadImageQueue imageQueue = null;
	protected MapDataSource dataSourceInterface = null;

	protected TrackingService trackingService = null;
	/**
	 * Index of the last route coordinate already drawn. It is null until the first
	 * coordinatesSaved call, and onPause resets it to 0 because mMap.clear removes the drawn
	 * lines.
	 */
	protected Integer lastPointTracker = null;
	/**
	 * Set between onServiceConnected and onServiceDisconnected; onPause unbinds only while it is
	 * set.
	 */
	protected boolean binded = false;
	private TileOverlay tileOverlay = null;
	/**
	 * Zoom bounds apply only when offline tiles are on and in the listener from
	 * createCameraChangeListener.
	 */
	protected float maxZoom = 15.5f;
	protected float minZoom = 10f;
	/**
	 * Connection for the tracking service bound in onResume. On connect it registers this fragment
	 * as the service's listener so that coordinatesSaved can be delivered, then runs the
	 * onServiceConnect hook.
	 */
	protected ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			TrackingService.LocalBinder binder = (TrackingService.LocalBinder) service;
			trackingService = binder.getService();
			trackingService.registerListener(AbstractMapFragment.this);
			binded = true;
			onServiceConnect();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			binded = false;
			onServiceDisconnect();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageQueue = new DownloadImageQueue(null, getActivity()
				.getApplicationContext());
		setHasOptionsMenu(true);
		// onAttach, which runs before onCreate, has already stored the activity as
		// dataSourceInterface, so the category image path is available here.
		categoryImage = getThumbnailBitmapDrawable(dataSourceInterface
				.getCategoryImage());

		categoryPin = PinHelper.getPin(categoryImage.getBitmap());

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();

	}

	protected BitmapDrawable getThumbnailBitmapDrawable(String categoryImage) {
		String categoryImagePath = categoryImage;
		String thumbnailImage = "assets://categories/category_thumbnail_Default.png";
		Bitmap categoryBitmap = null;
		if (categoryImagePath != null) {
			String[] pathMembers = categoryImagePath.split("/");
			String image = pathMembers[pathMembers.length - 1];
			String document_id = pathMembers[pathMembers.length - 2];
			if (image != null) {
				categoryImagePath = "assets://categories/" + document_id + "/"
						+ image;

				// loadImageSync blocks the calling thread; a null result moves on to the external
				// file.
				categoryBitmap = imageLoader.loadImageSync(categoryImagePath);
				if (categoryBitmap == null) {
					String imagePath = getActivity()
							.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
							.getAbsolutePath()
							+ "/"
							+ document_id
							+ "/"
							+ image;
					File imageFile = new File(imagePath);
					if (imageFile.exists()) {
						categoryImagePath = "file://" + imagePath;
						categoryBitmap = imageLoader.loadImageSync(categoryImagePath);
					}
				}
			}
		}
		if (categoryBitmap == null) {
			categoryBitmap = imageLoader.loadImageSync(thumbnailImage);
		}

		return new BitmapDrawable(getResources(),
				categoryBitmap);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view kept from an earlier onCreateView is detached from its old parent so it can be
		// returned again.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		// Inflating the layout a second time can fail because the map fragment it declares already
		// exists; the catch then keeps and returns the earlier view.
		try {
			view = inflater.inflate(getLayoutId(), container, false);
		} catch (InflateException e) {
			/* map is already there, just return view as it is */
			e.printStackTrace();
		}
		return view;

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Drops any items added by the activity or other fragments; onOptionsItemSelected opens
		// the settings screen for the one item added here.
		menu.clear();
		menu.add(R.string.settings);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// The home button closes the activity; every other item, including the single settings
		// entry, opens SettingsActivity.
		if (item.getItemId() == android.R.id.home) {
			getActivity().finish();
			result = true;
		} else {
			Intent intent = new Intent(getActivity(), SettingsActivity.class);
			startActivity(intent);
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Stores the map type under the "mapType" key of the "mapType" preferences file and applies it
	 * to the map at once; mMap must already be set.
	 */
	private void saveMapType(int option) {
		SharedPreferences sharedPref = getActivity().getSharedPreferences(
				"mapType", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("mapType", option);
		editor.commit();
		mMap.setMapType(option);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time with a ClassCastException when the host activity does not implement
		// MapDataSource, since onCreate and onConnected depend on it.
		try {
			dataSourceInterface = (MapDataSource) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			firstTime = savedInstanceState.getBoolean("firstTime");
			// The camera is restored only when the user's location had already placed it. The
			// position waits in previousCameraPosition until setUpMapIfNeeded applies it.
			if (!firstTime) {
				double lat = savedInstanceState.getDouble("latitude");
				double lng = savedInstanceState.getDouble("longitude");
				float zoom = savedInstanceState.getFloat("zoom");
				float bear = savedInstanceState.getFloat("bearing");
				float tilt = savedInstanceState.getFloat("tilt");
				previousCameraPosition = new CameraPosition(
						new LatLng(lat, lng), zoom, tilt, bear);
			}
		} else {
			firstTime = true;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putBoolean("firstTime", firstTime);
		// Camera fields are written only when a map exists to read them from.
		if (mMap != null) {
			CameraPosition currentPosition = mMap.getCameraPosition();
			savedInstanceState.putDouble("latitude",
					currentPosition.target.latitude);
			savedInstanceState.putDouble("longitude",
					currentPosition.target.longitude);
			savedInstanceState.putFloat("zoom", currentPosition.zoom);
			savedInstanceState.putFloat("bearing", currentPosition.bearing);
			savedInstanceState.putFloat("tilt", currentPosition.tilt);
		}
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		dataSourceInterface = null;
	}

	@Override
	@SuppressLint("InlinedApi")
	public void onResume() {
		super.onResume();
		
		// The service is bound only when it is already running, so opening the map does not start
		// tracking. The application context is used here, matching the unbind in onPause.
		if (isMyServiceRunning()) {
			Intent intent = new Intent(getActivity()
					.getApplicationContext(), TrackingService.class);
			getActivity().getApplicationContext().bindService(intent,
					mConnection, Context.BIND_IMPORTANT);
		}
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getActivity()
						.getApplicationContext());
		// Location, data loading and map setup run only when Google Play services report SUCCESS;
		// otherwise none of them run on this resume.
		if (resultCode == ConnectionResult.SUCCESS) {
			setUpLocationClientIfNeeded();
			// onConnected does nothing until setUpMapIfNeeded has set mMap.
			mLocationClient.connect();
			// showAndLoadData runs before the map is set, so subclass loaders must handle a null
			// mMap. The loader in AroundMapFragment returns early and draws when its background
			// load completes.
			showAndLoadData();
			setUpMapIfNeeded();

		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (binded) {
			// don't forget to unbind service in order to unregister listener
			try {
				getActivity().getApplicationContext()
						.unbindService(mConnection);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		// A progress dialog shown by a subclass loader is dismissed so it does not remain over the
		// paused screen.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (mLocationClient != null) {
			mLocationClient.disconnect();
		}
		// Reset together with mMap.clear below, so the next coordinatesSaved call redraws the
		// route from its first point.
		lastPointTracker = 0;
		if (mMap != null) {
			mMap.clear();
		}
	}

	/**
	 * Runs on the main thread. It obtains the map once from the R.id.map_frag fragment, then on
	 * every call reapplies map type, traffic and the offline tile overlay from the "settings"
	 * preferences before placing the camera. The default centre is applied when firstTime is set,
	 * and a restored position is applied after it, so the restored position takes precedence;
	 * previousCameraPosition is used only once.
	 */
	private void setUpMapIfNeeded() {
		synchronized (OBJ_LOCK) {
			if (mMap == null) {
				mMap = ((SupportMapFragment) getFragmentManager()
						.findFragmentById(R.id.map_frag)).getMap();
			}
			if (mMap != null) {
				SharedPreferences sharedPref = getActivity()
						.getSharedPreferences("settings", Context.MODE_PRIVATE);
				int mapType = sharedPref.getInt("mapType",
						GoogleMap.MAP_TYPE_NORMAL);
				mMap.setMapType(mapType);

				boolean traffic = sharedPref.getBoolean("traffic", false);
				mMap.setTrafficEnabled(traffic);
				boolean offlineMaps = sharedPref
						.getBoolean("offlineMaps", false);
				if (offlineMaps) {

					CameraPosition cameraPosition = mMap.getCameraPosition();
					if (cameraPosition != null) {
						// With offline tiles the current zoom is pulled into [minZoom, maxZoom];
						// for example, zoom 8 gives zoomBy(10 - 8) = +2, and zoom 17 gives
						// zoomBy(15.5 - 17) = -1.5.
						if (cameraPosition.zoom < minZoom) {
							mMap.moveCamera(CameraUpdateFactory
									.zoomBy(minZoom - cameraPosition.zoom));
						} else if (cameraPosition.zoom > maxZoom) {
							mMap.moveCamera(CameraUpdateFactory
									.zoomBy(maxZoom - cameraPosition.zoom));
						}

					}
					tileOverlay = mMap.addTileOverlay(new TileOverlayOptions()
							.tileProvider(new MyTileProvider()));
				} else if (tileOverlay != null) {
					tileOverlay.remove();
				}
				if (firstTime) {
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							BRATISLAVA, 13f));
				}
				if (previousCameraPosition != null) {
					mMap.moveCamera(CameraUpdateFactory
							.newCameraPosition(previousCameraPosition));
					previousCameraPosition = null;
				}

				mMap.setMyLocationEnabled(true);
				OBJ_LOCK.notifyAll();
			}
		}
	}

	/**
	 * Subclasses attach this to the map to keep the zoom within [minZoom, maxZoom] while the user
	 * moves the camera. Each change past a bound animates back by the difference; for example,
	 * zoom 9 animates by +1.
	 */
	protected GoogleMap.OnCameraChangeListener createCameraChangeListener() {
		return new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				if (cameraPosition.zoom > maxZoom) {
					mMap.animateCamera(CameraUpdateFactory.zoomBy(maxZoom
							- cameraPosition.zoom));
				} else if (cameraPosition.zoom < minZoom) {
					mMap.animateCamera(CameraUpdateFactory.zoomBy(minZoom
							- cameraPosition.zoom));
				}
			}

		};
	}

	/**
	 * The client is created once, with this fragment as both callback targets, and reused across
	 * resumes; onResume connects it and onPause disconnects it.
	 */
	private void setUpLocationClientIfNeeded() {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(getActivity()
					.getApplicationContext(), this, // ConnectionCallbacks
					this); // OnConnectionFailedListener
		}
	}

	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		Log.i("tag", "locfailed");
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Connected to Google Play services; without the map there is nothing to centre. Waiting
		// here, on the main thread, would block the only thread that sets it.
		synchronized (OBJ_LOCK) {
			if (mMap == null) {
				return;
			}
		}

		// Applies only to the EVERYTHING data source and only before the camera has been placed.
		// The last known location centres the map at zoom 16 and clears firstTime; a null last
		// location leaves firstTime set, so the next connection tries again.
		if (firstTime
				&& dataSourceInterface.getType().equalsIgnoreCase(
						MapDataSource.EVERYTHING)) {
			currentLocation = mLocationClient.getLastLocation();
			if (currentLocation != null) {
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						currentLocation.getLatitude(), currentLocation
								.getLongitude()), 16f));
				firstTime = false;
			}
		}

	}

	@Override
	public void onDisconnected() {

	}

	/**
	 * Listener callback for the tracking service registered in mConnection. The route's
	 * coordinates are reloaded and only the points from lastPointTracker onward are drawn, so each
	 * segment starts at the last point of the previous one. For example, with 5 points and tracker
	 * 0, indices 0–4 are drawn and the tracker becomes 4; later, with 8 points, indices 4–7 are
	 * drawn and the tracker becomes 7.
	 */
	@Override
	public void coordinatesSaved(Long routeId) {
		if (mMap != null) {

			PolylineOptions rectOptions = new PolylineOptions();
			Route route = DataBaseHelper.getInstance(MyApp.getContext())
					.getDaoRoute().load(routeId);
			route.resetCoordinates();
			List<Coordinate> coordinates = route.getCoordinates();
			if (lastPointTracker == null) {
				lastPointTracker = 0;

			}

			// Nothing is drawn unless at least one point follows the last drawn one; for example,
			// 5 points with tracker 4 draw nothing.
			if (lastPointTracker < coordinates.size() - 1) {

				for (int i = lastPointTracker; i < coordinates.size(); i++) {
					Coordinate coord = coordinates.get(i);
					rectOptions.add(new LatLng(coord.getLatitude(), coord
							.getLongitude()));
				}
				rectOptions.geodesic(true).color(Color.CYAN).zIndex(5);

				rectOptions.width(5);
				lastPointTracker = coordinates.size() - 1;
				mMap.addPolyline(rectOptions);
			}
		}
	}

	@Override
	public void showErrorDialog(int errorCode) {

	}

	/**
	 * Scans every running service for one whose class name is TrackingService; Integer.MAX_VALUE
	 * lifts the limit on the number of results.
	 */
	protected boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (TrackingService.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hooks for subclasses, called from mConnection after the binding state changes.
	 */
	protected void onServiceConnect() {
	}

	protected void onServiceDisconnect() {
	}

	public abstract void showAndLoadData();

	public abstract int getLayoutId();

}
