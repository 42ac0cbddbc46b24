/*
 * Checks BitmapUtils.overlay on solid-color bitmaps, with Robolectric's native graphics mode so
 * real pixels are drawn and read back.
 */
package sk.evbevan.customviews.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

	/** The overlay keeps its own size and lands at its offset on a larger reference. */
	@Test
	public void overlayDrawsTheSourceAtItsOffset() {
		Bitmap reference = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		reference.eraseColor(Color.BLUE);
		Bitmap src = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.RED);

		// Example: the 2x2 source at offset (4, 5) covers x 4 to 5 and y 5 to 6, so (3, 5), (6, 6)
		// and (4, 7) lie just outside it on the left, right and below.
		Bitmap o = BitmapUtils.overlay(reference, src, 4, 5);
		assertEquals(10, o.getWidth());
		assertEquals(Color.RED, o.getPixel(4, 5));
		assertEquals(Color.RED, o.getPixel(5, 6));
		assertEquals(Color.BLUE, o.getPixel(3, 5));
		assertEquals(Color.BLUE, o.getPixel(6, 6));
		assertEquals(Color.BLUE, o.getPixel(4, 7));
		assertEquals(Color.BLUE, o.getPixel(0, 0));
	}
}
