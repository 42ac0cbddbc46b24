/*
 * Robolectric tests of CircularImageView. One builds the view from a synthetic attribute set and
 * reads its private fields back by reflection; the other hands it different drawables and checks
 * what getDrawable returns.
 */
package sk.evbevan.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CircularImageViewTest {

	/** The attrs a layout sets reach the view through the ids pinned in res/values/public.xml. */
	@Test
	public void readsItsFourAttrsFromALayout() {
		// A created activity supplies a themed context for the view's constructor.
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.circleWidth, "7px")
				.addAttribute(R.attr.colorPassive, "#ff112233")
				.addAttribute(R.attr.colorActive, "#ff445566")
				.addAttribute(R.attr.colorActiveFill, "#ff778899")
				.build();
		CircularImageView view = new CircularImageView(activity, attrs);
		// The library's R and the app's R must give the same id to each attribute; the first and
		// last of the four are compared.
		assertEquals(sk.normetro.staremesto.R.attr.circleWidth, R.attr.circleWidth);
		assertEquals(sk.normetro.staremesto.R.attr.colorActiveFill, R.attr.colorActiveFill);
		// "7px" is a pixel size, so it stays 7 whatever the screen density.
		assertEquals(7, (int) field(view, "circleWidth"));
		assertEquals(0xff112233, (int) field(view, "colorPassive"));
		assertEquals(0xff445566, (int) field(view, "colorActive"));
		// colorActiveFill is stored in the field named colorBackground.
		assertEquals(0xff778899, (int) field(view, "colorBackground"));
	}

	/** A bitmap is drawn in the ring; a cleared image or a plain color drawable is shown as it is. */
	@Test
	public void takesABitmapIntoTheRingAndOtherDrawablesAsTheyAre() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		CircularImageView view = new CircularImageView(activity);
		view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		// A BitmapDrawable is wrapped in the view's CustomDrawable instead of being kept.
		assertTrue(view.getDrawable() instanceof CircularImageView.CustomDrawable);

		ColorDrawable color = new ColorDrawable(0xff00ff00);
		view.setImageDrawable(color);
		// assertSame checks identity, so the ColorDrawable must be kept as passed, not wrapped.
		assertSame(color, view.getDrawable());
		view.setImageDrawable(null);
		assertNull(view.getDrawable());
	}

	/**
	 * Reads a field declared on CircularImageView itself and turns any reflection failure into a
	 * test failure.
	 */
	private static Object field(Object o, String name) {
		try {
			java.lang.reflect.Field f = CircularImageView.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
