/*
 * Checks that the events tab shows its list again after the user leaves the tab and comes back.
 * The test hands the tab's fragment a finished list result with two items: one has a category and
 * one has none. It then switches to another tab and back, and reads the rows of the fragment's
 * ListView. The rows must hold both items in order, with the category fields kept and the missing
 * category still null.
 */
package sk.normetro.staremesto.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.foxykeep.datadroid.requestmanager.Request;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import sk.normetro.staremesto.MainActivity;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestFactory;
import sk.normetro.staremesto.rss.RssCategory;
import sk.normetro.staremesto.rss.RssItem;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.DownloadImageQueue;

/** The events tab of MainActivity keeps the last list in its backup file and shows it again. */
@RunWith(RobolectricTestRunner.class)
public class RssItemFragmentTest {

	/**
	 * The Bundle key under which the item list is put into the result passed to onRequestFinished
	 * below.
	 */
	private static final String EVENTS = "sk.normetro.staremesto.extra.rss.event";

	/**
	 * ROOT is a static that the test body changes, so it is captured when the test instance is
	 * built and put back in restore.
	 */
	private final String root = DownloadImageQueue.ROOT;

	@After
	public void restore() {
		DownloadImageQueue.ROOT = root;
		// The helper comes from a static getInstance, so it is closed here rather than carried
		// open into the next test.
		DataBaseHelper.getInstance(sk.normetro.staremesto.MyApp.getContext()).close();
	}

	@Test
	public void itemsWithAndWithoutCategoryComeBackFromTheBackup() {
		// No server answers here: the fragment's own requests end in a connection error.
		DownloadImageQueue.ROOT = "http://127.0.0.1:9";
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the activity's startup work posted to the main looper run through two seconds of
		// looper time before any tab is switched.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		FragmentManager fragments = activity.getSupportFragmentManager();
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		// Runs the tab's fragment transaction at once, so findFragmentByTag finds "tab2" instead
		// of returning null.
		fragments.executePendingTransactions();
		RssItemFragment events = (RssItemFragment) fragments.findFragmentByTag("tab2");

		RssItem event = new RssItem();
		event.title = "Concert";
		event.detail = "<b>Live</b>";
		event.rssCategory = new RssCategory();
		event.rssCategory.place = "Main square";
		event.rssCategory.dateStart = "2014-03-07";
		RssItem notice = new RssItem();
		notice.title = "Road closed";
		notice.detail = "Until Friday";
		notice.pubDate = "Fri, 07 Mar 2014 10:00:00 +0100";
		ArrayList<RssItem> items = new ArrayList<RssItem>();
		items.add(event);
		items.add(notice);
		Bundle result = new Bundle();
		result.putParcelableArrayList(EVENTS, items);
		Request request = PoCRequestFactory.getRssListRequest();
		// Request equality covers its params, so type 1 is part of the request the fragment
		// receives with this result.
		request.put("type", 1);
		// Calls the listener callback directly, in the way a successful request would end, instead
		// of running a request.
		events.onRequestFinished(request, result);

		// Leaving the tab and coming back builds a new, empty list that onResume fills from the file.
		activity.getSupportActionBar().setSelectedNavigationItem(2);
		fragments.executePendingTransactions();
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		fragments.executePendingTransactions();
		// Runs the work the re-shown fragment posted to the main looper before its adapter is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ListAdapter rows = ((ListView) events.getView().findViewById(android.R.id.list)).getAdapter();
		assertEquals(2, rows.getCount());
		RssItem restoredEvent = (RssItem) rows.getItem(0);
		assertEquals("Concert", restoredEvent.title);
		assertEquals("Main square", restoredEvent.rssCategory.place);
		assertEquals("2014-03-07", restoredEvent.rssCategory.dateStart);
		RssItem restoredNotice = (RssItem) rows.getItem(1);
		assertEquals("Fri, 07 Mar 2014 10:00:00 +0100", restoredNotice.pubDate);
		// The notice was built without a category, and it must come back with none.
		assertNull(restoredNotice.rssCategory);
	}
}
