/*
 * Shows one category's places and routes on a Google map and keeps the route layer in step with
 * database changes. showAndLoadData registers the fragment with MyApp for category, place and
 * route updates. It then either redraws the cached lists through showData or runs AsyncLoad, which
 * reads the category's relations off the main thread and hands the result to showData. showData
 * fits the camera once, feeds places into a MarkerClusterer and draws each route with showRoute,
 * which records a midpoint marker in the markers map that the info-window listener reads. Route
 * callbacks edit allRoutes and redraw; onPause unregisters the listeners, and the tracking buttons
 * drive TrackingService.
 */
package sk.normetro.staremesto.fragments.map;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sk.normetro.staremesto.DetailActivity;
import sk.normetro.staremesto.DetailRouteActivity;
import sk.normetro.staremesto.MyApp;
import sk.normetro.staremesto.R;
import sk.normetro.staremesto.data.model.Coordinate;
import sk.normetro.staremesto.data.model.MultiLanguageText;
import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.data.model.RelationCategoryToSpatial;
import sk.normetro.staremesto.data.model.Route;
import sk.normetro.staremesto.data.model.dao.RelationCategoryToSpatialDao;
import sk.normetro.staremesto.fragments.map.markers.RouteMarkerAdapter;
import sk.normetro.staremesto.markerClustering.MarkerClusterer;
import sk.normetro.staremesto.markerClustering.MarkerPoint;
import sk.normetro.staremesto.tracking.service.TrackingService;
import sk.normetro.staremesto.util.CategoriesUpdateListener;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.PlacesUpdateListener;
import sk.normetro.staremesto.util.RoutesUpdateListener;

/**
 * Receives update callbacks from MyApp while registered, from showAndLoadData until onPause sets
 * the listeners to null.
 */
public class CategoryMapFragment extends AbstractMapFragment implements
		CategoriesUpdateListener, PlacesUpdateListener, RoutesUpdateListener {

		/**
		 * Filled by AsyncLoad; positions in this list are the indexes that MarkerPoint carries and
		 * that startDetail reads back.
		 */
		private List<Place> allPlaces = null;
		/**
		 * Routes of the category that had a system id at load time, plus routes added later by
		 * insertRoute or updateRoute.
		 */
		private List<Route> allRoutes = null;
		private Button startTracking, stopTracking;
		private MarkerClusterer clusterer = null;
		/**
		 * Maps each route midpoint marker to its type and id for info-window clicks; replaced with
		 * a new map before every full redraw.
		 */
		private HashMap<Marker, Touple> markers = null;
		/**
		 * True from a start click until the service connects or disconnects; while true,
		 * changeStateOfTracking hides both tracking buttons.
		 */
		private boolean serviceIsStarting = false;
		/**
		 * The DAO instance used at the last load or route change; showAndLoadData compares it by
		 * identity with the helper's current DAO and reloads if they differ.
		 */
		private RelationCategoryToSpatialDao relationDao = null;

		// // // // // // // // // // // // //
		// OVERRIDE METHODS //
		// // // // // // // // // // // // //
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = super.onCreateView(inflater, container,
					savedInstanceState);
			// If the base class returns no view, both buttons stay null, and changeStateOfTracking
			// then does nothing.
			if (view != null) {
				startTracking = (Button) view
						.findViewById(R.id.fragment_map_category_button_start);
				startTracking.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onClickStartTracking(v);
					}
				});
				stopTracking = (Button) view
						.findViewById(R.id.fragment_map_category_button_stop);
				stopTracking.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onClickStopTracking(v);
					}
				});
			}
			return view;
		}

		@Override
		public int getLayoutId() {
			return R.layout.fragment_map_category;
		}

		@Override
		public void onPause() {
			super.onPause();
			// Unregisters all three update listeners; showAndLoadData registers them again.
			MyApp.getInstance().setCategoryListener(null);
			MyApp.getInstance().setPlaceListener(null);
			MyApp.getInstance().setRouteListener(null);
			// Drops the marker lookup and the clustered markers; showData builds both again.
			if (markers != null) {
				markers.clear();
			}
			if (clusterer != null) {
				clusterer.clear();
			}
		}

		@Override
		public void onResume() {
			super.onResume();
			// Button visibility is refreshed on every resume, since the service may have started
			// or stopped meanwhile.
			changeStateOfTracking();
			// The offlineMaps setting decides whether a camera change listener is installed: on
			// the clusterer when one exists, otherwise directly on the map.
			if (clusterer != null) {
				boolean offlineMaps = getActivity().getSharedPreferences(
						"settings", Context.MODE_PRIVATE).getBoolean(
						"offlineMaps", false);
				if (offlineMaps) {
					clusterer.setCameraChangeListener(createCameraChangeListener());
				} else {
					clusterer.setCameraChangeListener(null);
				}
			} else {
				boolean offlineMaps = getActivity().getSharedPreferences(
						"settings", Context.MODE_PRIVATE).getBoolean(
						"offlineMaps", false);
				if (offlineMaps) {
					if (mMap != null) {
						mMap.setOnCameraChangeListener(createCameraChangeListener());
					}
				} else {
					if (mMap != null) {
						mMap.setOnCameraChangeListener(null);
					}
				}
			}
		}

		// // // // // // // // // // // // //
		// PRIVATE METHODS //
		// // // // // // // // // // // // //
		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		private void showData() {
			// Needs mMap from setUpMapIfNeeded. This runs on the main thread, so it cannot wait for
			// the map, and without it nothing is shown.
			synchronized (OBJ_LOCK) {
				if (mMap == null) {
					return;
				}
			}
			// With neither list loaded yet, nothing is drawn.
			if (allPlaces != null || allRoutes != null) {
				// The camera is fitted only on the first display and never in EVERYTHING mode;
				// firstTime is cleared afterwards, so later redraws keep the user's view.
				if (firstTime
						&& !dataSourceInterface.getType().equalsIgnoreCase(
								MapDataSource.EVERYTHING)) {
					// show all points without animation
					LatLngBounds.Builder bc = new LatLngBounds.Builder();
					LatLng tempLatLng;
					// Bounds are built only around at least one point.
					boolean included = false;
					// A place with no location throws inside the try and is simply left out of the
					// bounds.
					for (Place place : allPlaces) {
						try {
							tempLatLng = new LatLng(place.getLocation()
									.getLatitude(), place.getLocation()
									.getLongitude());
							bc.include(tempLatLng);
							included = true;
						} catch (NullPointerException e) {
						}
					}
					for (Route r : allRoutes) {
						for (Coordinate c : r.getCoordinates()) {
							tempLatLng = new LatLng(c.getLatitude(),
									c.getLongitude());
							bc.include(tempLatLng);
							included = true;
						}
					}
					// LatLngBounds.Builder.build throws IllegalStateException when no point was
					// included, so the camera only moves if at least one point was added.
					if (included) {
						final LatLngBounds latLngBounds = bc.build();
						try {
							// newLatLngBounds with 50 pixels of padding throws
							// IllegalStateException while the map view has no size yet, which the
							// catch handles.
							mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 50));
						} catch(IllegalStateException e) {
							// map has no size yet, move the camera once it is laid out
							final View mapView = getFragmentManager().findFragmentById(R.id.map_frag).getView();
							if (mapView.getViewTreeObserver().isAlive()) {
								// The layout listener removes itself first, so the camera is moved
								// only once, after the first layout pass.
								mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

									@SuppressLint("NewApi")
									@Override
									public void onGlobalLayout() {
										// In older versions of android (prior 4.1) you need to use the deprecated one.
										if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
											mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
										} else {
											mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
										}
										mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 50));
									}
								});
							}
						}
					}

					firstTime = false;
				}
				// show points
				if (allPlaces != null && allPlaces.size() != 0) {
					// Each call builds a fresh clusterer from the shared image loader, options and
					// category pin; an empty place list leaves any previous clusterer in place.
					clusterer = new MarkerClusterer(mMap, getActivity(), 10.0, CategoryMapFragment.this, imageLoader,
					options, categoryPin, categoryImage.getBitmap());
					// i is the place's position in allPlaces, which startDetail indexes.
					int i = 0;
					for (Place aP : allPlaces) {
						if (aP != null && aP.getLocation() != null) {
							LatLng pp = new LatLng(aP.getLocation().getLatitude(), aP
									.getLocation().getLongitude());
							MarkerPoint mp = new MarkerPoint(pp, aP, i);
							clusterer.addCluster(mp);
						}
						// The index advances even for skipped places, so it stays aligned with
						// allPlaces: for places [A, B without location, C], C gets index 2 and
						// startDetail(2) opens C.
						i++;
					}
					SharedPreferences sharedPreferences = getActivity()
							.getSharedPreferences("settings",
									Context.MODE_PRIVATE);
					// Same offlineMaps rule as onResume, applied to the new clusterer before
					// start.
					if (sharedPreferences.getBoolean("offlineMaps", false)) {
						clusterer.setCameraChangeListener(createCameraChangeListener());
					} else {
						clusterer.setCameraChangeListener(null);
					}
					clusterer.start();
					Log.i("tag", "start");
				}
				
				// set marker click listener
				if (dataSourceInterface.getType().contentEquals(MapDataSource.ROUTE)) {
					mMap.setOnInfoWindowClickListener(getMarkerClickListener());
				}

				// show routes
				markers = new HashMap<Marker, Touple>();
				for (Route route : allRoutes) {
					showRoute(route);
				}
			}
		}

		/**
		 * Draws one route as a geodesic polyline, with a filled circle at its first coordinate, a
		 * hollow circle at its last, and, outside DETAIL mode, a marker at its middle coordinate.
		 */
		private void showRoute(Route route) {
			List<Coordinate> coor = route.getCoordinates();
			PolylineOptions pO = new PolylineOptions();
			for (Coordinate p : coor) {
				pO.add(new LatLng(p.getLatitude(), p.getLongitude()));
			}
			pO.geodesic(true);

            String description = null;
            String[] difficultyNames = getResources().getStringArray(
                    R.array.route_difficulty);
            int color;
            float zIdex ;
            
            // A null difficulty marks the user's own route, drawn cyan on the highest z-index (5).
            // Known difficulties stack from extremely difficult at 0 to very easy at 4, and any
            // unrecognised string falls to the very easy branch.
            if(route.getDifficulty() == null) {
            	// my routes
                color = Color.CYAN;
                zIdex = 5f;
            } else {
            	if (route.getDifficulty().contentEquals("extremely_difficult")) {
                    // extremely difficult
                    color = Color.argb(200, 255, 0, 0);
                    zIdex = 0f;
                    // route_difficulty is indexed 0 to 4, so the array needs at least five
                    // entries.
                    description = difficultyNames[4];
                } else if (route.getDifficulty().contentEquals("difficult")) {
                    // difficult
                    color = Color.argb(200, 255, 0, 0);
                    zIdex = 1f;
                    description = difficultyNames[3];
                } else if (route.getDifficulty().contentEquals("moderate")) {
                    // moderate
                    color = Color.argb(200, 0, 0, 255);
                    zIdex = 2f;
                    description = difficultyNames[2];
                } else if (route.getDifficulty().contentEquals("easy")) {
                	// easy
                    color = Color.argb(200, 0, 255, 0);
                    zIdex = 3f;
                    description = difficultyNames[1];
                } else {
                    // very easy
                    color = Color.argb(200, 0, 255, 0);
                    zIdex = 4f;
                    description = difficultyNames[0];
                }
            }
			pO.color(color);
			pO.zIndex(zIdex);
			pO.width(5);
			mMap.addPolyline(pO);

			// A route with no coordinates gets only an empty polyline: no circles and no marker.
			if (coor.size() != 0) {
				Coordinate start = coor.get(0);
				Coordinate end = coor.get(coor.size() - 1);
				// add circle on start point of the route
				CircleOptions cOpt = new CircleOptions()
						.center(
								new LatLng(start.getLatitude(), start
										.getLongitude())).radius(10)
						.zIndex(zIdex).strokeColor(color).strokeWidth(5)
						.fillColor(color);
				// Both circles share the polyline's colour and z-index, so they stack with their
				// route.
				mMap.addCircle(cOpt);

				// add circle on end point of the route
				cOpt = new CircleOptions().center(
						new LatLng(end.getLatitude(), end.getLongitude()))
						.radius(10).zIndex(zIdex).strokeWidth(5)
						.strokeColor(color).fillColor(Color.TRANSPARENT);
				mMap.addCircle(cOpt);

				if (!dataSourceInterface.getType().contentEquals(
						MapDataSource.DETAIL)) {
					// add marker on half of the route
					int position = coor.size() / 2;
					Coordinate middle = coor.get(position);

					// description stays null only for the user's own routes.
					if (description == null) {
						description = "my route";
					}
					MultiLanguageText mlt = route.getName();
					String title;
					if (mlt != null) {
						title = mlt.getText();
					} else {
						title = "No title";
					}
					Marker m = mMap.addMarker(new MarkerOptions().title(title)
							.snippet(description)
							.position(
									new LatLng(middle.getLatitude(), middle
											.getLongitude()))
							.icon(BitmapDescriptorFactory
									.fromBitmap(categoryPin)));

					// Only the constructor call matters here; the adapter object is not kept in
					// this class.
					new RouteMarkerAdapter(
							imageLoader, options, m, route);
					// Registers the marker so that the info-window listener and onRouteClick can
					// find the route id.
					markers.put(m, new Touple(MapDataSource.ROUTE, route.getId()));
				}
			}
		}

		/**
		 * Opens the route detail for a marker; the marker must be in markers, otherwise get
		 * returns null and reading id throws.
		 */
		private void onRouteClick(Marker marker) {
			Intent intent = new Intent(getActivity()
					.getApplicationContext(), DetailRouteActivity.class);
			intent.putExtra("routeId", markers.get(marker).id);
			intent.putExtra("categoryName",
					dataSourceInterface.getCategoryName());
			startActivity(intent);
		}

		/**
		 * Looks up the clicked marker in markers and opens the place or route detail according to
		 * the stored type; markers with no entry are ignored.
		 */
		private GoogleMap.OnInfoWindowClickListener getMarkerClickListener() {
			return new GoogleMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker marker) {
					if (markers.get(marker) != null) {
						if (markers.get(marker).type
								.contentEquals(MapDataSource.PLACE)) {
							Intent intent = new Intent(getActivity()
									.getApplicationContext(), DetailActivity.class);
							intent.putExtra("placeId", markers.get(marker).id);
							intent.putExtra("categoryName",
									dataSourceInterface.getCategoryName());
							startActivity(intent);
						} else if (markers.get(marker).type
								.contentEquals(MapDataSource.ROUTE)) {
							Intent intent = new Intent(getActivity()
									.getApplicationContext(),
									DetailRouteActivity.class);
							intent.putExtra("routeId", markers.get(marker).id);
							intent.putExtra("categoryName",
									dataSourceInterface.getCategoryName());
							startActivity(intent);
						}
					}
				}
			};
		}

		// // // // // // // // // // // // //
		// IMPLEMENT DATA UPDATE INTERFACE //
		// // // // // // // // // // // // //
		@Override
		public void showAndLoadData() {
			MyApp.getInstance().setCategoryListener(this);
			MyApp.getInstance().setPlaceListener(this);
			MyApp.getInstance().setRouteListener(this);

			// Cached lists are reused only when at least one place or route is loaded and
			// relationDao is still the same instance the helper returns; otherwise everything is
			// reloaded in the background.
			if (((allPlaces != null && allPlaces.size() >= 1) || (allRoutes != null && allRoutes.size() >= 1))
					&& (relationDao == DataBaseHelper.getInstance(getActivity().getApplicationContext()).getDaoRelationCategoryToSpatial())) {
				showData();
			} else {
				AsyncLoad task = new AsyncLoad();
				task.execute();
			}
		}

		@Override
		public void startDetail(int pos) {
			Intent intent = new Intent(getActivity().getApplicationContext(),
					DetailActivity.class);
			intent.putExtra("placeId", allPlaces.get(pos).getId());
			intent.putExtra("categoryName",
					dataSourceInterface.getCategoryName());
			startActivity(intent);
		}

		// // // // // // // //
		// TRACKING METHODS //
		// // // // // // // //
		@SuppressLint("InlinedApi")
		public void onClickStartTracking(View v) {
			LocationManager lManager = (LocationManager) getActivity().getSystemService(
					Context.LOCATION_SERVICE);
			// Tracking starts only when the GPS provider is enabled; otherwise a dialog offers the
			// location settings.
			if (lManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				System.out.println("GPS ENABLED");
				// Set before the start call, so changeStateOfTracking hides both buttons until
				// onServiceConnect or onServiceDisconnect clears the flag.
				this.serviceIsStarting = true;
				TrackingService.startTracking(getActivity().getApplicationContext(),
						dataSourceInterface.getId(),
						dataSourceInterface.getType(),
						dataSourceInterface.getCategoryName());
				// Binding happens only when the service already reports running. It uses the
				// application context, so the stop and cancel paths unbind through the same
				// context.
				if (isMyServiceRunning()) {
					Intent intent = new Intent(getActivity(),
							TrackingService.class);
					getActivity().getApplicationContext().bindService(intent, mConnection,
							Context.BIND_IMPORTANT);
					Log.i("bezi", "OK");
				}
				changeStateOfTracking();
			} else {
				System.out.println("GPS DISABLED");
				createAlertDialog();
			}
		}

		/**
		 * The positive button opens the system location settings; the negative button only
		 * dismisses the dialog.
		 */
		public void createAlertDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.alert_dialog_tracking_message)
					.setTitle(R.string.alert_dialog_tracking_title);
			builder.setPositiveButton(R.string.alert_dialog_tracking_accpet,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							CategoryMapFragment.this.startActivity(new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						}
					});
			builder.setNegativeButton(R.string.alert_dialog_tracking_decline,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// User cancelled the dialog
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		}

		/**
		 * Saves the recording and unbinds; trackingService must already be connected, since it is
		 * dereferenced without a null check.
		 */
		public void onClickStopTracking(View v) {
			trackingService.onSaveClick();
			trackingService.unregisterListener();
			binded = false;
			try {
				// unbindService throws IllegalArgumentException when the connection is not bound;
				// this is caught so the buttons are still refreshed.
				getActivity().getApplicationContext().unbindService(mConnection);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			changeStateOfTracking();
		}

		/**
		 * Same sequence as the stop click, but the recording is discarded through onCancelClick
		 * instead of saved.
		 */
		public void onClickCancelTracking(View v) {
			trackingService.onCancelClick();
			trackingService.unregisterListener();
			binded = false;
			try {
				getActivity().getApplicationContext().unbindService(mConnection);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			changeStateOfTracking();
		}

		/**
		 * In ROUTE mode with no start pending, exactly one button is shown: start if the service
		 * is not running, stop if it is. In every other case both buttons are hidden, and the
		 * method does nothing before the buttons exist.
		 */
		public void changeStateOfTracking() {
			if (stopTracking != null && startTracking != null) {
				if (this.dataSourceInterface.getType().equalsIgnoreCase(
						MapDataSource.ROUTE)
						&& this.serviceIsStarting == false) {
					if (this.isMyServiceRunning() == false) {
						startTracking.setVisibility(View.VISIBLE);
						stopTracking.setVisibility(View.GONE);
					} else {
						startTracking.setVisibility(View.GONE);
						stopTracking.setVisibility(View.VISIBLE);
					}
				} else {
					startTracking.setVisibility(View.GONE);
					stopTracking.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * A connection or a disconnection ends the starting phase, so the buttons can show the
		 * real state again.
		 */
		@Override
		protected void onServiceConnect() {
			super.onServiceConnect();
			this.serviceIsStarting = false;
			this.changeStateOfTracking();
		}

		@Override
		protected void onServiceDisconnect() {
			super.onServiceDisconnect();
			this.serviceIsStarting = false;
			this.changeStateOfTracking();
		}

		// // // // // // // // // // // // //
		// IMPLEMENT ROUTE UPDATES METHODS //
		// // // // // // // // // // // // //
		@Override
		public void insertRoute(Long routeId) {

			if (allRoutes != null
					&& dataSourceInterface.getType().contentEquals(
							MapDataSource.ROUTE)) {

				Route route = DataBaseHelper.getInstance(getActivity().getApplicationContext()).getDaoRoute()
						.load(routeId);

				// Refreshing relationDao keeps the identity check in showAndLoadData passing, so
				// the cache, now including this route, is reused.
				relationDao = DataBaseHelper.getInstance(getActivity().getApplicationContext()).getDaoRelationCategoryToSpatial();
				List<RelationCategoryToSpatial> relations = route.getCategoriesRelation();

				boolean naslo = false;
				long category = dataSourceInterface.getId();
				for (RelationCategoryToSpatial r : relations) {
					if (r.getCategoryId() == category) {
						naslo = true;
						break;
					}
				}

				if (naslo) {
					allRoutes.add(route);
					showRoute(route);
				}
			}
		}

		@Override
		public void updateRoute(Long routeId) {

			if (allRoutes != null
					&& dataSourceInterface.getType().contentEquals(
							MapDataSource.ROUTE)) {

				boolean deleted = false;

				relationDao = DataBaseHelper.getInstance(getActivity().getApplicationContext()).getDaoRelationCategoryToSpatial();

				for (Route r : allRoutes) {
					if (r.getId().longValue() == routeId.longValue()) {
						// Removing inside the for-each is followed at once by break, so the
						// iterator is never advanced after the change and no
						// ConcurrentModificationException occurs.
						allRoutes.remove(r);
						deleted = true;
						break;
					}
				}

				Route route = DataBaseHelper.getInstance(getActivity().getApplicationContext()).getDaoRoute()
						.load(routeId);

				List<RelationCategoryToSpatial> relations = route.getCategoriesRelation();

				boolean naslo = false;
				long category = dataSourceInterface.getId();
				for (RelationCategoryToSpatial r : relations) {
					if (r.getCategoryId() == category) {
						naslo = true;
						break;
					}
				}

				// Nothing changes when the route was not shown before and does not belong to the
				// category now.
				if (naslo == false && deleted == false) {
					return;
				} else if (naslo == true) {
					allRoutes.add(route);
				}

				if (deleted) {
					if (mMap != null) {
						// GoogleMap.clear removes every marker, polyline and circle, including
						// clustered place markers, so only the routes are redrawn after it.
						mMap.clear();
					}
					lastPointTracker = 0;
					markers = new HashMap<Marker, Touple>();
					for (Route r : allRoutes) {
						showRoute(r);
					}
				} else {
					showRoute(route);
				}
			}
		}

		@Override
		public void deleteRoute(Long routeId) {
			if (allRoutes != null
					&& dataSourceInterface.getType().contentEquals(
							MapDataSource.ROUTE)) {
				boolean deleted = false;
				relationDao = DataBaseHelper.getInstance(getActivity().getApplicationContext()).getDaoRelationCategoryToSpatial();
				for (Route r : allRoutes) {
					if (r.getId().longValue() == routeId.longValue()) {
						allRoutes.remove(r);
						deleted = true;
						break;
					}
				}
				if (deleted) {
					if (mMap != null) {
						mMap.clear();
					}
					lastPointTracker = 0;
					markers = new HashMap<Marker, Touple>();
					for (Route r : allRoutes) {
						showRoute(r);
					}
				}
			}
		}

		// // // // // // // // // // // // // // // // //
		// IMPLEMENT PLACES UPDATES METHODS //
		// // // // // // // // // // // // // // // // //
		@Override
		public void insertPlace(Long id) {

		}

		@Override
		public void updatePlace(Long id) {

		}

		@Override
		public void deletePlace(Long id) {

		}

		// // // // // // // // // // // // // // // // // // //
		// IMPLEMENT CATEGORIES UPDATES METHODS //
		// // // // // // // // // // // // // // // // // // //
		@Override
		public void insertCategory(Long id) {

		}

		@Override
		public void updateCategory(Long id) {

		}

		@Override
		public void deleteCategory(Long id) {
			Long categoryId = dataSourceInterface.getId();
			if (categoryId == id || (id != null && id.equals(categoryId))) {
				// finish activity
				getActivity().finish();
			}
		}

		@Override
		public void updateCategoriesFinished() {
		}

		// // // // // // // // //
		// INNER CLASS //
		// // // // // // // // //
		/**
		 * Return new places within category
		 */
		private class AsyncLoad extends AsyncTask<Void, Void, List<Place>> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected List<Place> doInBackground(Void... params) {
				List<Place> places = new ArrayList<Place>();
				List<Route> routes = new ArrayList<Route>();

				relationDao = DataBaseHelper.getInstance(getActivity().getApplicationContext()).getDaoRelationCategoryToSpatial();
				List<RelationCategoryToSpatial> relations = relationDao.queryBuilder()
						.where(RelationCategoryToSpatialDao.Properties.CategoryId.eq(dataSourceInterface.getId().longValue())).list();

				// A category without relations is treated as deleted: onPostExecute gets null and
				// closes the activity with a toast.
				if (relations == null || relations.size() == 0) {
					// Returning null rather than an empty list is what onPostExecute treats as a
					// deleted category.
					return null;
				}

				for (RelationCategoryToSpatial t : relations) {
					if (t.getPlaceId() == null) {
						Route route = t.getRoute();
						if (route.getSystemId() != null) {
							routes.add(route);
						}
					} else {
						places.add(t.getPlace());
					}
				}

				allPlaces = places;
				allRoutes = routes;
				return places;
			}

			@Override
			protected void onPostExecute(List<Place> result) {
				allPlaces = result;
				if (result == null) {
					getActivity().finish();
					Toast.makeText(getActivity().getApplicationContext(), R.string.category_deleted,
							Toast.LENGTH_LONG).show();
				}
				Log.i("End Executing", "--");
				showData();

			}

		}

		/**
		 * Pair of values: the data type (MapDataSource.ROUTE or
		 * MapDataSource.PLACE) and the id of the route or place.
		 */
		private class Touple {

			public String type;
			public Long id;

			public Touple(String type, Long id) {
				this.type = type;
				this.id = id;
			}

		}


}
