/*
 * Robolectric tests that run MainActivity from its splash through each action-bar tab, against a
 * local AppServer serving files from stubs/server/data. Its root is written into the static
 * DownloadImageQueue.ROOT. Tests start the activity with start() or startSynced() and switch tabs
 * with select(). They poll with waitFor(), which idles the main looper between checks, because
 * server answers arrive in real time while the paused looper only runs posted work when idled.
 * ROOT and the DataBaseHelper singleton outlive a single test, so restore() stops any server, puts
 * ROOT back and closes the database after each test.
 */
package sk.normetro.staremesto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.actionbarsherlock.app.ActionBar;
import com.foxykeep.datadroid.requestmanager.Request;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import server.AppServer;
import sk.normetro.staremesto.data.model.Category;
import sk.normetro.staremesto.data.model.WheatherItem;
import sk.normetro.staremesto.fragments.CategoryFragment;
import sk.normetro.staremesto.fragments.RssItemFragment;
import sk.normetro.staremesto.fragments.WeatherFragment;
import sk.normetro.staremesto.fragments.map.AroundMapFragment;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestFactory;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestManager;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.DownloadImageQueue;

/** MainActivity from its start: the splash, the six tabs and what each shows, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * ROOT as it was when this test object was made, kept so restore() can undo any test's change
	 * to the static field.
	 */
	private final String root = DownloadImageQueue.ROOT;
	/**
	 * Null unless the test started a server; tests that stop it themselves set it back to null so
	 * restore() does not stop it a second time.
	 */
	private AppServer server;

	/**
	 * Runs after every test, whether it passed or failed, so the next test starts with the
	 * original ROOT, no running server and a closed database.
	 */
	@After
	public void restore() {
		if (server != null) {
			server.stop();
		}
		DownloadImageQueue.ROOT = root;
		DataBaseHelper.getInstance(MyApp.getContext()).close();
	}

	@Test
	public void splashThenSixTabsEachOpeningItsFragment() {
		// Image downloads get a fixed local address rather than an AppServer root; no server is
		// started in this test.
		DownloadImageQueue.ROOT = "http://127.0.0.1:9";
		// setup() takes the activity through create, start and resume; at that point the
		// advertising view is visible, the bar is hidden and has no tabs.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.advertising).getVisibility());
		assertFalse(bar.isShowing());
		assertEquals(0, bar.getTabCount());

		// Advancing the main looper's clock by two seconds runs the splash's delayed work; only
		// after it is the advert gone and the six tabs added.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(View.GONE, activity.findViewById(R.id.advertising).getVisibility());
		assertTrue(bar.isShowing());
		assertEquals(6, bar.getTabCount());
		// titles, fragments and the tags pair by index: tab i has the tag "tab" + (i + 1), so tab
		// 0 is "tab1" and tab 5 is "tab6". Tabs 0 and 4 both use CategoryFragment, and tabs 1 and
		// 2 both use RssItemFragment.
		int[] titles = {R.string.main_menu_menu, R.string.rss_list_events, R.string.rss_list_newss,
				R.string.main_menu_wheather, R.string.main_menu_routes, R.string.main_menu_map};
		Class<?>[] fragments = {CategoryFragment.class, RssItemFragment.class, RssItemFragment.class,
				WeatherFragment.class, CategoryFragment.class, AroundMapFragment.class};
		for (int i = 0; i < 6; i++) {
			// The tab's label is read from its custom view, not from the tab's own text.
			TextView title = (TextView) bar.getTabAt(i).getCustomView().findViewById(R.id.viewTabItemText);
			assertEquals(activity.getString(titles[i]), title.getText().toString());
			select(activity, i);
			Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("tab" + (i + 1));
			assertTrue(fragments[i].isInstance(fragment));
			// isVisible() also shows the fragment was attached and its view added once the tab was
			// selected.
			assertTrue(fragment.isVisible());
		}
	}

	@Test
	public void categoryPagesShowTheirTypeAndOpenACategoryOrToastWhenItIsEmpty() throws IOException {
		// Starts with the server up and waits until MyApp's request list is empty, so the
		// categories are already stored.
		MainActivity activity = startSynced();
		View places = select(activity, 0);
		// The fragment fills its list after the tab is shown, so the test waits until at least one
		// text is shown.
		waitFor(() -> !shownTexts(places).isEmpty());
		// The rows show the names upper-cased; the intent below still carries the stored name
		// "Sights".
		assertEquals("[SIGHTS, CAFÉS]", shownTexts(places).toString());
		// An update of a route category leaves it off the place pages.
		MyApp.getInstance().getCategoryListener().updateCategory(3L);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[SIGHTS, CAFÉS]", shownTexts(places).toString());
		// The row tagged LL1 opens the list screen with listPosition 1, the same number as in its
		// tag.
		places.findViewWithTag("LL1").performClick();
		// getNextStartedActivity() hands back the recorded intent; Robolectric does not start that
		// activity.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ListOfSpatialActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1L, intent.getLongExtra("listPosition", -1));
		assertEquals("Sights", intent.getStringExtra("categoryName"));
		assertEquals("map.data.setting.place", intent.getStringExtra("categoryType"));
		assertEquals("/files/categories/1/sights.png", intent.getStringExtra("categoryImage"));

		// A category with nothing in it, added straight to the database before the route tab is
		// first shown.
		DataBaseHelper.getInstance(activity).getDaoCategory().insert(new Category(5L, null, "Route", 3, "/files/categories/5/empty.png"));
		View routes = select(activity, 4);
		// The added category gives a third row whose shown text is empty, so the wait is for three
		// texts, not two.
		waitFor(() -> shownTexts(routes).size() == 3);
		assertEquals("[WALKS, BIKE ROUTES, ]", shownTexts(routes).toString());
		// The row tagged LL3 has no items, so the click shows the no_item_in_category toast and
		// starts nothing.
		routes.findViewWithTag("LL3").performClick();
		assertEquals(activity.getString(R.string.no_item_in_category), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** On a slow network the chain ends after the splash, while the first tab already shows the stored categories. */
	@Test
	public void categoriesSyncedWhileThePlaceTabIsShownAppearThereByTheirType() throws IOException {
		// No server yet: everything the first activity asks for goes to a fixed local address.
		DownloadImageQueue.ROOT = "http://127.0.0.1:9";
		// A first start before the insert and a second one after it, so the activity under test is
		// created with category 1 already stored.
		start();
		DataBaseHelper.getInstance(MyApp.getContext()).getDaoCategory().insert(new Category(1L, null, "Place", 1, "/files/categories/1/sights.png"));
		MainActivity activity = start();
		View places = select(activity, 0);
		// Waits until the requests to the unanswered address have ended; the place tab then shows
		// one empty text and no names.
		waitFor(() -> MyApp.getInstance().getRequests().isEmpty());
		assertEquals(Collections.singletonList(""), shownTexts(places));

		// ROOT now points at the server, so the replayed chain below reaches it.
		startServer();
		// What MainActivity.onCreate sends.
		Request request = PoCRequestFactory.authenticationRequest();
		MyApp.getInstance().getMRequestManager().execute(request, MyApp.getInstance());
		MyApp.getInstance().getRequests().add(request);
		// The chain has ended once MyApp's request list is empty again, and the names appear in
		// the view that was already shown.
		waitFor(() -> MyApp.getInstance().getRequests().isEmpty());
		assertEquals("[SIGHTS, CAFÉS]", shownTexts(places).toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void rssTabsListBothFeedsOpenAnItemOfEachAndShowTheLastListOffline() throws IOException {
		MainActivity activity = startSynced();
		// Tab 1 lists the events feed; rssList waits until it has both items.
		ListView events = rssList(activity, 1);
		// Drawn natively, the first row shows its picture from the server (48 px).
		waitFor(() -> events.getChildCount() > 0 && picture(events.getChildAt(0)) != null);
		assertEquals(48, picture(events.getChildAt(0)).getWidth());
		RssDetailActivity event = openFirst(activity, events);
		assertEquals(activity.getString(R.string.rss_list_event), event.getSupportActionBar().getTitle());
		assertEquals("Christmas market", text(event, R.id.textView_title_rss_detail));
		assertEquals("Main Square", text(event, R.id.rss_event_place));
		assertEquals("28. 11. 2014 - 23. 12. 2014", text(event, R.id.rss_event_date));
		// The description's markup is shown as the list shows it, not as text.
		assertEquals("Stalls, mulled wine and carols on the Main Square.", text(event, R.id.textView_content_rss_detail).trim());

		// Tab 2 is the news feed; its detail hides the place row that an event shows.
		RssDetailActivity notice = openFirst(activity, rssList(activity, 2));
		assertEquals(activity.getString(R.string.rss_list_news), notice.getSupportActionBar().getTitle());
		assertEquals("Old Town Hall reopens", text(notice, R.id.textView_title_rss_detail));
		assertEquals(View.GONE, notice.findViewById(R.id.rss_event_place_rl).getVisibility());

		// The server down: the tab shown again lists the last items it had.
		server.stop();
		server = null;
		// Leaving for tab 0 and coming back makes tab 1 show its list again without a server, so
		// the two rows come from what was stored.
		select(activity, 0);
		ListView offline = (ListView) select(activity, 1).findViewById(android.R.id.list);
		assertEquals(2, offline.getAdapter().getCount());
		assertEquals("Christmas market", ((TextView) offline.getAdapter().getView(0, null, offline)
				.findViewById(R.id.LI_main_text_rss)).getText().toString());
	}

	@Test
	public void weatherTabShowsTodayAndTheForecastUnderTheLastUpdatedHeaderAndKeepsThemOffline() throws IOException {
		MainActivity activity = startSynced();
		ListView list = (ListView) select(activity, 3).findViewById(android.R.id.list);
		// The header and six rows: today, then the forecast from tomorrow on.
		waitFor(() -> list.getAdapter().getCount() == 7);
		assertWeather(activity, list);

		// As in the RSS test, the server is stopped and nulled, then the tab is left and shown
		// again.
		server.stop();
		server = null;
		select(activity, 0);
		ListView offline = (ListView) select(activity, 3).findViewById(android.R.id.list);
		// Still the header and six rows, now without the server.
		assertEquals(7, offline.getAdapter().getCount());
		assertWeather(activity, offline);
	}

	/** Today's weather answered after the tab was left and shown again joins the forecast it was asked for. */
	@Test
	public void weatherTodayAnsweredAfterTheTabCameBackJoinsItsForecast() {
		DownloadImageQueue.ROOT = "http://127.0.0.1:9";
		MainActivity activity = start();
		FragmentManager fragments = activity.getSupportFragmentManager();
		// Selected directly rather than through select(), so the main looper is not idled and the
		// results below are the only ones the fragment handles.
		activity.getSupportActionBar().setSelectedNavigationItem(3);
		fragments.executePendingTransactions();
		WeatherFragment weather = (WeatherFragment) fragments.findFragmentByTag("tab4");

		// The forecast arrives and the fragment asks for today's weather.
		ArrayList<WheatherItem> days = new ArrayList<WheatherItem>();
		for (String temperature : new String[] {"18", "19", "20"}) {
			WheatherItem day = new WheatherItem();
			day.date = "2014-12-16 10:00:00";
			day.temperatureDay = temperature;
			days.add(day);
		}
		Bundle forecast = new Bundle();
		forecast.putParcelableArrayList("sk.normetro.horehronie.extra.wheather.forecast", days);
		// The forecast result is handed straight to the fragment, as the request manager would
		// hand it, for a request with the same coordinates as the later today request.
		weather.onRequestFinished(PoCRequestFactory.getWheatherForecastListRequest(17.106314, 48.142385), forecast);
		// The tab is left and shown again before the answer comes.
		activity.getSupportActionBar().setSelectedNavigationItem(0);
		fragments.executePendingTransactions();
		activity.getSupportActionBar().setSelectedNavigationItem(3);
		fragments.executePendingTransactions();

		WheatherItem today = new WheatherItem();
		today.location = "Bratislava";
		today.date = "2014-12-16 10:00:00";
		today.temperatureDay = "21";
		Bundle answer = new Bundle();
		answer.putParcelable("sk.normetro.horehronie.extra.wheather.today", today);
		weather.onRequestFinished(PoCRequestFactory.getWheatherTodayRequest(17.106314, 48.142385), answer);
		ListView list = (ListView) weather.getView().findViewById(android.R.id.list);
		// Four rows: the header at 0 and today's 21 at 1, then forecast rows, the last of them
		// showing 20 at index 3; of the three days sent only two are listed.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("21\u00B0C", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.row_weather_today_temperature)).getText().toString());
		assertEquals("20\u00B0C", ((TextView) list.getAdapter().getView(3, null, list)
				.findViewById(R.id.row_weather_forecast_temp_day)).getText().toString());
	}

	/**
	 * Checks the rows the server data gives: the header text, today at row 1 and tomorrow at row
	 * 2.
	 */
	private static void assertWeather(MainActivity activity, ListView list) {
		String header = ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
		// The header is the last_updated string followed by a time stamp of the form
		// day.month.four-digit year, two-digit hours and minutes.
		assertTrue(header, header.matches(activity.getString(R.string.last_updated) + "\\d+\\.\\d+\\.\\d{4} \\d\\d:\\d\\d"));
		View today = list.getAdapter().getView(1, null, list);
		assertEquals("Bratislava", ((TextView) today.findViewById(R.id.row_weather_today_place)).getText().toString());
		assertEquals("21\u00B0C", ((TextView) today.findViewById(R.id.row_weather_today_temperature)).getText().toString());
		View tomorrow = list.getAdapter().getView(2, null, list);
		// The expected day name comes from the clock: today plus one day, formatted as "EEEE d.M."
		// in the default locale with its first letter upper-cased.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, 1);
		String name = new SimpleDateFormat("EEEE d.M.", Locale.getDefault()).format(day.getTime());
		assertEquals(name.substring(0, 1).toUpperCase() + name.substring(1),
				((TextView) tomorrow.findViewById(R.id.row_weather_forecast_day)).getText().toString());
		// Tomorrow's day and night temperatures as the server data gives them.
		assertEquals("19\u00B0C", ((TextView) tomorrow.findViewById(R.id.row_weather_forecast_temp_day)).getText().toString());
		assertEquals("10\u00B0C", ((TextView) tomorrow.findViewById(R.id.row_weather_forecast_temp_night)).getText().toString());
	}

	/**
	 * Both feeds have two items in the server data, so a count of exactly two means the list has
	 * loaded.
	 */
	private static ListView rssList(MainActivity activity, int tab) {
		ListView list = (ListView) select(activity, tab).findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		return list;
	}

	/** Clicks the first row and starts the RssDetailActivity it asks for. */
	private static RssDetailActivity openFirst(MainActivity activity, ListView list) {
		// A click on position 0 with id 0 and no row view; the list's click listener builds the
		// detail intent from the position.
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The detail activity is built by hand from the recorded intent and taken through setup().
		return Robolectric.buildActivity(RssDetailActivity.class, intent).setup().get();
	}

	/**
	 * Throws if the row's image has no drawable yet, and fails with a ClassCastException if the
	 * drawable is not a BitmapDrawable.
	 */
	private static Bitmap picture(View row) {
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.LI_image_rss)).getDrawable()).getBitmap();
	}

	private static String text(RssDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Builds and resumes MainActivity, then moves the looper clock two seconds past the splash so
	 * the tabs exist.
	 */
	private static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		return activity;
	}

	/**
	 * The server must be running before start(), because the requests sent from onCreate use ROOT
	 * as it is at that moment.
	 */
	private MainActivity startSynced() throws IOException {
		startServer();
		MainActivity activity = start();
		waitFor(() -> MyApp.getInstance().getRequests().isEmpty());
		return activity;
	}

	/**
	 * Port 0 lets the server take a free port; getRoot() gives the address ROOT must hold for
	 * requests to reach it.
	 */
	private void startServer() throws IOException {
		server = new AppServer(new File("stubs/server/data"));
		server.start(0);
		DownloadImageQueue.ROOT = server.getRoot();
	}

	/** Selects a tab and gives the view of its fragment. */
	private static View select(MainActivity activity, int tab) {
		activity.getSupportActionBar().setSelectedNavigationItem(tab);
		// Commits the tab's fragment transaction now, so findFragmentByTag finds the fragment and
		// its view.
		activity.getSupportFragmentManager().executePendingTransactions();
		// Runs work the fragment posted while it was being shown.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentByTag("tab" + (tab + 1)).getView();
	}

	/**
	 * Collects the text of every shown TextView, depth-first and parent before children; isShown()
	 * drops views that are hidden themselves or under a hidden parent.
	 */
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

	/**
	 * Checks the condition, then sleeps 50 ms and idles the looper before checking again; after
	 * 400 sleeps, about 20 seconds, it fails with "timed out".
	 */
	private static void waitFor(BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i == 400) {
				fail("timed out");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Interruption is turned into an unchecked exception so callers need no throws
				// clause.
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
