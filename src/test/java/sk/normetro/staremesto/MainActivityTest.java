package sk.normetro.staremesto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.actionbarsherlock.app.ActionBar;
import com.foxykeep.datadroid.requestmanager.Request;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.AppServer;
import sk.normetro.staremesto.data.model.Category;
import sk.normetro.staremesto.fragments.CategoryFragment;
import sk.normetro.staremesto.fragments.RssItemFragment;
import sk.normetro.staremesto.fragments.WeatherFragment;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestFactory;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestManager;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.DownloadImageQueue;

/** MainActivity from its start: the splash, the five tabs and what each shows, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final String root = DownloadImageQueue.ROOT;
	private AppServer server;

	@After
	public void restore() {
		if (server != null) {
			server.stop();
		}
		DownloadImageQueue.ROOT = root;
		DataBaseHelper.getInstance(MyApp.getContext()).close();
	}

	@Test
	public void splashThenFiveTabsEachOpeningItsFragment() {
		DownloadImageQueue.ROOT = "http://127.0.0.1:9";
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.advertising).getVisibility());
		assertFalse(bar.isShowing());
		assertEquals(0, bar.getTabCount());

		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(View.GONE, activity.findViewById(R.id.advertising).getVisibility());
		assertTrue(bar.isShowing());
		assertEquals(5, bar.getTabCount());
		int[] titles = {R.string.main_menu_menu, R.string.rss_list_events, R.string.rss_list_newss,
				R.string.main_menu_wheather, R.string.main_menu_routes};
		Class<?>[] fragments = {CategoryFragment.class, RssItemFragment.class, RssItemFragment.class,
				WeatherFragment.class, CategoryFragment.class};
		for (int i = 0; i < 5; i++) {
			TextView title = (TextView) bar.getTabAt(i).getCustomView().findViewById(R.id.viewTabItemText);
			assertEquals(activity.getString(titles[i]), title.getText().toString());
			select(activity, i);
			Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("tab" + (i + 1));
			assertTrue(fragments[i].isInstance(fragment));
			assertTrue(fragment.isVisible());
		}
	}

	@Test
	public void categoryPagesShowTheirTypeAndOpenACategoryOrToastWhenItIsEmpty() throws IOException {
		MainActivity activity = startSynced();
		View places = select(activity, 0);
		waitFor(() -> !shownTexts(places).isEmpty());
		assertEquals("[SIGHTS, CAFÉS]", shownTexts(places).toString());
		places.findViewWithTag("LL1").performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ListOfSpatialActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1L, intent.getLongExtra("listPosition", -1));
		assertEquals("Sights", intent.getStringExtra("categoryName"));
		assertEquals("map.data.setting.place", intent.getStringExtra("categoryType"));
		assertEquals("/files/categories/1/sights.png", intent.getStringExtra("categoryImage"));

		DataBaseHelper.getInstance(activity).getDaoCategory().insert(new Category(5L, null, "Route", 3, "/files/categories/5/empty.png"));
		View routes = select(activity, 4);
		waitFor(() -> shownTexts(routes).size() == 3);
		assertEquals("[WALKS, BIKE ROUTES, ]", shownTexts(routes).toString());
		routes.findViewWithTag("LL3").performClick();
		assertEquals(activity.getString(R.string.no_item_in_category), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** On a slow network the chain ends after the splash, while the first tab is already shown. */
	@Test
	public void categoriesSyncedWhileThePlaceTabIsShownAppearThereByTheirType() throws IOException {
		DownloadImageQueue.ROOT = "http://127.0.0.1:9";
		MainActivity activity = start();
		View places = select(activity, 0);
		waitFor(() -> MyApp.getInstance().getRequests().isEmpty());
		assertTrue(shownTexts(places).isEmpty());

		startServer();
		// What MainActivity.onCreate sends.
		Request request = PoCRequestFactory.authenticationRequest();
		MyApp.getInstance().getMRequestManager().execute(request, MyApp.getInstance());
		MyApp.getInstance().getRequests().add(request);
		waitFor(() -> MyApp.getInstance().getRequests().isEmpty());
		assertEquals("[SIGHTS, CAFÉS]", shownTexts(places).toString());
	}

	private static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		return activity;
	}

	private MainActivity startSynced() throws IOException {
		startServer();
		MainActivity activity = start();
		waitFor(() -> MyApp.getInstance().getRequests().isEmpty());
		return activity;
	}

	private void startServer() throws IOException {
		server = new AppServer(new File("stubs/server/data"));
		server.start(0);
		DownloadImageQueue.ROOT = server.getRoot();
	}

	/** Selects a tab and gives the view of its fragment. */
	private static View select(MainActivity activity, int tab) {
		activity.getSupportActionBar().setSelectedNavigationItem(tab);
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentByTag("tab" + (tab + 1)).getView();
	}

	private static List<String> shownTexts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && view.isShown()) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	private static void waitFor(BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i == 400) {
				fail("timed out");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
