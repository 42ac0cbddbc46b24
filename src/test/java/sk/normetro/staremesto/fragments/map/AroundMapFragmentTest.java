package sk.normetro.staremesto.fragments.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sk.normetro.staremesto.MainActivity;
import sk.normetro.staremesto.R;
import sk.normetro.staremesto.data.model.Location;
import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.DownloadImageQueue;

/** The around-me map hosted by MainActivity, whose MapDataSource asks for every place. */
@RunWith(RobolectricTestRunner.class)
public class AroundMapFragmentTest {

	private final String root = DownloadImageQueue.ROOT;

	@After
	public void restore() {
		DownloadImageQueue.ROOT = root;
		DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	@Test
	public void showsEveryPlaceAsAMarkerAgainAfterAPause() throws Exception {
		DownloadImageQueue.ROOT = "http://127.0.0.1:9";
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		DataBaseHelper db = DataBaseHelper.getInstance(activity);
		double[][] points = {{48.14, 17.10}, {48.15, 17.12}};
		for (double[] point : points) {
			Location location = new Location(null, null, null, null, null, null, null, null, point[0], point[1]);
			db.getDaoLocation().insert(location);
			Place place = new Place();
			place.setLocation(location);
			db.getDaoPlace().insert(place);
		}
		AroundMapFragment fragment = AroundMapFragment.newInstance();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		GoogleMap map = awaitMarkers(fragment);

		assertEquals(points.length, map.getMarkers().size());
		Set<String> positions = new HashSet<String>();
		for (Marker marker : map.getMarkers()) {
			positions.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
		}
		for (double[] point : points) {
			assertTrue(positions.contains(point[0] + "," + point[1]));
		}

		// A pause clears the map; the resumed fragment shows the cached places again.
		controller.pause().resume();
		awaitMarkers(fragment);
		assertEquals(points.length, map.getMarkers().size());
	}

	private static GoogleMap awaitMarkers(AroundMapFragment fragment) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		GoogleMap map = ((SupportMapFragment) fragment.getFragmentManager().findFragmentById(R.id.map_frag)).getMap();
		for (int i = 0; i < 100 && map.getMarkers().isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return map;
	}
}
