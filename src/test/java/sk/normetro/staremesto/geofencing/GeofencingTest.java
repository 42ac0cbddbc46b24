/*
 * Stores one place with two geo notifications. The dates of the first cover the current time; the
 * second ended a day ago. The test then sends BOOT_COMPLETED and reads the geofences registered
 * through LocationClient. Each notification must get an enter-only fence keyed by its id, with its
 * distance as the radius. An enter event for both ids, run through ReceiveGeofencingIntentService,
 * must post only the current notification, under its id. A second entry after cancelAll must post
 * nothing.
 */
package sk.normetro.staremesto.geofencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import sk.normetro.staremesto.data.model.Category;
import sk.normetro.staremesto.data.model.GeoNotification;
import sk.normetro.staremesto.data.model.Location;
import sk.normetro.staremesto.data.model.MultiLanguageText;
import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.util.DataBaseHelper;

/** Geofences registered at boot for the stored notifications, and the notification posted on entering one. */
@RunWith(RobolectricTestRunner.class)
public class GeofencingTest {

	/**
	 * The number of milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private final Application app = RuntimeEnvironment.getApplication();
	private final DataBaseHelper db = DataBaseHelper.getInstance(app);

	@After
	public void closeDatabase() {
		db.close();
	}

	@Test
	public void bootRegistersAGeofencePerNotificationAndEnteringPostsItOnceInsideItsDates() {
		Category category = new Category(null, null, "Place", 1, null);
		category.setName(text("Museums"));
		db.getDaoCategory().insert(category);
		Place place = new Place();
		place.setCategory(category);
		Location location = new Location(null, null, null, null, null, null, null, null, 48.14, 17.1);
		db.getDaoLocation().insert(location);
		place.setLocation(location);
		db.getDaoPlace().insert(place);
		long now = System.currentTimeMillis();
		// Starts a day ago and ends a day from now, so the current time lies inside its dates.
		long current = notification(place, "Exhibition", 150.7, new Date(now - DAY), new Date(now + DAY));
		// Has no start date and ended a day ago, so it is over whatever its start.
		long over = notification(place, "Last year's fair", 80.0, null, new Date(now - DAY));

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the boot broadcast's receiver work, queued on the main looper, before the fences
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		Map<String, Geofence> fences = new HashMap<String, Geofence>();
		for (Geofence fence : LocationClient.getGeofences()) {
			fences.put(fence.getRequestId(), fence);
		}
		// The ended notification gets a fence too, so its dates do not stop registration. They
		// only matter when the fence is entered.
		assertEquals(2, fences.size());
		Geofence fence = fences.get(Long.toString(current));
		assertEquals(48.14, fence.getLatitude(), 0);
		// A distance of 150.7 gives a radius of exactly 150, so the fraction is dropped and not
		// rounded up to 151.
		assertEquals(150, fence.getRadius(), 0);
		assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, fence.getTransitionTypes());
		assertEquals(80, fences.get(Long.toString(over)).getRadius(), 0);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notifications = shadowOf(manager);
		// Both fences are entered in one event, yet only one notification is posted, because the
		// second notification's end date has passed.
		enter(current, over);
		List<Notification> posted = notifications.getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Exhibition", shadowOf(posted.get(0)).getContentTitle().toString());
		// The posted notification's id is the geo notification's database id cast to int.
		assertTrue(notifications.getNotification((int) current) != null);

		// Dismissed, then entered again: it is not posted a second time.
		manager.cancelAll();
		// After cancelAll nothing is on screen, so an empty list shows the once-only rule does not
		// depend on the earlier notification still being shown.
		enter(current);
		assertEquals(0, notifications.getAllNotifications().size());
	}

	/**
	 * Builds the intent the service gets for an enter transition, with the ids as strings.
	 * handleIntent then runs it on the test thread.
	 */
	private void enter(long... ids) {
		String[] requestIds = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			requestIds[i] = Long.toString(ids[i]);
		}
		Intent event = new Intent(app, ReceiveGeofencingIntentService.class);
		event.putExtra(LocationClient.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER);
		event.putExtra(LocationClient.EXTRA_GEOFENCE_IDS, requestIds);
		Robolectric.buildIntentService(ReceiveGeofencingIntentService.class, event).create().handleIntent();
	}

	/**
	 * Saves a notification for the place with the same text as its name and a content line. It
	 * returns the id that insert assigns, which is also the fence's request id.
	 */
	private long notification(Place place, String name, double distance, Date start, Date end) {
		GeoNotification notification = new GeoNotification(null, null, null, null, distance, start, end);
		notification.setPlace(place);
		notification.setName(text(name));
		notification.setContent(text(name + " nearby"));
		db.getDaoGeoNotification().insert(notification);
		return notification.getId();
	}

	/**
	 * Uses the same text for both languages and saves it on its own before it is used, as the
	 * category and location are above.
	 */
	private MultiLanguageText text(String text) {
		MultiLanguageText multi = new MultiLanguageText();
		multi.setDefaultText(text);
		multi.setSlovakText(text);
		db.getDaoMultiLanguageText().insert(multi);
		return multi;
	}
}
