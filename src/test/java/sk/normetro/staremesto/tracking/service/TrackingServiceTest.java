/*
 * Records tracks with TrackingService under Robolectric and checks the Route, Coordinate and
 * relation rows and the GPX file it leaves behind. The first test goes through
 * ListOfSpatialActivity's Start and Stop buttons, and it wires the service so that the activity
 * can bind to it and see it running. The other two tests start the service directly and end it
 * with onSaveClick. fix sends GPS locations through the LocationManager shadow and advances the
 * clock a minute before each one, so the recorded duration and length follow from the fixes. The
 * database helper is a field that each test uses and the @After method closes.
 */
package sk.normetro.staremesto.tracking.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Polyline;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import sk.normetro.staremesto.ListOfSpatialActivity;
import sk.normetro.staremesto.R;
import sk.normetro.staremesto.data.model.Category;
import sk.normetro.staremesto.data.model.Coordinate;
import sk.normetro.staremesto.data.model.RelationCategoryToSpatial;
import sk.normetro.staremesto.data.model.Route;
import sk.normetro.staremesto.util.DataBaseHelper;

/** An own track recorded from the map of a route category: Start, two GPS fixes, Stop. */
@RunWith(RobolectricTestRunner.class)
public class TrackingServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final DataBaseHelper db = DataBaseHelper.getInstance(app);

	@After
	public void closeDatabase() {
		db.close();
	}

	@Test
	public void startTwoFixesAndStopStoreTheRouteAndItsGpxFile() throws Exception {
		// Category 3 is the route category the activity is opened with below.
		db.getDaoCategory().insert(new Category(3L, null, "Route", 1, "/c/3/icon.png"));
		// An official route with a system id and two coordinates, linked to category 3, so the map
		// already holds a route when recording starts and the live track becomes the last
		// polyline.
		Route official = new Route();
		official.setSystemId(7L);
		official.setCategoryId(3);
		official.setDifficulty("easy");
		db.getDaoRoute().insert(official);
		db.getDaoCoordinate().insert(new Coordinate(null, official.getId(), 0, 48.10, 17.10));
		db.getDaoCoordinate().insert(new Coordinate(null, official.getId(), 1, 48.11, 17.11));
		RelationCategoryToSpatial relation = new RelationCategoryToSpatial();
		relation.setCategoryId(3L);
		relation.setRouteId(official.getId());
		db.getDaoRelationCategoryToSpatial().insert(relation);

		Intent intent = new Intent(app, ListOfSpatialActivity.class);
		// listPosition carries the category id, 3.
		intent.putExtra("listPosition", 3L);
		intent.putExtra("categoryName", "Cycling");
		intent.putExtra("categoryType", "map.data.setting.route");
		ListOfSpatialActivity activity = Robolectric.buildActivity(ListOfSpatialActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View start = activity.findViewById(R.id.fragment_map_category_button_start);
		View stop = activity.findViewById(R.id.fragment_map_category_button_stop);
		assertEquals(View.VISIBLE, start.getVisibility());

		// The device's part: it lists a started service as running at once and binds to it.
		ServiceController<TrackingService> service = Robolectric.buildService(TrackingService.class).create();
		ComponentName name = new ComponentName(app, TrackingService.class);
		// A bind to TrackingService gets back the service's own binder.
		shadowOf(app).setComponentNameAndServiceForBindService(name, service.get().onBind(null));
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = name;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		start.performClick();
		// The start intent queued by the Start click is delivered to the built service.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, stop.getVisibility());

		// An accuracy of 5 m is well inside the accepted range, so both fixes count.
		Location first = fix(48.1400, 17.1000, 5f);
		Location second = fix(48.1450, 17.1050, 5f);
		GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_frag)).getMap();
		// The live track is the newest polyline, drawn in cyan, with one point for each accepted
		// fix.
		Polyline live = map.getPolylines().get(map.getPolylines().size() - 1);
		assertEquals(Color.CYAN, live.getColor());
		assertEquals(2, live.getPoints().size());
		stop.performClick();
		// A Stop click makes the service stop itself.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		List<RelationCategoryToSpatial> relations = db.getDaoRelationCategoryToSpatial().loadAll();
		// The recorded track is the route of the newest relation.
		Route track = relations.get(relations.size() - 1).getRoute();
		assertEquals(3, track.getCategoryId());
		// An own track has no system id, unlike the official route.
		assertNull(track.getSystemId());
		// The length equals the distance between the two fixes.
		assertEquals(first.distanceTo(second), track.getLength(), 0.01);
		// The fixes are one minute apart, and the stored duration is 1.
		assertEquals(Integer.valueOf(1), track.getDuration());
		List<Coordinate> coordinates = track.getCoordinates();
		assertEquals(2, coordinates.size());
		assertEquals(48.1450, coordinates.get(1).getLatitude(), 0);
		// The GPX backup under backupTracks is named after the track's default name.
		File gpx = new File(Environment.getExternalStorageDirectory(), "backupTracks/" + track.getName().getDefaultText() + ".gpx");
		String text = new String(Files.readAllBytes(gpx.toPath()), "UTF-8");
		assertTrue(text.contains("48.145"));
		// The file carries the stored length as text.
		assertTrue(text.contains(track.getLength().toString()));
	}

	/** Fixes with an accuracy of 100 m or worse, or none, are dropped; a track without fixes is deleted on stop. */
	@Test
	public void inaccurateFixesAreDroppedAndATrackWithoutFixesIsDeleted() {
		// startTracking queues the start intent, which the service is then built from.
		TrackingService.startTracking(app, 3L, "map.data.setting.route", "Cycling");
		TrackingService service = Robolectric.buildService(TrackingService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idle();
		// The track row exists as soon as recording starts, before any fix arrives.
		assertEquals(1, db.getDaoRoute().count());
		// An accuracy of exactly 100 is already dropped, and so is a fix with no accuracy.
		fix(48.14, 17.10, 100f);
		fix(48.15, 17.11, null);
		assertEquals(0, db.getDaoCoordinate().count());

		service.onSaveClick();
		// Deleting the empty track also removes its relation and its name text.
		assertEquals(0, db.getDaoRoute().count());
		assertEquals(0, db.getDaoRelationCategoryToSpatial().count());
		assertEquals(0, db.getDaoMultiLanguageText().count());
		String[] files = new File(Environment.getExternalStorageDirectory(), "backupTracks").list();
		// list answers null when the backupTracks folder was never created.
		assertTrue(files == null || files.length == 0);
	}

	/** Started again while it records, the service goes on with the same track. */
	@Test
	public void startWhileRecordingGoesOnWithTheSameTrack() {
		TrackingService.startTracking(app, 3L, "map.data.setting.route", "Cycling");
		ServiceController<TrackingService> service = Robolectric.buildService(TrackingService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Location first = fix(48.1400, 17.1000, 5f);
		// A second start command while recording, with startId 2.
		service.startCommand(0, 2);
		shadowOf(Looper.getMainLooper()).idle();
		Location second = fix(48.1450, 17.1050, 5f);

		service.get().onSaveClick();
		// Still one route, so the second start did not open a new track.
		assertEquals(1, db.getDaoRoute().count());
		Route track = db.getDaoRoute().loadAll().get(0);
		assertEquals(first.distanceTo(second), track.getLength(), 0.01);
		// Length and duration span both fixes, one on each side of the second start.
		assertEquals(Integer.valueOf(1), track.getDuration());
		assertEquals(2, track.getCoordinates().size());
	}

	/** A GPS fix a minute after the last one, as the device hands it on. */
	private Location fix(double latitude, double longitude, Float accuracy) {
		// idleFor moves SystemClock, which the fix's times below are read from.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		if (accuracy != null) {
			location.setAccuracy(accuracy);
		}
		// Wall time is a fixed base plus the elapsed realtime, so it moves with the clock as well.
		location.setTime(1400000000000L + SystemClock.elapsedRealtime());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// simulateLocation hands the fix to the registered listeners, and the idle runs whatever
		// they post.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
		return location;
	}
}
