package sk.normetro.staremesto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import sk.normetro.staremesto.fragments.PlaceListFragment;
import sk.normetro.staremesto.fragments.map.CategoryMapFragment;
import sk.normetro.staremesto.util.DataBaseHelper;

/** A place category opened in ListOfSpatialActivity: its map and list tabs. */
@RunWith(RobolectricTestRunner.class)
public class ListOfSpatialActivityTest {

	private final DataBaseHelper db = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
	private long gallery;

	@Before
	public void storePlaces() {
		db.getDaoCategory().insert(new Category(3L, null, "Place", 1, "/c/3/icon.png"));
		db.getDaoCategory().insert(new Category(4L, null, "Place", 2, "/c/4/icon.png"));
		insertPlace(3L, "Museum");
		insertPlace(4L, "Pool");
		gallery = insertPlace(3L, "Gallery");
	}

	@After
	public void closeDatabase() {
		db.close();
	}

	@Test
	public void listTabShowsTheCategoryPlacesAndOpensTheTappedOne() throws Exception {
		ListOfSpatialActivity activity = start().get();
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		PlaceListFragment fragment = (PlaceListFragment) activity.getSupportFragmentManager().findFragmentByTag("tab2");
		ListView list = fragment.getListView();
		for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, list.getAdapter().getCount());
		TextView secondName = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.rowPlaceMainText);
		assertEquals("Gallery", secondName.getText().toString());

		list.performItemClick(null, 1, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(gallery, started.getLongExtra("placeId", -1));
		assertEquals("Museums", started.getStringExtra("categoryName"));
	}

	@Test
	public void tabsKeepOneFragmentEachAcrossSwitchesAndRecreation() {
		ActivityController<ListOfSpatialActivity> controller = start();
		FragmentManager fragments = controller.get().getSupportFragmentManager();
		Fragment map = fragments.findFragmentByTag("tab1");
		assertTrue(map instanceof CategoryMapFragment);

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

		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		fragments = controller.get().getSupportFragmentManager();
		assertEquals(1, controller.get().getSupportActionBar().getSelectedNavigationIndex());
		assertTrue(fragments.findFragmentByTag("tab1").isDetached());
		assertFalse(fragments.findFragmentByTag("tab2").isDetached());
		int added = 0;
		for (Fragment fragment : fragments.getFragments()) {
			added += fragment != null && fragment.getTag() != null && fragment.getTag().startsWith("tab") ? 1 : 0;
		}
		assertEquals(2, added);
	}

	private static void select(ActivityController<ListOfSpatialActivity> controller, int tab) {
		controller.get().getSupportActionBar().setSelectedNavigationItem(tab);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ActivityController<ListOfSpatialActivity> start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListOfSpatialActivity.class);
		intent.putExtra("listPosition", 3L);
		intent.putExtra("categoryName", "Museums");
		intent.putExtra("categoryType", "map.data.setting.place");
		return Robolectric.buildActivity(ListOfSpatialActivity.class, intent).setup();
	}

	private long insertPlace(long categoryId, String name) {
		MultiLanguageText text = new MultiLanguageText();
		text.setDefaultText(name);
		db.getDaoMultiLanguageText().insert(text);
		// The map tab fits its camera to the places, so each has a location.
		Location location = new Location(null, null, null, null, null, null, null, null, 48.14, 17.1);
		db.getDaoLocation().insert(location);
		Place place = new Place();
		place.setCategoryId(categoryId);
		place.setName(text);
		place.setLocation(location);
		db.getDaoPlace().insert(place);
		RelationCategoryToSpatial relation = new RelationCategoryToSpatial();
		relation.setCategoryId(categoryId);
		relation.setPlaceId(place.getId());
		db.getDaoRelationCategoryToSpatial().insert(relation);
		return place.getId();
	}
}
