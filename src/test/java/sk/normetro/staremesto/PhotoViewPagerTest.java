/*
 * Robolectric tests that open a place or route detail screen, tap the second gallery thumbnail and
 * check, by bitmap width, which image the PhotoViewPager shows. Before each test an AppServer is
 * started, ROOT is pointed at it, and the categories, places and routes XML from the same data
 * folder are parsed straight into the database, so place 1 and route 1 exist without a sync. After
 * each test the server is stopped, ROOT is restored and the database is closed. Waiting is done in
 * bounded loops that sleep and idle the main looper.
 */
package sk.normetro.staremesto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.io.FileInputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AppServer;
import sk.normetro.staremesto.data.parser.CategoryParser;
import sk.normetro.staremesto.data.parser.PlaceParser;
import sk.normetro.staremesto.data.parser.RouteParser;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.DownloadImageQueue;

/** The viewer as a user opens it: a tap on a detail screen's second thumbnail, images from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewPagerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * ROOT before the test, put back in stopServer() after the test changes it.
	 */
	private final String root = DownloadImageQueue.ROOT;
	private AppServer server;

	@Before
	public void startServer() throws Exception {
		server = new AppServer(new File("stubs/server/data"));
		server.start(0);
		DownloadImageQueue.ROOT = server.getRoot();
		// The data is parsed from local files rather than fetched, while images are still loaded
		// from the server through ROOT.
		new CategoryParser().parse(new FileInputStream("stubs/server/data/categories.xml"), context);
		new PlaceParser().parse(new FileInputStream("stubs/server/data/places.xml"), context);
		new RouteParser().parse(new FileInputStream("stubs/server/data/routes.xml"), context);
	}

	@After
	public void stopServer() {
		server.stop();
		DownloadImageQueue.ROOT = root;
		DataBaseHelper.getInstance(context).close();
	}

	@Test
	public void placeGalleryOpensOnTheTappedImageWithItsLargeImage() throws Exception {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("placeId", 1L);
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		// Waits for the title, which the screen fills once the place is loaded; the gallery is
		// tapped only after that.
		waitFor(detail, R.id.detail_title);
		// large_courtyard.png is 80 px wide; the first image's large one is 96.
		assertEquals(80, shownWidth(tapSecondThumbnail(detail, R.id.gallery)));
	}

	@Test
	public void routeGalleryShowsTheThumbnailOfAnImageWithoutALargeOne() throws Exception {
		Intent intent = new Intent(context, DetailRouteActivity.class);
		intent.putExtra("routeId", 1L);
		DetailRouteActivity detail = Robolectric.buildActivity(DetailRouteActivity.class, intent).setup().get();
		waitFor(detail, R.id.fragment_route_info_text_name);
		// gate.png, 48 px, has no large image; the first image's large one is 96.
		assertEquals(48, shownWidth(tapSecondThumbnail(detail, R.id.fragment_route_info_gallery)));
	}

	/** The pager adds each page in front, so its first child is the second image. */
	private static PhotoViewPager tapSecondThumbnail(Activity detail, int gallery) {
		((ViewGroup) detail.findViewById(gallery)).getChildAt(0).performClick();
		// The detail screen asks for the viewer through an intent; the test builds the viewer from
		// that intent.
		Intent photos = shadowOf(detail).getNextStartedActivity();
		PhotoViewPager viewer = Robolectric.buildActivity(PhotoViewPager.class, photos).setup().get();
		// Item 1 is the second image, since the pager counts from 0.
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.photo_view_pager)).getCurrentItem());
		return viewer;
	}

	/** The width of the bitmap on the page the pager shows, once it has loaded. */
	private static int shownWidth(PhotoViewPager viewer) throws InterruptedException {
		// Polls up to 200 times, 25 ms apart: the page on screen is the child whose left edge
		// equals the pager's scroll position. It returns 0 if no such page has a bitmap by then,
		// and the caller's width check fails.
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_view_pager);
		for (int i = 0; i < 200; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			for (int child = 0; child < pager.getChildCount(); child++) {
				ImageView page = (ImageView) pager.getChildAt(child);
				if (page.getLeft() == pager.getScrollX() && page.getDrawable() instanceof BitmapDrawable) {
					return ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth();
				}
			}
		}
		return 0;
	}

	/**
	 * Polls up to 200 times, 25 ms apart, until the text is non-empty; it does not fail on
	 * timeout, so the assertions that follow fail instead.
	 */
	private static void waitFor(Activity activity, int textId) throws InterruptedException {
		TextView text = (TextView) activity.findViewById(textId);
		for (int i = 0; i < 200 && text.length() == 0; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
