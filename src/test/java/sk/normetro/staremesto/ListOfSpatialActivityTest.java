/*
 * Robolectric tests that open ListOfSpatialActivity for a place or route category and check its
 * three tabs. The tabs are the map (tab1), the list (tab2) and the own tracks (tab3). Each test
 * stores its own rows, either a few hand-built places or the parsed sample data plus one
 * GPX-stored own track. It then starts the activity through the start overloads, switches tabs on
 * the action bar and idles the main looper. map, list and waitFor poll until the asynchronously
 * filled views show data. Routes inserted through the app's route listener check that live updates
 * reach open lists. closeDatabase restores the static download root and stops image loading before
 * closing the shared database.
 */
package sk.normetro.staremesto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.Context;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;
import com.actionbarsherlock.widget.SearchView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import sk.normetro.staremesto.data.parser.CategoryParser;
import sk.normetro.staremesto.data.parser.GPXParser;
import sk.normetro.staremesto.data.parser.PlaceParser;
import sk.normetro.staremesto.data.parser.RouteParser;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import sk.normetro.staremesto.data.model.Category;
import sk.normetro.staremesto.data.model.Location;
import sk.normetro.staremesto.data.model.MultiLanguageText;
import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.data.model.RelationCategoryToSpatial;
import sk.normetro.staremesto.data.model.Route;
import sk.normetro.staremesto.data.model.dao.RouteDao;
import sk.normetro.staremesto.fragments.PlaceListFragment;
import sk.normetro.staremesto.fragments.map.CategoryMapFragment;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.DownloadImageQueue;

/** A place or route category opened in ListOfSpatialActivity: its map, list and own tracks tabs. */
@RunWith(RobolectricTestRunner.class)
public class ListOfSpatialActivityTest {

	/**
	 * The app's shared database helper, which the activity reads as well, so rows inserted here
	 * are what it shows.
	 */
	private final DataBaseHelper db = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
	/**
	 * Captured so closeDatabase can restore the static root after storeSampleData changes it.
	 */
	private final String root = DownloadImageQueue.ROOT;
	/**
	 * Id generated for the Gallery place, kept so the list-tap test can check that the right place
	 * was opened.
	 */
	private long gallery;

	private void storePlaces() {
		// Two place categories: 3 holds Museum and Gallery, and 4 holds Pool, which category 3's
		// list must leave out.
		db.getDaoCategory().insert(new Category(3L, null, "Place", 1, "/c/3/icon.png"));
		db.getDaoCategory().insert(new Category(4L, null, "Place", 2, "/c/4/icon.png"));
		insertPlace(3L, "Museum");
		insertPlace(4L, "Pool");
		gallery = insertPlace(3L, "Gallery");
	}

	@After
	public void closeDatabase() {
		DownloadImageQueue.ROOT = root;
		// Map pins whose pictures still load answer on the main thread, and read their place: the
		// loads are stopped, and the answers already sent are taken, before the database closes.
		ImageLoader.getInstance().stop();
		// Delivers the answers already posted to the main thread while the database is still open.
		shadowOf(Looper.getMainLooper()).idle();
		db.close();
	}

	@Test
	public void listTabShowsTheCategoryPlacesAndOpensTheTappedOne() throws Exception {
		storePlaces();
		// start() opens category 3, Museums, as a place category, so the list should show its two
		// places.
		ListOfSpatialActivity activity = start().get();
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		PlaceListFragment fragment = (PlaceListFragment) activity.getSupportFragmentManager().findFragmentByTag("tab2");
		ListView list = fragment.getListView();
		// Up to 100 rounds of 50 ms, about 5 seconds, until the adapter holds both places.
		for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, list.getAdapter().getCount());
		// getView with a null convert view inflates a fresh row, which is read here without
		// touching the ListView.
		TextView secondName = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.rowPlaceMainText);
		assertEquals("Gallery", secondName.getText().toString());

		// Position 1 is the Gallery row, so its generated id and the category name are passed on.
		list.performItemClick(null, 1, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(gallery, started.getLongExtra("placeId", -1));
		assertEquals("Museums", started.getStringExtra("categoryName"));
	}

	@Test
	public void tabsKeepOneFragmentEachAcrossSwitchesAndRecreation() {
		storePlaces();
		ActivityController<ListOfSpatialActivity> controller = start();
		FragmentManager fragments = controller.get().getSupportFragmentManager();
		Fragment map = fragments.findFragmentByTag("tab1");
		assertTrue(map instanceof CategoryMapFragment);

		// Selecting the list tab detaches the map fragment instead of removing it, so switching
		// back can reuse the same instance.
		select(controller, 1);
		Fragment list = fragments.findFragmentByTag("tab2");
		assertTrue(list instanceof PlaceListFragment);
		assertTrue(map.isDetached());
		select(controller, 0);
		assertSame(map, fragments.findFragmentByTag("tab1"));
		assertFalse(map.isDetached());
		assertTrue(list.isDetached());
		select(controller, 1);
		assertSame(list, fragments.findFragmentByTag("tab2"));
		assertFalse(list.isDetached());

		// After recreation the selected tab is restored and the fragments come back from saved
		// state rather than being added again.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		fragments = controller.get().getSupportFragmentManager();
		assertEquals(1, controller.get().getSupportActionBar().getSelectedNavigationIndex());
		assertTrue(fragments.findFragmentByTag("tab1").isDetached());
		assertFalse(fragments.findFragmentByTag("tab2").isDetached());
		int added = 0;
		for (Fragment fragment : fragments.getFragments()) {
			// getFragments can hold null entries, so they and untagged fragments are skipped. Only
			// "tab" tags are counted.
			added += fragment != null && fragment.getTag() != null && fragment.getTag().startsWith("tab") ? 1 : 0;
		}
		// Two means no tab fragment was added again on recreation.
		assertEquals(2, added);
	}

	@Test
	public void placeCategoryMapShowsItsPlacesAndOpensTheTappedOne() throws Exception {
		// A place without a location, listed before the others, has no marker but keeps its index.
		Place unplaced = new Place(9L);
		unplaced.setCategoryId(1L);
		// Place 9 has no name or location and lies in category 1, the category opened below.
		db.getDaoPlace().insert(unplaced);
		RelationCategoryToSpatial relation = new RelationCategoryToSpatial();
		relation.setCategoryId(1L);
		relation.setPlaceId(9L);
		db.getDaoRelationCategoryToSpatial().insert(relation);
		// The sample data is stored after place 9, so place 9 is listed before the parsed places.
		storeSampleData();
		ListOfSpatialActivity activity = start(1L, "Sights", "map.data.setting.place").get();
		GoogleMap map = map(activity);
		Marker townHall = null;
		List<String> titles = new ArrayList<String>();
		for (Marker marker : map.getMarkers()) {
			titles.add(marker.getTitle());
			townHall = "Old Town Hall".equals(marker.getTitle()) ? marker : townHall;
		}
		Collections.sort(titles);
		// Sorted because marker order is not asserted. Place 9 has no marker, and no polyline is
		// drawn for a place category.
		assertEquals("[Bratislava Castle, Old Town Hall]", titles.toString());
		assertTrue(map.getPolylines().isEmpty());

		map.clickInfoWindow(townHall);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
		// Old Town Hall opens place 2. Had place 9's missing marker shifted the indices, a
		// different id would be passed.
		assertEquals(2L, started.getLongExtra("placeId", -1));
		assertEquals("Sights", started.getStringExtra("categoryName"));
	}

	@Test
	public void routeCategoryMapShowsItsRoutesButNoOwnTrackAndOpensTheTappedRoute() throws Exception {
		storeSampleData();
		// Category 3, Walks, also holds the own track Morning walk, which storeSampleData adds.
		ListOfSpatialActivity activity = start(3L, "Walks", "map.data.setting.route").get();
		GoogleMap map = map(activity);
		// One polyline of 5 points for Old Town loop; the own track adds no line.
		assertEquals(1, map.getPolylines().size());
		assertEquals(5, map.getPolylines().get(0).getPoints().size());
		assertEquals(2, map.getCircles().size());
		// The route has a single marker, titled with its name and with the difficulty text, index
		// 1, as its snippet.
		assertEquals(1, map.getMarkers().size());
		Marker middle = map.getMarkers().get(0);
		assertEquals("Old Town loop", middle.getTitle());
		assertEquals(activity.getResources().getStringArray(R.array.route_difficulty)[1], middle.getSnippet());

		map.clickInfoWindow(middle);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailRouteActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1L, started.getLongExtra("routeId", -1));
		assertEquals("Walks", started.getStringExtra("categoryName"));
	}

	@Test
	public void routeListIsSearchedByNamePrefixAndOpensTheTappedRoute() throws Exception {
		storeSampleData();
		ListOfSpatialActivity activity = start(3L, "Walks", "map.data.setting.route").get();
		// Tab index 1 is looked up as "tab2".
		final ListView list = list(activity, 1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Old Town loop", rowText(list, 0, R.id.rowRouteMainText));
		assertEquals("2.4 km", rowText(list, 0, R.id.rowRouteTextViewDistance));

		// The search view of the action bar, as the window builds its menu.
		Menu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// The first menu item's action view wraps the SearchView as its first child.
		SearchView search = (SearchView) ((ViewGroup) menu.getItem(0).getActionView()).getChildAt(0);
		// setQuery with false only changes the text without submitting, which is enough for the
		// list to filter. "dan" matches no route name.
		search.setQuery("dan", false);
		waitFor(() -> list.getAdapter().getCount() == 0);
		search.setQuery("", false);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// "old x" matches no name start, although "old" alone would.
		search.setQuery("old x", false);
		waitFor(() -> list.getAdapter().getCount() == 0);
		// A shorter text searches the whole list again, whatever the case.
		search.setQuery("OLD", false);
		waitFor(() -> list.getAdapter().getCount() == 1);

		// With the filter back at one row, position 0 is Old Town loop, route 1.
		list.performItemClick(null, 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailRouteActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1L, started.getLongExtra("routeId", -1));
		assertEquals("Walks", started.getStringExtra("categoryName"));
	}

	@Test
	public void ownTracksTabListsOnlyTheOwnTracksOfTheCategory() throws Exception {
		storeSampleData();
		ListOfSpatialActivity activity = start(3L, "Walks", "map.data.setting.route").get();
		// Tab index 2, "tab3", holds the category's own tracks.
		ListView list = list(activity, 2);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Morning walk", rowText(list, 0, R.id.rowRouteMainText));
		// The GPX length 1534.5 is shown to one decimal as 1.5 km.
		assertEquals("1.5 km", rowText(list, 0, R.id.rowRouteTextViewDistance));

		// A route of the server synchronised into the category stays off the own tracks.
		MyApp.getInstance().getRouteListener().insertRoute(syncRoute("502", "Old bridge"));
		// The listener may post its update to the main thread, so the looper is idled before
		// counting.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
	}

	/** While a narrowing search is shown, a route synchronised into the category joins the matches. */
	@Test
	public void routeSynchronisedDuringASearchIsListedWhenItMatches() throws Exception {
		storeSampleData();
		ListOfSpatialActivity activity = start(3L, "Walks", "map.data.setting.route").get();
		final ListView list = list(activity, 1);
		Menu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		SearchView search = (SearchView) ((ViewGroup) menu.getItem(0).getActionView()).getChildAt(0);
		// Two queries, each longer than the last, so "ol" narrows the results of "o"; Old Town
		// loop matches both.
		search.setQuery("o", false);
		search.setQuery("ol", false);
		waitFor(() -> list.getAdapter().getCount() == 1);

		MyApp.getInstance().getRouteListener().insertRoute(syncRoute("502", "Old bridge"));
		// "Old bridge" also starts with "ol", so a route synchronised in while the search is shown
		// raises the count to 2.
		waitFor(() -> list.getAdapter().getCount() == 2);
		// A row drawn again for a route without a difficulty shows none.
		android.view.View row = list.getAdapter().getView(0, null, list);
		// Row 1 is drawn into the view that row 0, Old Town loop, just filled, so any leftover
		// difficulty text would show here.
		list.getAdapter().getView(1, row, list);
		assertEquals("Old bridge", ((TextView) row.findViewById(R.id.rowRouteMainText)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.rowRouteTextViewDifficulty)).getText().toString());
	}

	/** A route, as the synchronisation stores it, in Walks (3); gives its id. */
	private long syncRoute(String systemId, String name) throws Exception {
		// A one-route feed in category 3 with one coordinate, a length of 800 and no difficulty;
		// the name is given in sk and en.
		String feed = "<routes><route><id>" + systemId + "</id><category_id>3</category_id>"
				+ "<updated_at>2015-05-01T12:00:00Z</updated_at><name_translations><sk>" + name + "</sk><en>" + name
				+ "</en></name_translations><length>800</length><categories><category><id>3</id></category></categories>"
				+ "<coordinates><coordinate><lon>17.1</lon><lat>48.14</lat></coordinate></coordinates></route></routes>";
		new RouteParser().parse(new ByteArrayInputStream(feed.getBytes("UTF-8")), RuntimeEnvironment.getApplication());
		// The system id is the feed's id as a Long. unique() expects exactly one route with that
		// id.
		return db.getDaoRoute().queryBuilder().where(RouteDao.Properties.SystemId.eq(Long.valueOf(systemId))).unique().getId();
	}

	/** A category with no point to fit the camera to still opens its map. */
	@Test
	public void routeCategoryWithoutAnyPointOpensItsMap() throws Exception {
		// Category 6 has no icon path, and its one route has a system id but no coordinates.
		db.getDaoCategory().insert(new Category(6L, null, "Route", 3, null));
		Route route = new Route();
		route.setSystemId(600L);
		route.setCategoryId(6L);
		db.getDaoRoute().insert(route);
		RelationCategoryToSpatial relation = new RelationCategoryToSpatial();
		relation.setCategoryId(6L);
		relation.setRouteId(route.getId());
		db.getDaoRelationCategoryToSpatial().insert(relation);
		ListOfSpatialActivity activity = start(6L, "Planned", "map.data.setting.route").get();
		final GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_frag)).getMap();
		// The route's polyline is still added, with no points.
		waitFor(() -> !map.getPolylines().isEmpty());
		// With nothing to fit the camera to, the map still opens without finishing the activity.
		assertTrue(map.getPolylines().get(0).getPoints().isEmpty());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void emptiedCategoryClosesWithCategoryDeletedFromTheMapAndTheList() throws Exception {
		storeSampleData();
		// Without any category links, category 4 has nothing to show.
		db.getDaoRelationCategoryToSpatial().deleteAll();
		ListOfSpatialActivity activity = start(4L, "Bike routes", "map.data.setting.route").get();
		// The map tab reports the empty category first, with a single toast, and finishes.
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertTrue(activity.isFinishing());
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		// The list tab, opened after that, reports it again, so a second toast appears.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(activity.getString(R.string.category_deleted), ShadowToast.getTextOfLatestToast());
	}

	private static void select(ActivityController<ListOfSpatialActivity> controller, int tab) {
		controller.get().getSupportActionBar().setSelectedNavigationItem(tab);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ActivityController<ListOfSpatialActivity> start() {
		// Category 3 as a place category named Museums, the category storePlaces fills.
		return start(3L, "Museums", "map.data.setting.place");
	}

	private ActivityController<ListOfSpatialActivity> start(long category, String name, String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListOfSpatialActivity.class);
		// The category id travels under the extra listPosition. The icon path is built from the
		// id, for example /files/categories/3/icon.png.
		intent.putExtra("listPosition", category);
		intent.putExtra("categoryName", name);
		intent.putExtra("categoryType", type);
		intent.putExtra("categoryImage", "/files/categories/" + category + "/icon.png");
		// setup() runs create, start, resume and visible, so the first tab exists when this
		// returns.
		return Robolectric.buildActivity(ListOfSpatialActivity.class, intent).setup();
	}

	/** The categories, places and routes of the server stand-in's sample data, and an own track in Walks (3). */
	private void storeSampleData() throws Exception {
		// Redirects image downloads away from the configured root. closeDatabase restores it.
		DownloadImageQueue.ROOT = "http://127.0.0.1:9";
		Context context = RuntimeEnvironment.getApplication();
		new CategoryParser().parse(new FileInputStream("stubs/server/data/categories.xml"), context);
		new PlaceParser().parse(new FileInputStream("stubs/server/data/places.xml"), context);
		new RouteParser().parse(new FileInputStream("stubs/server/data/routes.xml"), context);
		// An own track, with no system id, in Walks (3). Its length of 1534.5 is shown as 1.5 km.
		String gpx = "<gpx><rte><name>Morning walk</name><extensions><category_id>3</category_id><length>1534.5</length>"
				+ "<duration>12</duration></extensions><rtept lon=\"17.1\" lat=\"48.14\"></rtept></rte></gpx>";
		new GPXParser().parse(new ByteArrayInputStream(gpx.getBytes("UTF-8")), context);
	}

	private static GoogleMap map(ListOfSpatialActivity activity) throws Exception {
		// The map fragment draws its markers after loading, so the helper polls until at least one
		// is present.
		final GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_frag)).getMap();
		waitFor(() -> !map.getMarkers().isEmpty());
		return map;
	}

	/** The list of the tab, once it shows rows. */
	private static ListView list(ListOfSpatialActivity activity, int tab) throws Exception {
		activity.getSupportActionBar().setSelectedNavigationItem(tab);
		shadowOf(Looper.getMainLooper()).idle();
		// Tab fragments are tagged by their tab index plus one, so index 1 is "tab2".
		final ListView list = ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag("tab" + (tab + 1))).getListView();
		// Fails through waitFor's final assertion if the tab stays empty, for example when the
		// category has no rows.
		waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	private static String rowText(ListView list, int position, int id) {
		// Builds a fresh row view for the position and reads one of its TextViews.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of 25 ms, about 5 seconds, idling the main looper after each sleep
		// before checking again.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private long insertPlace(long categoryId, String name) {
		MultiLanguageText text = new MultiLanguageText();
		text.setDefaultText(name);
		// The name row is inserted first so the place can refer to it.
		db.getDaoMultiLanguageText().insert(text);
		// The map tab fits its camera to the places, so each has a location.
		Location location = new Location(null, null, null, null, null, null, null, null, 48.14, 17.1);
		db.getDaoLocation().insert(location);
		Place place = new Place();
		place.setCategoryId(categoryId);
		place.setName(text);
		place.setLocation(location);
		// The place's generated id is read after insert, for the relation row and for the return
		// value.
		db.getDaoPlace().insert(place);
		RelationCategoryToSpatial relation = new RelationCategoryToSpatial();
		relation.setCategoryId(categoryId);
		relation.setPlaceId(place.getId());
		// The relation row ties the place to its category; the category-1 test inserts its place
		// without a location the same way.
		db.getDaoRelationCategoryToSpatial().insert(relation);
		return place.getId();
	}
}
