/*
 * Shows one route on a Google map, with the places linked to it as markers. AsyncLoad reads the
 * route and its places off the main thread, then showData draws the place markers, showRoute adds
 * the start and end markers, the coloured polyline and two circles. showAndLoadData registers this
 * fragment as the MyApp place and route listener and onPause clears that registration, so database
 * changes only reach a resumed fragment. The start and stop buttons drive TrackingService, and
 * serviceIsStarting hides both buttons from a start click until a service connect or disconnect
 * callback arrives.
 */
package sk.normetro.staremesto.fragments.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;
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
import sk.normetro.staremesto.MyApp;
import sk.normetro.staremesto.R;
import sk.normetro.staremesto.data.model.Coordinate;
import sk.normetro.staremesto.data.model.Link;
import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.data.model.Route;
import sk.normetro.staremesto.data.model.dao.RouteDao;
import sk.normetro.staremesto.fragments.map.markers.PlaceMarkerAdapter;
import sk.normetro.staremesto.tracking.service.TrackingService;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.PinHelper;
import sk.normetro.staremesto.util.PlacesUpdateListener;
import sk.normetro.staremesto.util.RoutesUpdateListener;

public class RouteMapFragment extends AbstractMapFragment implements RoutesUpdateListener, PlacesUpdateListener
{
    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_map_route;
    }

    /**
     * Places linked to the route, set by AsyncLoad.onPostExecute; null before the first load and
     * also after a load that found the route deleted.
     */
    private List<Place> allPlaces=null;
    Route route = null;
    /**
     * Marker to place id, read by the info window click listener to open DetailActivity for the
     * tapped place.
     */
    private HashMap<Marker, Long> markers = null;
    /**
     * Reverse of markers, place id to marker, so deletePlace can find and remove a marker from an
     * id alone.
     */
    private HashMap<Long, Marker> markersForRemoving = null;
    /**
     * DAO used by the last load; showAndLoadData compares it by reference with the helper's
     * current DAO to decide whether a reload is needed.
     */
    private  RouteDao daoRoute;
    private TextView name;


    private Button startTracking;
    private Button stopTracking;

    /**
     * True from a start click until onServiceConnect or onServiceDisconnect; while true,
     * changeStateOfTracking hides both buttons so the user cannot press start twice or stop too
     * early.
     */
    private boolean serviceIsStarting = false;

    @Override
    public void onPause() {
        super.onPause();
        // Unregister first so no insert, update or delete callback touches the map or the marker
        // maps while the fragment is paused.
        MyApp.getInstance().setPlaceListener(null);
        MyApp.getInstance().setRouteListener(null);
        if (markers != null)
        {
            markers.clear();
        }
        if (markersForRemoving != null)
        {
            markersForRemoving.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (root != null)
        {
            name = (TextView) root.findViewById(R.id.fragment_map_route_text_name);
            startTracking = (Button) root.findViewById(R.id.fragment_map_detail_button_start);
            // Both buttons forward to the public handlers, which can also be called directly with
            // any view.
            startTracking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteMapFragment.this.onClickStartTracking(v);
                }
            });
            stopTracking = (Button) root.findViewById(R.id.fragment_map_detail_button_stop);
            stopTracking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteMapFragment.this.onClickStopTracking(v);
                }
            });
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Button state is recomputed on every resume because the service may have started or
        // stopped while the fragment was not visible.
        changeStateOfTracking();

        SharedPreferences sp = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean boolOfflineMaps = sp.getBoolean("offlineMaps", false);
        // The camera change listener comes from createCameraChangeListener in the parent and is
        // installed only when the offlineMaps setting is true; otherwise any earlier listener is
        // removed.
        if (boolOfflineMaps)
        {
            mMap.setOnCameraChangeListener(createCameraChangeListener());

        } else
        {
            mMap.setOnCameraChangeListener(null);
        }
    }

    private void showData()
    {
        // Needs mMap from setUpMapIfNeeded. This runs on the main thread, so it cannot wait for
        // the map, and without it nothing is shown.
        synchronized (OBJ_LOCK)
        {
            if (mMap == null)
            {
                return;
            }
        }
        // With no route loaded, nothing is drawn and nothing is changed.
        if (route != null) {

            if (name != null)
            {
                name.setText(route.getName().getDefaultText());
            }
            // The camera is fitted to the route only on the first display and not for the
            // EVERYTHING source; clearing firstTime afterwards keeps later redraws from moving a
            // camera the user has panned.
            if (firstTime && ( ! dataSourceInterface.getType().equalsIgnoreCase(MapDataSource.EVERYTHING)))
            {
                LatLngBounds.Builder b = new LatLngBounds.Builder();

                for (Place place : allPlaces)
                {
                    // A place without a location throws here and is left out of the bounds instead
                    // of aborting the fit.
                    try {
                        LatLng tmpLatLng = new LatLng(place.getLocation().getLatitude(), place.getLocation().getLongitude());
                        b.include(tmpLatLng);
                    } catch (NullPointerException NP)
                    {
                    }
                }

                List<Coordinate> myListCoordinates = route.getCoordinates();
                for (Coordinate coordinate: myListCoordinates)
                {
                    LatLng tmpLatLng = new LatLng(coordinate.getLatitude(), coordinate.getLongitude());
                    b.include(tmpLatLng);
                }
                // The bounds cover every located place plus every route coordinate, so the whole
                // route and its stops fit inside a 50 pixel padding.
                final LatLngBounds latLngBounds = b.build();
                try {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 50));
                } catch (IllegalStateException IS)
                {
                    // The map has no size yet, so move the camera once it is laid out
                    final View frag_map = getFragmentManager().findFragmentById(R.id.map_frag).getView();
                    if (frag_map.getViewTreeObserver().isAlive())
                    {
                        // The listener removes itself on its first call, so the camera is moved
                        // once, after the map view has a size.
                        frag_map.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @SuppressWarnings("deprecation")
                            @SuppressLint("NewApi")
                            // We check which build version we are using.
                            @Override
                            public void onGlobalLayout() {
                                // Before API 16 the removal method had the older
                                // removeGlobalOnLayoutListener name.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    frag_map.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } else {
                                    frag_map.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 50));
                            }
                        });
                    }
                }
                firstTime = false;
            }
            // Fresh maps on each draw, so ids from an earlier draw never point at markers of this
            // one.
            markers = new HashMap<>();
            markersForRemoving = new HashMap<>();

            for (Place place: allPlaces)
            {
                // A place missing its category, thumbnail, name or location throws a
                // NullPointerException and simply gets no marker.
                try {

                    showPlace(place);
                } catch (NullPointerException NP)
                {
                }
            }

            mMap.setOnInfoWindowClickListener(getMarkerClickListener());

            // The route is drawn after the places, so its start and end markers are not in the
            // marker maps and their info windows open nothing.
            showRoute();

        }

    }

    /**
     * Builds a pin icon from the place category thumbnail through PinHelper, adds a marker titled
     * with the place name and the street as snippet, and records the marker in both lookup maps.
     * The PlaceMarkerAdapter gets the new marker, the place and the thumbnail bitmap; no reference
     * to it is kept here. Throws NullPointerException when any of the place fields it reads is
     * null, which showData catches.
     */
    private void showPlace (Place place) throws NullPointerException
    {

        final BitmapDrawable iconThumb = getThumbnailBitmapDrawable(place.getCategory().getThumbnail());



        Bitmap bitmapIcon = PinHelper.getPin(iconThumb.getBitmap());
        final Marker tmpMarker = mMap.addMarker(new MarkerOptions()
                .title(place.getName().getText())
                .snippet(place.getLocation().getStreet())
                .position(new LatLng(place.getLocation().getLatitude(), place.getLocation().getLongitude()))
                .icon(BitmapDescriptorFactory.fromBitmap(bitmapIcon)));

        new PlaceMarkerAdapter(imageLoader, options, tmpMarker, place, iconThumb.getBitmap());
        markers.put(tmpMarker, place.getId());
        markersForRemoving.put(place.getId(), tmpMarker);
    }

    /**
     * Expects a route with at least one coordinate; with exactly one, the start and end markers
     * and circles all sit on the same point.
     */
    private void showRoute()
    {
        List<Coordinate> myListCoordinates = route.getCoordinates();
        // A start marker is added only for a non-empty start point name, placed on the first
        // coordinate; the end marker below uses the last one.
        if ((route.getStartPoint() != null) && ( ! route.getStartPoint().contentEquals(""))) {
            Coordinate coordinate = myListCoordinates.get(0);
            mMap.addMarker(new MarkerOptions()
                            .title(route.getStartPoint())
                            .position(new LatLng(coordinate.getLatitude(), coordinate.getLongitude()))
            );
        }

        if ((route.getEndPoint() != null) && (! route.getEndPoint().contentEquals(""))) {
            Coordinate coordinate = myListCoordinates.get(myListCoordinates.size() - 1);
            mMap.addMarker(new MarkerOptions()
                            .title(route.getEndPoint())
                            .position(new LatLng(coordinate.getLatitude(), coordinate.getLongitude()))
            );
        }

        PolylineOptions rectOptions = new PolylineOptions();

        for (Coordinate coordinate : myListCoordinates)
        {
            rectOptions.add(new LatLng(coordinate.getLatitude().doubleValue(), coordinate.getLongitude().doubleValue()));
        }
        // Geodesic segments follow the earth's curvature between consecutive coordinates.
        rectOptions.geodesic(true);

        int color;
        float zIndex;
        // Harder routes get a lower zIndex, so easier routes are drawn above them where lines
        // overlap. For example "moderate" gives semi-transparent blue (alpha 200) at zIndex 2, a
        // null difficulty gives opaque cyan at 5, and any unrecognised string gives green at 4.
        // "extremely_difficult" and "difficult" share the same red and differ only in zIndex, 0
        // and 1.
        if (route.getDifficulty() == null)
        {
            color = Color.CYAN;
            zIndex = 5;
        } else if (route.getDifficulty().contentEquals("extremely_difficult"))
        {
            color = Color.argb(200, 255, 0, 0);
            zIndex = 0;
        } else if (route.getDifficulty().contentEquals("difficult")) {
            color = Color.argb(200, 255, 0, 0);
            zIndex = 1;
        } else if (route.getDifficulty().contentEquals("moderate")) {
            color = Color.argb(200, 0, 0, 255);
            zIndex = 2;
        } else if (route.getDifficulty().contentEquals("easy")) {
            color = Color.argb(200, 0, 255, 0);
            zIndex = 3;
        } else {
            color = Color.argb(200, 0, 255, 0);
            zIndex = 4;
        }
        rectOptions.color(color);
        rectOptions.zIndex(zIndex);

        rectOptions.width(5);
        mMap.addPolyline(rectOptions);

        // Both circles use the route's colour and zIndex with a 10 metre radius; the start circle
        // is filled and the end circle is only outlined, which tells the direction of the route.
        Coordinate startCoordinate = myListCoordinates.get(0);
        Coordinate endCoordinate = myListCoordinates.get(myListCoordinates.size() - 1);

        CircleOptions startCircle = new CircleOptions()
                .center(new LatLng(startCoordinate.getLatitude(), startCoordinate.getLongitude()))
                .radius(10)
                .zIndex(zIndex)
                .strokeColor(color)
                .strokeWidth(5)
                .fillColor(color);

        mMap.addCircle(startCircle);

        CircleOptions endCircle = new CircleOptions()
                .center(new LatLng(endCoordinate.getLatitude(), endCoordinate.getLongitude()))
                .radius(10)
                .zIndex(zIndex)
                .strokeWidth(5)
                .strokeColor(color)
                .fillColor(Color.TRANSPARENT);
        mMap.addCircle(endCircle);

    }

    private GoogleMap.OnInfoWindowClickListener getMarkerClickListener()
    {
        return new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Only place markers are keys in markers, so a null lookup means a start or end
                // marker and the tap is ignored.
                if (markers.get(marker) != null)
                {
                    Intent myIntent = new Intent (getActivity().getApplicationContext(), DetailActivity.class);
                    myIntent.putExtra("placeId", markers.get(marker));
                    RouteMapFragment.this.startActivity(myIntent);
                }
            }
        };
    }

    @Override
    public void showAndLoadData() {

        MyApp.getInstance().setPlaceListener(this);
        MyApp.getInstance().setRouteListener(this);

        // Reloads when nothing is loaded yet or when the helper now returns a different DAO object
        // than the one used for the last load; otherwise it redraws from the route and places
        // already held.
        if ((route == null) || ( daoRoute != DataBaseHelper.getInstance(getActivity().getApplicationContext()).getDaoRoute()))
        {
            AsyncLoad task = new AsyncLoad();
            task.execute();
        } else
        {
            showData();
        }
    }

    @Override
    public void startDetail(int position) {
        Intent myIntent = new Intent (getActivity().getApplicationContext(), DetailActivity.class);
        // The position indexes allPlaces, so it must come from a list built from that same list.
        myIntent.putExtra("placeId", allPlaces.get(position).getId());
        startActivity(myIntent);
    }

    @SuppressLint("InlinedApi")
    public void onClickStartTracking(View view) {
        // Set before starting the service so changeStateOfTracking below hides both buttons until
        // the connect callback clears the flag.
        serviceIsStarting = true;
        TrackingService.startTracking(getActivity().getApplicationContext(), route.getCategoryId(), MapDataSource.ROUTE, route.getCategory().getName().getText());
        // Binding is attempted only when isMyServiceRunning already reports the service; the flag
        // stays set until a connect or disconnect callback clears it.
        if (isMyServiceRunning()) {
            Intent mIntent = new Intent(getActivity(), TrackingService.class);
            getActivity().getApplicationContext().bindService(mIntent, mConnection, Context.BIND_IMPORTANT);
            Log.i("bezi", "OK");
        }
        changeStateOfTracking();
    }

    /**
     * Needs a bound trackingService. Saves the recorded track, detaches the listener, marks the
     * fragment unbound and then unbinds, in that order, so the service is no longer used after
     * unbindService.
     */
    public void onClickStopTracking(View view) {
        trackingService.onSaveClick();
        trackingService.unregisterListener();
        binded = false;
        getActivity().getApplicationContext().unbindService(mConnection);
        changeStateOfTracking();
    }

    /**
     * Same sequence as stopping, but the service is told to cancel the track instead of saving it.
     */
    public void onClickCancelTracking(View view) {
        trackingService.onCancelClick();
        trackingService.unregisterListener();
        binded = false;
        getActivity().getApplicationContext().unbindService(mConnection);
        changeStateOfTracking();
    }

    /**
     * Three states: starting hides both buttons, a running service shows only stop, and a stopped
     * one shows only start. Does nothing before the buttons are found in onCreateView.
     */
    public void changeStateOfTracking() {
        if (startTracking != null && stopTracking != null) {
            if (!serviceIsStarting) {
                if (!isMyServiceRunning()) {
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

    @Override
    protected void onServiceConnect() {
        super.onServiceConnect();
        serviceIsStarting = false;
        changeStateOfTracking();
    }

    @Override
    protected void onServiceDisconnect()
    {
        super.onServiceDisconnect();
        serviceIsStarting = false;
        changeStateOfTracking();
    }

    /**
     * Inserts and updates of places are ignored; only deletions change this map.
     */
    @Override
    public void insertPlace(Long insertedID) {

    }

    @Override
    public void updatePlace(Long updatedID) {

    }

    @Override
    public void deletePlace(Long deletedID) {
        if (allPlaces != null)
        {
            for (Place place : allPlaces)
            {
                // The marker is removed from the map and from both maps before the place leaves
                // allPlaces, and the break ends the for-each loop right after the list is changed,
                // so iteration does not continue over a modified list.
                if ((place.getId()).longValue() == deletedID.longValue())
                {
                    final Marker tmpMarker = markersForRemoving.get(deletedID);
                    if (tmpMarker != null)
                    {
                        tmpMarker.remove();
                        markers.remove(tmpMarker);
                        markersForRemoving.remove(deletedID);
                    }
                    allPlaces.remove(place);
                    break;
                }
            }
        }
    }

    @Override
    public void insertRoute(Long insertedID) {

    }

    @Override
    public void updateRoute(Long updatedID) {
        // Only an update of the displayed route matters. All marker bookkeeping and every map
        // overlay are cleared, lastPointTracker goes back to 0 and the route is loaded and drawn
        // again from scratch.
        if (route.getId().longValue() == updatedID.longValue())
        {
            if (markers != null)
            {
                markers.clear();
            }
            if (markersForRemoving != null)
            {
                markersForRemoving.clear();
            }
            lastPointTracker = 0;
            if (mMap != null)
            {
                mMap.clear();
            }
            AsyncLoad task = new AsyncLoad();
            task.execute();
        }
    }

    @Override
    public void deleteRoute(Long deletedID) {
        // Deleting the displayed route closes the hosting activity.
        if (route.getId().longValue() == deletedID.longValue())
        {
            getActivity().finish();
        }
    }

    private class AsyncLoad extends AsyncTask<Void, Void, List<Place>>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<Place> doInBackground(Void...params) {

            // Stored so the next showAndLoadData can tell whether the DAO it loaded from is still
            // current.
            daoRoute = DataBaseHelper.getInstance(getActivity().getApplicationContext()).getDaoRoute();
            route = daoRoute.load(dataSourceInterface.getId());
            // The route no longer exists: the toast is posted to the UI thread, the activity is
            // closed and null is returned. onPostExecute then sets allPlaces to null and showData
            // draws nothing because route is null.
            if (route == null)
            {
                // A toast has to be shown from the UI thread
                final Context context = getActivity().getApplicationContext();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.route_deleted, Toast.LENGTH_LONG).show();
                    }
                });
                getActivity().finish();
                return null;
            } else {

                List<Link> links = route.getLinks();
                ArrayList<Place> allPlacesLoc = new ArrayList<>();
                // Links without a place are skipped, so the result holds only real places, in link
                // order.
                for (Link link : links) {
                    Place acPlace = link.getPlace();
                    if (acPlace != null) {
                        allPlacesLoc.add(acPlace);
                    }
                }
                return allPlacesLoc;
            }
        }

        @Override
        protected void onPostExecute(List<Place> result) {
            // Runs on the main thread, so allPlaces and the drawing in showData are both handled
            // there.
            allPlaces = result;
            Log.i("End Executing", "--");
            showData();
        }
    }
}
