package sk.normetro.staremesto.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import sk.normetro.staremesto.util.DataBaseHelper;

/**
 * Place.isClosed, timeToOpen and timeToClose on a week stored through the DAOs. The default time
 * zone is chosen so that the clock reads about 12:00 whatever the real time is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlaceOpeningHoursTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final TimeZone zone = TimeZone.getDefault();
	private long nextId = 1;

	@Before
	public void noonLocally() {
		long utcMinutes = (System.currentTimeMillis() / 60000) % 1440;
		long offset = 720 - utcMinutes;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
	}

	@After
	public void restore() {
		TimeZone.setDefault(zone);
		DataBaseHelper.getInstance(context).close();
	}

	@Test
	public void openDuringTheDayClosedBeforeOpeningAndOnAClosedDay() {
		Place open = place(day(0, "08:00:00", "18:00:00"));
		assertFalse(open.isClosed());
		assertNull(open.timeToClose());
		assertNull(open.timeToOpen());

		Place closingSoon = place(day(0, "08:00:00", "12:20:00"));
		assertFalse(closingSoon.isClosed());
		assertEquals(Integer.valueOf(minutesUntil(12 * 60 + 20)), closingSoon.timeToClose());

		Place openingSoon = place(day(0, "12:30:00", "18:00:00"));
		assertTrue(openingSoon.isClosed());
		assertEquals(Integer.valueOf(minutesUntil(12 * 60 + 30)), openingSoon.timeToOpen());

		Place closed = place(new OperationTime(null, null, 0, "08:00:00", "18:00:00", false, true));
		assertTrue(closed.isClosed());
		assertFalse(place(new OperationTime(null, null, 0, "00:00:00", "00:00:00", true, false)).isClosed());
	}

	@Test
	public void yesterdaysNightShiftRunsIntoToday() {
		Place place = place(day(-1, "20:00:00", "12:30:00"), day(0, "14:00:00", "22:00:00"));
		assertFalse(place.isClosed());
		assertEquals(Integer.valueOf(minutesUntil(12 * 60 + 30)), place.timeToClose());

		Place over = place(day(-1, "20:00:00", "11:00:00"), day(0, "14:00:00", "22:00:00"));
		assertTrue(over.isClosed());
	}

	/** A day relative to today (0), its position being the week index Place reads, Monday first. */
	private static OperationTime day(int fromToday, String open, String close) {
		return new OperationTime(null, null, fromToday, open, close, false, false);
	}

	/** Stores a week of 08:00-18:00 with the given days in place of the defaults, and loads it. */
	private Place place(OperationTime... days) {
		DataBaseHelper db = DataBaseHelper.getInstance(context);
		long id = nextId++;
		db.getDaoPlace().insert(new Place(id));
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		for (int position = 0; position < 7; position++) {
			OperationTime row = new OperationTime(null, id, position, "08:00:00", "18:00:00", false, false);
			for (OperationTime given : days) {
				if ((today + given.getPosition() + 7) % 7 == position) {
					row = new OperationTime(null, id, position, given.getTimeOpen(), given.getTimeClose(), given.getNonstop(), given.getClosed());
				}
			}
			db.getDaoOperationTime().insert(row);
		}
		db.initNewSession();
		return db.getDaoPlace().load(id);
	}

	private static int minutesUntil(int minuteOfDay) {
		Calendar now = Calendar.getInstance();
		return minuteOfDay - (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
	}
}
