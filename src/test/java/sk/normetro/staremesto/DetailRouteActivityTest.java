/*
 * Robolectric tests that load sample categories, places and routes through the app's XML parsers
 * and then drive DetailRouteActivity for one route. They check what its info and map tabs show and
 * which activities or dialogs their taps open. Each test builds the screen through launch or
 * start, which keep the ActivityController in a field so a test can later pause, resume or
 * recreate it. waitFor polls with sleeps and main-looper idles because the screens fill in only
 * after queued work has run. The static image download root is swapped before parsing and
 * restored, with the database closed, after every test.
 */
package sk.normetro.staremesto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jjoe64.graphview.LineGraphView;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import sk.normetro.staremesto.data.generator.GPXGenerator;
import sk.normetro.staremesto.data.model.Route;
import sk.normetro.staremesto.data.model.dao.RouteDao;
import sk.normetro.staremesto.data.parser.CategoryParser;
import sk.normetro.staremesto.data.parser.GPXParser;
import sk.normetro.staremesto.data.parser.PlaceParser;
import sk.normetro.staremesto.data.parser.RouteParser;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.DownloadImageQueue;

/** A route opened in DetailRouteActivity, on the server stand-in's sample data: its info and map tabs. */
@RunWith(RobolectricTestRunner.class)
public class DetailRouteActivityTest {

	/**
	 * The application context shared by the parsers, the database helper and every Intent built
	 * here.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final DataBaseHelper db = DataBaseHelper.getInstance(context);
	/**
	 * Captures the static download root before any test changes it, so that closeDatabase can put
	 * it back for the tests that follow.
	 */
	private final String root = DownloadImageQueue.ROOT;
	/**
	 * Set by launch and replaced on every launch, so pause, resume and recreate always act on the
	 * most recently built activity.
	 */
	private ActivityController<DetailRouteActivity> controller;

	/**
	 * Runs before every test, so each test starts from the same parsed categories, places and
	 * routes.
	 */
	@Before
	public void storeSampleData() throws Exception {
		// The root is replaced before parsing so that the image downloads the parsers queue are
		// not sent to the configured root.
		DownloadImageQueue.ROOT = "http://127.0.0.1:9";
		// Categories are parsed first, then places, then routes, because places and routes are
		// linked to categories that must already be stored.
		new CategoryParser().parse(new FileInputStream("stubs/server/data/categories.xml"), context);
		new PlaceParser().parse(new FileInputStream("stubs/server/data/places.xml"), context);
		new RouteParser().parse(new FileInputStream("stubs/server/data/routes.xml"), context);
	}

	@After
	public void closeDatabase() {
		// ROOT is static, so without this reset the changed root would still be in effect for
		// later test classes.
		DownloadImageQueue.ROOT = root;
		db.close();
	}

	@Test
	public void infoTabShowsTheRouteAndOpensDescriptionNavigationAndGallery() throws Exception {
		// start also waits until the name field is filled, so every assertion below reads a fully
		// loaded info tab.
		DetailRouteActivity activity = start(1L);
		assertEquals("Old Town loop", text(activity, R.id.fragment_route_info_text_name));
		assertEquals("2.4 km", text(activity, R.id.fragment_route_info_text_dlzka));
		assertEquals(activity.getResources().getStringArray(R.array.route_difficulty)[1],
				text(activity, R.id.fragment_route_info_text_narocnost));
		assertEquals("1:15 h.", text(activity, R.id.fragment_route_info_text_trvanie));
		assertEquals("Michalská brána", text(activity, R.id.fragment_route_info_text_point_start));
		assertEquals("Hlavné námestie", text(activity, R.id.fragment_route_info_text_point_end));
		assertEquals("6 m", text(activity, R.id.fragment_route_info_text_ascent));
		assertEquals("7 m", text(activity, R.id.fragment_route_info_text_descent));
		// Every third elevation is plotted, spread over the length: 6 values give one point.
		ViewGroup graph = (ViewGroup) activity.findViewById(R.id.fragment_route_info_graph);
		// The graph is the first child added to the graph container, and plotted reads the one
		// point it was given, x 0.0 and y 140.0.
		assertEquals("[0.0:140.0]", plotted((LineGraphView) graph.getChildAt(0)).toString());
		// Shown again after a pause, the route keeps one graph.
		controller.pause().resume();
		// A second graph added on resume would raise this count to 2.
		assertEquals(1, graph.getChildCount());

		// The description row passes the short and long descriptions and the title as extras to
		// RouteDescriptionActivity.
		activity.findViewById(R.id.layout_DSC_route).performClick();
		Intent description = shadowOf(activity).getNextStartedActivity();
		assertEquals(RouteDescriptionActivity.class.getName(), description.getComponent().getClassName());
		assertEquals("A short walk through the Old Town", description.getStringExtra("shortDescription"));
		assertEquals("A short walk through the Old Town.", description.getStringExtra("description"));
		assertEquals("Old Town loop", description.getStringExtra("title"));

		activity.findViewById(R.id.fragment_route_info_navigate).performClick();
		// Item 1, the second entry of the navigation dialog, gives a maps URI to 48.142,17.105
		// with dirflg=w.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(Uri.parse("http://maps.google.com/maps?daddr=48.142,17.105&dirflg=w"),
				shadowOf(activity).getNextStartedActivity().getData());

		// The places linked to the route follow the start and end points; a tap opens one.
		ViewGroup points = (ViewGroup) activity.findViewById(R.id.fragment_route_info_layout_points);
		// The start and end point rows take children 0 and 1, so the two linked places are
		// children 2 and 3.
		assertEquals(4, points.getChildCount());
		assertEquals("Bratislava Castle", ((TextView) points.getChildAt(2)).getText().toString());
		assertEquals("Old Town Hall", ((TextView) points.getChildAt(3)).getText().toString());
		points.getChildAt(3).performClick();
		Intent place = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), place.getComponent().getClassName());
		// The fourth row, Old Town Hall, opens the place with id 2.
		assertEquals(2L, place.getLongExtra("placeId", -1));

		// The pager adds each page in front, so its first child is the second image.
		ViewGroup gallery = (ViewGroup) activity.findViewById(R.id.fragment_route_info_gallery);
		gallery.getChildAt(0).performClick();
		Intent photos = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoViewPager.class.getName(), photos.getComponent().getClassName());
		// Tapping child 0 therefore opens the pager at position 1. In the two arrays, index 1
		// holds folder 23 and a null large image.
		assertEquals(1, photos.getIntExtra("position", -1));
		assertEquals("[21, 23]", java.util.Arrays.toString(photos.getStringArrayExtra("imagesFolder")));
		assertEquals("[large_old-town.png, null]", java.util.Arrays.toString(photos.getStringArrayExtra("imagesLarge")));
	}

	@Test
	public void ownTrackIsSharedRenamedWithItsGpxFileAndDeleted() throws Exception {
		// The track is stored, and its GPX file written, before the activity opens, so the rename
		// below has a file to move.
		Route track = storeOwnTrack("Morning walk");
		DetailRouteActivity activity = start(track.getId());
		// The folder on external storage where GPXGenerator keeps the track files, named after the
		// track.
		File folder = new File(Environment.getExternalStorageDirectory(), "backupTracks");

		// The options menu as the window builds it; its one item renames the track.
		Menu menu = new RoboMenu(activity);
		// Robolectric shows no real options panel, so the menu is built by hand through the same
		// callback the window would call.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals(activity.getString(R.string.edit_route_name), menu.getItem(0).getTitle());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
		EditText edit = (EditText) activity.findViewById(R.id.fragment_route_info_text_name_edit_text);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.setText("Evening walk");
		// Confirming with the Done action saves the new name to the view and the database, and
		// renames the GPX file.
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("Evening walk", text(activity, R.id.fragment_route_info_text_name));
		assertEquals("Evening walk", db.getDaoRoute().load(track.getId()).getName().getDefaultText());
		File renamed = new File(folder, "Evening walk.gpx");
		assertTrue(renamed.exists());
		// The old file must be gone, so the rename moves the file rather than copying it.
		assertFalse(new File(folder, "Morning walk.gpx").exists());

		activity.findViewById(R.id.fragment_route_info_share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent, which sends the renamed file as XML.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/xml", send.getType());
		assertEquals(Uri.fromFile(renamed), send.getParcelableExtra(Intent.EXTRA_STREAM));

		activity.findViewById(R.id.fragment_route_info_delete).performClick();
		// Idling lets the delete warning be shown before the screen is recreated.
		shadowOf(Looper.getMainLooper()).idle();
		// The warning is made again when the screen is, and still deletes the track.
		controller.recreate();
		DetailRouteActivity recreated = controller.get();
		// The recreated activity loads the route again, so the test waits for its name field just
		// as start does.
		waitFor(() -> text(recreated, R.id.fragment_route_info_text_name).length() > 0);
		activity = recreated;
		// After recreation, the warning is found through the fragment manager by its tag, because
		// the dialog object from before no longer belongs to the current activity.
		DialogFragment warning = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("deleteRouteWarning");
		((AlertDialog) warning.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's work runs on the main looper, so it is idled before the database
		// and file are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(db.getDaoRoute().load(track.getId()));
		assertFalse(renamed.exists());
		// Deleting the route also finishes the screen.
		assertTrue(activity.isFinishing());
	}

	/** The description row opens for a route with only a description, or only a short description. */
	@Test
	public void descriptionRowOpensWithEitherDescriptionAlone() throws Exception {
		Route route = db.getDaoRoute().load(1L);
		// The short description is cleared in the database before launch, so this first screen
		// reads the route without it.
		route.setShortDescription(null);
		db.getDaoRoute().update(route);
		DetailRouteActivity activity = start(1L);
		activity.findViewById(R.id.layout_DSC_route).performClick();
		Intent description = shadowOf(activity).getNextStartedActivity();
		assertNull(description.getStringExtra("shortDescription"));
		assertEquals("A short walk through the Old Town.", description.getStringExtra("description"));

		route.setShortDescription("A short walk");
		route.setDescription(null);
		db.getDaoRoute().update(route);
		// The second start builds a new activity and replaces controller, so the updated route is
		// read afresh.
		activity = start(1L);
		activity.findViewById(R.id.layout_DSC_route).performClick();
		description = shadowOf(activity).getNextStartedActivity();
		assertEquals("A short walk", description.getStringExtra("shortDescription"));
		assertNull(description.getStringExtra("description"));
	}

	@Test
	public void mapTabDrawsTheRouteWithItsPlacesAndOpensATappedPlace() throws Exception {
		DetailRouteActivity activity = start(1L);
		// Navigation item 1 is the map tab.
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		final GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_frag)).getMap();
		// The map fragment's markers and polyline appear only after loading, so the test polls
		// until the route line is drawn.
		waitFor(() -> !map.getPolylines().isEmpty());
		assertEquals("Old Town loop", text(activity, R.id.fragment_map_route_text_name));
		List<LatLng> line = map.getPolylines().get(0).getPoints();
		// The route line has 5 coordinates, beginning at 48.1448, 17.1064.
		assertEquals(5, line.size());
		assertEquals(48.1448, line.get(0).latitude, 0);
		assertEquals(17.1064, line.get(0).longitude, 0);
		assertEquals(2, map.getCircles().size());
		List<String> titles = new ArrayList<String>();
		Marker castle = null;
		for (Marker marker : map.getMarkers()) {
			titles.add(marker.getTitle());
			// Keeps the Bratislava Castle marker for the info-window tap; any other title leaves
			// castle unchanged.
			castle = "Bratislava Castle".equals(marker.getTitle()) ? marker : castle;
		}
		// Four markers: the two linked places plus one each for the start and end point names.
		assertEquals(4, titles.size());
		assertTrue(titles.containsAll(java.util.Arrays.asList("Bratislava Castle", "Old Town Hall",
				"Michalská brána", "Hlavné námestie")));

		map.clickInfoWindow(castle);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		// The castle's info window opens the place with id 1. Old Town Hall, on the info tab,
		// opened id 2.
		assertEquals(1L, detail.getLongExtra("placeId", -1));
	}

	@Test
	public void missingRouteClosesWithRouteDeleted() throws Exception {
		// Route 99 is not in the sample data. launch is used instead of start because the name
		// field never fills for a missing route.
		final DetailRouteActivity activity = launch(99L);
		waitFor(() -> activity.isFinishing());
		// Both the finish and the route_deleted toast are awaited, since either may come after the
		// other.
		waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.route_deleted)));
	}

	/** An own track as GPXParser stores it, and its GPX file as GPXGenerator writes it. */
	private Route storeOwnTrack(String name) throws Exception {
		// A GPX route in category 3, length 1534.5, with two route points. Its name is spliced in,
		// so a name must not contain XML markup.
		String gpx = "<gpx><rte><name>" + name + "</name><extensions><category_id>3</category_id>"
				+ "<length>1534.5</length><duration>12</duration></extensions>"
				+ "<rtept lon=\"17.1\" lat=\"48.14\"></rtept><rtept lon=\"17.105\" lat=\"48.145\"></rtept></rte></gpx>";
		new GPXParser().parse(new ByteArrayInputStream(gpx.getBytes("UTF-8")), context);
		// Routes from the route feed carry a system id and a GPX-stored track does not, so this
		// query finds the one track. It relies on there being only one route without a system id.
		Route track = db.getDaoRoute().queryBuilder().where(RouteDao.Properties.SystemId.isNull()).unique();
		// Writes the GPX file that the rename, share and delete steps later find in the
		// backupTracks folder.
		new GPXGenerator().generate(context, track);
		return track;
	}

	private DetailRouteActivity launch(long routeId) {
		Intent intent = new Intent(context, DetailRouteActivity.class);
		intent.putExtra("routeId", routeId);
		intent.putExtra("categoryName", "Walks");
		// setup() takes the activity through create, start, resume and visible. The controller is
		// kept for pause, resume and recreate.
		controller = Robolectric.buildActivity(DetailRouteActivity.class, intent).setup();
		return controller.get();
	}

	/** Starts the activity and waits until the info tab has loaded the route. */
	private DetailRouteActivity start(long routeId) throws Exception {
		final DetailRouteActivity activity = launch(routeId);
		// An empty name means the route has not been loaded yet.
		waitFor(() -> text(activity, R.id.fragment_route_info_text_name).length() > 0);
		return activity;
	}

	private static String text(DetailRouteActivity activity, int id) {
		// Fails with a ClassCastException if the id belongs to a view that is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The points the graph stand-in was given, as "x:y". */
	private static List<String> plotted(LineGraphView graph) throws Exception {
		List<String> points = new ArrayList<String>();
		// mSeries is declared on GraphView, not on LineGraphView, so the lookup uses that class
		// explicitly.
		for (Object series : (List<?>) field(graph, com.jjoe64.graphview.GraphView.class, "mSeries")) {
			// Every point of every series becomes one x:y entry, so a graph with one series of one
			// point yields one entry.
			for (Object point : (Object[]) field(series, series.getClass(), "mValues")) {
				points.add(field(point, point.getClass(), "valueX") + ":" + field(point, point.getClass(), "valueY"));
			}
		}
		return points;
	}

	private static Object field(Object owner, Class<?> type, String name) throws Exception {
		// getDeclaredField does not look at superclasses, which is why callers pass the declaring
		// class.
		Field field = type.getDeclaredField(name);
		// These are private fields, so access checks must be turned off before reading them.
		field.setAccessible(true);
		return field.get(owner);
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of 25 ms, about 5 seconds, idling the main looper after each sleep so
		// posted results get delivered.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checks one last time, so a condition still false after the last round fails the test
		// here.
		assertTrue(done.getAsBoolean());
	}
}
