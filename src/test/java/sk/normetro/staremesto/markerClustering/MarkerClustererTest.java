/*
 * Drives MarkerClusterer against a live SupportMapFragment map and checks, through the map's own
 * markers, how three places group and then ungroup. The single test builds an activity holding a
 * frame with id 1 and adds the fragment there. It idles the main looper so the map exists, then
 * adds three MarkerPoints and calls start before it reads any markers. Places come from the
 * database through the place helper, so that database is shared state, and the @After method
 * closes it. Clicks on the cluster and on an info window reach the clusterer through the map, and
 * the DetailActivityStarter callback records the position it is given.
 */
package sk.normetro.staremesto.markerClustering;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sk.normetro.staremesto.data.model.Location;
import sk.normetro.staremesto.data.model.MultiLanguageText;
import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.util.DataBaseHelper;

/**
 * MarkerClusterer on the map stand-in, as CategoryMapFragment drives it: near places share one
 * cluster marker, a click on it zooms in and splits it, and an info window click names the place.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkerClustererTest {

	/**
	 * Assigned inside the test; closeDatabase and place both take their DataBaseHelper from it.
	 */
	private FragmentActivity activity;

	@After
	public void closeDatabase() {
		// Closes the shared helper that place wrote the rows through.
		DataBaseHelper.getInstance(activity).close();
	}

	@Test
	public void clustersNearPlacesAndSplitsThemWhenTheClusterIsClicked() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		// The fragment transaction below finds this view by id 1.
		root.setId(1);
		activity.setContentView(root);
		SupportMapFragment fragment = new SupportMapFragment();
		activity.getSupportFragmentManager().beginTransaction().add(1, fragment).commit();
		// Running pending transactions and then idling the looper attaches the fragment, so that
		// getMap has a map to return.
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		GoogleMap map = fragment.getMap();
		// Zoom 13 fixes the view width that the grid spacing worked out in the comment below
		// depends on.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.14, 17.11), 13));

		// Positions handed to startDetail, checked at the very end.
		final List<Integer> started = new ArrayList<Integer>();
		// One 100x110 bitmap is passed for both bitmap arguments of the constructor.
		Bitmap pin = Bitmap.createBitmap(100, 110, Bitmap.Config.ARGB_8888);
		MarkerClusterer clusterer = new MarkerClusterer(map, activity, 10.0, new DetailActivityStarter() {
			@Override
			public void startDetail(int position) {
				started.add(position);
			}
		}, ImageLoader.getInstance(), null, pin, pin);
		// At zoom 13 a tenth of the view is about 0.0055 degrees wide: the first two are nearer.
		String[] names = { "Castle", "Gate", "Tower" };
		// Castle and Gate are 0.004 degrees apart, under the 0.0055 spacing, while Tower is 0.016
		// from Gate.
		double[] longitudes = { 17.100, 17.104, 17.120 };
		for (int i = 0; i < 3; i++) {
			Place place = place(i + 1, names[i], 48.14, longitudes[i]);
			// Each MarkerPoint carries its list index, which is the position startDetail later
			// reports (Gate is 1).
			clusterer.addCluster(new MarkerPoint(new LatLng(48.14, longitudes[i]), place, i));
		}
		clusterer.start();
		// Idling lets any work queued on the main looper during start finish before the markers
		// are read.
		shadowOf(Looper.getMainLooper()).idle();

		// Titled markers are single places; the Castle and Gate pair shows as one untitled marker,
		// so only Tower is listed.
		assertEquals(Collections.singletonList("Tower"), titles(map));
		Marker cluster = null;
		for (Marker marker : map.getMarkers()) {
			// The cluster is the marker without a title.
			if (marker.getTitle() == null) {
				cluster = marker;
			}
		}
		// The cluster sits at the mean of its members: (17.100 + 17.104) / 2 = 17.102.
		assertEquals(17.102, cluster.getPosition().longitude, 1e-9);

		// The click zooms one level in, to 14, where the pair is drawn as two single markers.
		map.clickMarker(cluster);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(14, map.getCameraPosition().zoom, 1e-6);
		List<String> titles = titles(map);
		// Sorted so that only the set of titles is checked, not the map's marker order.
		Collections.sort(titles);
		assertEquals(java.util.Arrays.asList("Castle", "Gate", "Tower"), titles);

		for (Marker marker : map.getMarkers()) {
			if ("Gate".equals(marker.getTitle())) {
				// An info window click on Gate must call startDetail with Gate's index 1.
				map.clickInfoWindow(marker);
			}
		}
		assertEquals(Collections.singletonList(1), started);
	}

	/**
	 * Collects the titles of single-place markers only; untitled cluster markers are skipped.
	 */
	private static List<String> titles(GoogleMap map) {
		List<String> titles = new ArrayList<String>();
		for (Marker marker : map.getMarkers()) {
			if (marker.getTitle() != null) {
				titles.add(marker.getTitle());
			}
		}
		return titles;
	}

	/** A place stored with its name and location, loaded back through its DAO. */
	private Place place(long id, String name, double latitude, double longitude) {
		// The text and location rows are inserted first under the same id that the Place row then
		// carries, so all three rows line up on one id.
		DataBaseHelper db = DataBaseHelper.getInstance(activity);
		db.getDaoMultiLanguageText().insert(new MultiLanguageText(id, name, name, name, name, name, name, name));
		db.getDaoLocation().insert(new Location(id, null, null, null, null, null, null, "Street " + id, latitude, longitude));
		db.getDaoPlace().insert(new Place(id, 1, null, id, null, null, null, id, null, null, null));
		return db.getDaoPlace().load(id);
	}
}
