/*
 * Fills the database from sample XML files with the real parsers before each test, starts
 * DetailActivity for a place id, and checks the detail screen's texts, visibility and started
 * intents. The title appears only after the place has loaded, so tests poll with waitFor, which
 * idles the main looper between short sleeps. DownloadImageQueue.ROOT is replaced in setup and
 * restored, with the database closed, after each test.
 */
package sk.normetro.staremesto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import sk.normetro.staremesto.data.model.Description;
import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.data.parser.CategoryParser;
import sk.normetro.staremesto.data.parser.PlaceParser;
import sk.normetro.staremesto.dialog.CallWarningDialogFragment;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.DownloadImageQueue;

/** A place opened in DetailActivity, on the server stand-in's sample data. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	/**
	 * The application context, used by the parsers, the database helper and every intent.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Read when the test object is built, before storeSampleData replaces it, so closeDatabase can
	 * restore the earlier value.
	 */
	private final String root = DownloadImageQueue.ROOT;

	@Before
	public void storeSampleData() throws Exception {
		// URLs built on ROOT now point at the local host instead of the configured server.
		DownloadImageQueue.ROOT = "http://127.0.0.1:9";
		// Categories are stored along with the places; the id 3 test relies on a category name
		// from this data.
		new CategoryParser().parse(new FileInputStream("stubs/server/data/categories.xml"), context);
		new PlaceParser().parse(new FileInputStream("stubs/server/data/places.xml"), context);
	}

	@After
	public void closeDatabase() {
		DownloadImageQueue.ROOT = root;
		// Closing the shared helper after each test ends that test's database use.
		DataBaseHelper.getInstance(context).close();
	}

	@Test
	public void showsNameAddressHoursPricesAndContact() throws Exception {
		// The category name passed in the intent becomes the action bar title.
		DetailActivity activity = start(1L, "Sights");
		assertEquals("Sights", activity.getSupportActionBar().getTitle());
		assertEquals("Bratislava Castle", text(activity, R.id.detail_title));
		assertEquals("Zámocká 2\n81101 Bratislava", text(activity, R.id.detail_address));
		assertEquals("Old Town", text(activity, R.id.detail_address_note));
		View hours = activity.findViewById(R.id.activity_detail_place_layout_opening_time);
		// Opening hour rows are found by tag: OT1_day holds the first day's label, OT1 and OT2 the
		// times; a closed day shows the closed string with the same leading space as a time.
		assertEquals("Po:", ((TextView) hours.findViewWithTag("OT1_day")).getText().toString());
		assertEquals(" " + activity.getString(R.string.closed), ((TextView) hours.findViewWithTag("OT1")).getText().toString());
		assertEquals(" 09:00 - 18:00", ((TextView) hours.findViewWithTag("OT2")).getText().toString());
		assertEquals("Opening hours", text(activity, R.id.opening_hours_note));
		// The price category text comes from the string array by index, here index 2.
		assertEquals(activity.getResources().getStringArray(R.array.detail_place_price_categories)[2],
				text(activity, R.id.activity_detail_place_text_price_category));
		// The price is shown as a double followed by the euro sign, so 10 reads 10.0 €.
		assertEquals("10.0 €", text(activity, R.id.activity_detail_place_text_price));
		assertEquals("+421 2 1234 5678", text(activity, R.id.activity_detail_place_text_tel_detail));
		assertEquals("info@castle.example", text(activity, R.id.activity_detail_place_text_mail_detail));
		assertEquals("castle.example", text(activity, R.id.activity_detail_place_text_web_detail));
	}

	@Test
	public void contactRowsDescriptionGalleryAndNavigateOpenTheirScreens() throws Exception {
		DetailActivity activity = start(1L, "Sights");

		activity.findViewById(R.id.detail_phone_row).performClick();
		// Idling runs the pending fragment transaction, so the dialog can be found by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment warning = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("callwarning");
		assertTrue(warning instanceof CallWarningDialogFragment);
		assertEquals("+421 2 1234 5678", warning.getArguments().getString("phone"));

		activity.findViewById(R.id.detail_mail_row).performClick();
		// getNextStartedActivity takes the recorded intents one at a time, so each click is
		// checked against its own intent.
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(Uri.parse("mailto:info@castle.example"), mail.getData());

		activity.findViewById(R.id.detail_web_row).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse("http://castle.example"), web.getData());

		activity.findViewById(R.id.layout_DSC).performClick();
		Intent description = shadowOf(activity).getNextStartedActivity();
		assertEquals(DescriptionActivity.class.getName(), description.getComponent().getClassName());
		assertEquals("Bratislava Castle", description.getStringExtra("title"));
		assertEquals("Castle above the Danube", description.getStringExtra("subtitle"));
		assertEquals("<p>The castle rises above the Old Town and the Danube.</p>", description.getStringExtra("description"));

		// The pager adds each page in front, so its first child is the second image.
		((ViewGroup) activity.findViewById(R.id.gallery)).getChildAt(0).performClick();
		Intent photos = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoViewPager.class.getName(), photos.getComponent().getClassName());
		// Position 1 matches the second image, which the first child shows; both image arrays hold
		// the place's two images.
		assertEquals(1, photos.getIntExtra("position", -1));
		assertEquals("[11, 14]", java.util.Arrays.toString(photos.getStringArrayExtra("imagesFolder")));
		assertEquals(2, photos.getStringArrayExtra("imagesLarge").length);

		ArrayList<View> navigate = new ArrayList<View>();
		// The navigate button is found by its visible text rather than by an id.
		activity.getWindow().getDecorView().findViewsWithText(navigate, activity.getString(R.string.navigate),
				View.FIND_VIEWS_WITH_TEXT);
		navigate.get(0).performClick();
		Intent directions = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// The destination is the place's stored latitude and longitude as the double values print,
		// so 17.1 has no trailing zeros.
		assertEquals(Uri.parse("http://maps.google.com/maps?daddr=48.1423,17.1&dirflg=w"), directions.getData());
	}

	@Test
	public void placeWithoutPriceOrCategoryNameHidesThePriceAndTakesTheCategoryName() throws Exception {
		// No category name in the intent, so the title falls back to the place's category; the
		// price row is hidden while the money layout stays visible with category index 0.
		DetailActivity activity = start(3L, null);
		assertEquals("Cafés", activity.getSupportActionBar().getTitle());
		assertEquals(View.GONE, activity.findViewById(R.id.activity_detail_place_layout_price).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_detail_place_layout_money).getVisibility());
		assertEquals(activity.getResources().getStringArray(R.array.detail_place_price_categories)[0],
				text(activity, R.id.activity_detail_place_text_price_category));
	}

	/** A website stored without its scheme, and a description with no title, still open their screens. */
	@Test
	public void websiteWithoutSchemeAndDescriptionWithoutTitleOpenTheirScreens() throws Exception {
		DataBaseHelper db = DataBaseHelper.getInstance(context);
		// loadDeep fetches the place together with its contact and description, whose changes are
		// then written through their own DAOs before the activity starts.
		Place cafe = db.getDaoPlace().loadDeep(3L);
		cafe.getContact().setWebsite("www.roland.example");
		db.getDaoContact().update(cafe.getContact());
		Description description = cafe.getDescription();
		description.setTitle(null);
		db.getDaoDescription().update(description);

		DetailActivity activity = start(3L, "Cafés");
		assertEquals("roland.example", text(activity, R.id.activity_detail_place_text_web_detail));
		activity.findViewById(R.id.detail_web_row).performClick();
		assertEquals(Uri.parse("http://www.roland.example"), shadowOf(activity).getNextStartedActivity().getData());

		activity.findViewById(R.id.layout_DSC).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNull(intent.getStringExtra("title"));
		assertEquals("Coffee on the Main Square", intent.getStringExtra("subtitle"));
	}

	/** Updates and deletions that arrive while the place still loads are matched by the id shown. */
	@Test
	public void placeEventsBeforeTheLoadEndsAreMatchedByTheShownId() throws Exception {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("placeId", 1L);
		// create() alone, without setup(), so the calls below arrive before the load has finished.
		DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).create().get();
		// An update for the shown id starts a new load; deleting another id is ignored, and
		// deleting the shown id finishes the activity.
		activity.updatePlace(1L);
		activity.deletePlace(2L);
		assertFalse(activity.isFinishing());
		activity.deletePlace(1L);
		assertTrue(activity.isFinishing());
		// The load that the update started ends here, not in the next test after the database closed.
		waitFor(() -> text(activity, R.id.detail_title).length() > 0);
	}

	@Test
	public void missingPlaceClosesWithPlaceDeleted() throws Exception {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("placeId", 99L);
		// Id 99 is not in the sample data.
		final DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		waitFor(() -> activity.isFinishing());
		// ShadowToast records the toasts shown, so the message can still be checked after the
		// activity has finished.
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.place_deleted)));
	}

	/**
	 * categoryName may be null, in which case the title comes from the place's category, as the id
	 * 3 test shows.
	 */
	private DetailActivity start(long placeId, String categoryName) throws Exception {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("placeId", placeId);
		intent.putExtra("categoryName", categoryName);
		final DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		waitFor(() -> text(activity, R.id.detail_title).length() > 0);
		return activity;
	}

	private static String text(DetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Polls up to 200 rounds of 25 ms, about five seconds, idling the main looper each round so
	 * posted results are delivered; the last assert fails the test if the condition never held.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
