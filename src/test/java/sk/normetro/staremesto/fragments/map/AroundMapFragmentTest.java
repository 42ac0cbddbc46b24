/*
 * Starts MainActivity against a local AppServer serving stubs/server/data, polls until the app's
 * request list is empty, then gives the LocationManager a GPS fix and opens the sixth tab. The
 * map's marker positions are compared with the positions of the places stored in the database,
 * both as sets of "lat,lng" strings. The camera must be centred on the fix at zoom 16, and pausing
 * and resuming the activity must bring back the same markers. The server and
 * DownloadImageQueue.ROOT are shared state, which restore stops and resets after the test.
 */
package sk.normetro.staremesto.fragments.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;
import sk.normetro.staremesto.MainActivity;
import sk.normetro.staremesto.MyApp;
import sk.normetro.staremesto.R;
import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.DownloadImageQueue;

/** The around map, MainActivity's sixth tab, whose MapDataSource asks for every place. */
@RunWith(RobolectricTestRunner.class)
public class AroundMapFragmentTest {

	private final String root = DownloadImageQueue.ROOT;
	private AppServer server;

	@After
	public void restore() {
		server.stop();
		DownloadImageQueue.ROOT = root;
		DataBaseHelper.getInstance(MyApp.getContext()).close();
	}

	@Test
	public void sixthTabShowsEverySyncedPlaceAroundTheUserAgainAfterAPause() throws Exception {
		server = new AppServer(new File("stubs/server/data"));
		// With 0 passed as the port, the address the app must use is read back through getRoot
		// instead of being fixed here.
		server.start(0);
		DownloadImageQueue.ROOT = server.getRoot();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		// Polls at most 200 times, 25 ms apart (about 5 s), and idles the main looper each time so
		// that finished requests can deliver their callbacks. The loop stops early once the
		// request list is empty, and it does not fail on a timeout.
		for (int i = 0; i < 200 && !MyApp.getInstance().getRequests().isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The device's fix, as the host gives it.
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.1439);
		fix.setLongitude(17.1097);
		fix.setTime(System.currentTimeMillis());
		// The shadow LocationManager hands this fix to its registered listeners, as a provider
		// would.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		// Index 5 is the sixth tab, whose fragment has the tag "tab6".
		activity.getSupportActionBar().setSelectedNavigationItem(5);
		activity.getSupportFragmentManager().executePendingTransactions();
		AroundMapFragment fragment = (AroundMapFragment) activity.getSupportFragmentManager().findFragmentByTag("tab6");
		GoogleMap map = awaitMarkers(fragment);

		Set<String> places = new HashSet<String>();
		for (Place place : DataBaseHelper.getInstance(activity).getDaoPlace().loadAll()) {
			// The set ignores order, and positions shared by several places count once. That
			// matters for the size check below and for the comparison with the markers.
			places.add(place.getLocation().getLatitude() + "," + place.getLocation().getLongitude());
		}
		assertEquals(3, places.size());
		assertEquals(places, positions(map));
		CameraPosition camera = map.getCameraPosition();
		assertEquals(48.1439, camera.target.latitude, 1e-9);
		assertEquals(17.1097, camera.target.longitude, 1e-9);
		// A delta of 0 means the zoom must be exactly 16.
		assertEquals(16f, camera.zoom, 0f);

		// A pause clears the map; the resumed fragment shows the cached places again.
		controller.pause().resume();
		awaitMarkers(fragment);
		assertEquals(places, positions(map));
	}

	/**
	 * Builds the same "lat,lng" string form as the database loop, so that the two sets can be
	 * compared with equals.
	 */
	private static Set<String> positions(GoogleMap map) {
		Set<String> positions = new HashSet<String>();
		for (Marker marker : map.getMarkers()) {
			positions.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
		}
		return positions;
	}

	/**
	 * Idles the looper once, then polls up to 100 times, 50 ms apart (about 5 s), until the map
	 * has a marker. A timeout is not a failure here. An empty map shows up later as unequal
	 * position sets.
	 */
	private static GoogleMap awaitMarkers(AroundMapFragment fragment) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		// The map fragment is looked up by id in the FragmentManager that holds this fragment.
		GoogleMap map = ((SupportMapFragment) fragment.getFragmentManager().findFragmentById(R.id.map_frag)).getMap();
		for (int i = 0; i < 100 && map.getMarkers().isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(fragment.isVisible());
		return map;
	}
}
