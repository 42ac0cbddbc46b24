package sk.evbevan.customviews.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Useful bitmap manipulation functions.
 */
public final class BitmapUtils {
	private BitmapUtils() {
	}

	/**
	 * Scale type to resize bitmap to. Has the same effect as ImageView scale types.
	 */
	public static final int TYPE_CENTER_CROP = 0;
	public static final int TYPE_CENTER_INSIDE = 1;
	public static final int TYPE_START = 2;
	public static final int TYPE_END = 3;
	public static final int TYPE_FIT_XY = 4;

	/**
	 * Scales given bitmap to dimensions specified according to scale type passed.
	 *
	 * @param b          bitmap to be scaled
	 * @param dstWidth   destination bitmap width
	 * @param dstHeight  destination bitmap height
	 * @param scaleType  scale type chosen, one of the fields from this class
	 */
	public static Bitmap cropBitmap(final Bitmap b, final int dstWidth, final int dstHeight, final int scaleType) {
		// A null b skips all the work and returns null.
		Bitmap o = null;

		if (b != null) {
			int bWidth = b.getWidth();
			int bHeight = b.getHeight();

			// createBitmap throws for a zero or negative size, so a zero dstWidth or dstHeight
			// fails here, before any of the divisions below.
			o = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(o);

			float scaleX = (float) bWidth / dstWidth;
			float scaleY = (float) bHeight / dstHeight;

			Rect src = null, dst = null;

			// True when the source is relatively wider than the destination, so its horizontal
			// extent is the one to trim or pad.
			boolean xLongerThanY = (scaleX > scaleY);

			switch (scaleType) {
			case TYPE_CENTER_CROP:
				int offset;

				if (xLongerThanY) {
					// Example: a 400x200 source into 100x100 gives an offset of (400 - 200) / 2 =
					// 100 and a src of (100, 0, 300, 200), the centered square.
					offset = (bWidth - (bHeight * dstWidth) / dstHeight) / 2;
				} else {
					offset = (bHeight - (bWidth * dstHeight) / dstWidth) / 2;
				}

				if (xLongerThanY) {
					src = new Rect(offset, 0,
							offset + (bHeight * dstWidth) / dstHeight, bHeight);
				} else {
					src = new Rect(0, offset, bWidth,
							offset + (bWidth * dstHeight) / dstWidth);
				}

				dst = new Rect(0, 0, dstWidth, dstHeight);

				break;
			case TYPE_CENTER_INSIDE:
				if (xLongerThanY) {
					// Example: a 400x200 source into 100x100 gives an offset of (400 - 200) / 2 =
					// 100 and a src of (0, -100, 400, 300). That window reaches 100 past the top
					// and bottom edges, so the whole image fits inside it.
					offset = ((bWidth * dstHeight) / dstWidth - bHeight) / 2;
				} else {
					offset = ((bHeight * dstWidth) / dstHeight - bWidth) / 2;
				}

				if (xLongerThanY) {
					src = new Rect(0, -offset, bWidth,
							(bWidth * dstHeight) / dstWidth - offset);
				} else {
					src = new Rect(-offset, 0,
							(bHeight * dstWidth) / dstHeight - offset, bHeight);
				}

				dst = new Rect(0, 0, dstWidth, dstHeight);

				break;
			case TYPE_START:
				if (xLongerThanY) {
					// The window is anchored at the top-left corner and is stretched along the
					// shorter axis to match the destination ratio.
					src = new Rect(0, 0, bWidth, (bWidth * dstHeight) / dstWidth);
				} else {
					src = new Rect(0, 0, (bHeight * dstWidth) / dstHeight, bHeight);
				}

				dst = new Rect(0, 0, dstWidth, dstHeight);

				break;
			case TYPE_END:
				if (xLongerThanY) {
					// The full difference is used here, not half of it, so the window ends past
					// the image's far edge and the image sits at the end.
					offset = (bWidth * dstHeight) / dstWidth - bHeight;
				} else {
					offset = (bHeight * dstWidth) / dstHeight - bWidth;
				}

				if (xLongerThanY) {
					src = new Rect(0, -offset, bWidth, (bWidth * dstHeight) / dstWidth - offset);
				} else {
					src = new Rect(-offset, 0, (bHeight * dstWidth) / dstHeight - offset, bHeight);
				}

				dst = new Rect(0, 0, dstWidth, dstHeight);

				break;
			case TYPE_FIT_XY:
				src = new Rect(0, 0, bWidth, bHeight);

				dst = new Rect(0, 0, dstWidth, dstHeight);

				break;
			// An unknown scale type throws only after the output bitmap has been allocated.
			default:
				throw new IllegalStateException("Scale type not set, or set incorrectly.");
			}

			canvas.drawBitmap(b, src, dst, null);
		}

		return o;
	}

	/**
	 * Returns a bitmap of given width and height containing text within a box with round corners, all centered within
	 * the bitmap. It is advised to make the dimensions as small as possible, considering the length of text used, as
	 * to potentially reduce memory usage.
	 *
	 * @param text               text to show
	 * @param width              texture bitmap width
	 * @param height             texture bitmap height
	 * @param backgroundRgb      background box color
	 * @param fontRgb            color of text
	 * @param fontSize           size of font
	 * @return   Bitmap containing the text
	 */
	public static Bitmap getTextBitmap(String text, int width, int height, int backgroundRgb, int fontRgb,
									   int fontSize) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Paint backgroundPaint = new Paint();
		backgroundPaint.setColor(backgroundRgb);

		Paint textPaint = new Paint();
		textPaint.setColor(fontRgb);
		textPaint.setTextSize(fontSize);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);

		Canvas c = new Canvas(b);
		// The box corners use a fixed 10 px radius, whatever the bitmap size.
		c.drawRoundRect(new RectF(0, 0, width, height), 10, 10, backgroundPaint);
		// Treats fontSize as the text height when placing the baseline. Example: a height of 50
		// and a font size of 20 give a baseline at 15 + 20 = 35.
		c.drawText(text, width / 2, (height - fontSize) / 2 + fontSize, textPaint);

		return b;
	}

	/**
	 * Returns scaled bitmap with size based on original bitmap and factors given.
	 * @param b       original bitmap
	 * @param factorX scale factor x
	 * @param factorY scale factor y
	 */
	public static Bitmap getScaledBitmap(final Bitmap b, float factorX, float factorY) {
		// Truncates toward zero. Example: a factor of 0.5 on a width of 101 gives 50, and factors
		// small enough to reach 0 make createBitmap throw.
		int dstWidth = (int) (b.getWidth() * factorX);
		int dstHeight = (int) (b.getHeight() * factorY);

		return BitmapUtils.getScaledBitmap(b, dstWidth, dstHeight);
	}

	/**
	 * Scales a given bitmap to within given destination width and height, without considering aspect ratio.
	 * @param b         original bitmap
	 * @param dstWidth  destination width
	 * @param dstHeight destination height
	 */
	public static Bitmap getScaledBitmap(final Bitmap b, int dstWidth, int dstHeight) {
		Bitmap o = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(o);

		canvas.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()), new Rect(0, 0, dstWidth, dstHeight), null);

		return o;
	}

	/**
	 * Extends src1 bitmap with src2 bitmap, allowing for a positive or negative offset. Extension is simply creating a
	 * new bitmap whose dimensions are bounding box of both src1 and src2.
	 * @param src1    src bitmap
	 * @param src2    to extend with
	 * @param offsetX extension offset x
	 * @param offsetY extension offset y
	 */
	public static Bitmap extend(Bitmap src1, Bitmap src2, int offsetX, int offsetY) {
		// If one bitmap is null, the other is returned as the same instance without copying; if
		// both are null, the result is null.
		Bitmap dst = src2;

		if (src1 != null) {
			if (src2 == null) {
				dst = src1;
			} else {
				int offsetSrc1X = 0,
					offsetSrc1Y = 0,
					offsetSrc2X = 0,
					offsetSrc2Y = 0;

				// A negative offset moves src1 instead of src2, so that no drawing position is
				// negative.
				if (offsetX < 0) {
					offsetSrc1X = -offsetX;
				} else {
					offsetSrc2X = offsetX;
				}

				if (offsetY < 0) {
					offsetSrc1Y = -offsetY;
				} else {
					offsetSrc2Y = offsetY;
				}

				// Example: a 100x100 src1 and a 50x50 src2 with offsets -20 and 30 put src1 at
				// (20, 0) and src2 at (0, 30), giving a 120x100 result. src2 is drawn last, so it
				// covers src1 where they overlap.
				int dstWidth = Math.max(src1.getWidth() + offsetSrc1X, src2.getWidth() + offsetSrc2X);
				int dstHeight = Math.max(src1.getHeight() + offsetSrc1Y, src2.getHeight() + offsetSrc2Y);

				dst = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(dst);

				canvas.drawBitmap(src1, offsetSrc1X, offsetSrc1Y, null);

				canvas.drawBitmap(src2, offsetSrc2X, offsetSrc2Y, null);
			}
		}

		return dst;
	}

	/**
	 * Makes src bitmap, with given offsets, appear overlayed on top of the reference bitmap.
	 * @param reference reference bitmap
	 * @param src       bitmap to be drawn on top of reference
	 * @param offsetX   x offset of src
	 * @param offsetY   y offset of src
	 */
	public static Bitmap overlay(Bitmap reference, Bitmap src, int offsetX, int offsetY) {
		Bitmap o = Bitmap.createBitmap(reference.getWidth(), reference.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(o);

		Paint p = new Paint();

		Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());
		Rect dstRect = new Rect(offsetX, offsetY, offsetX + src.getWidth(), offsetY + src.getHeight());

		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

		// reference is drawn first so that src is composited on top of it. The output always has
		// reference's size.
		canvas.drawBitmap(reference, 0, 0, null);

		canvas.drawBitmap(src, srcRect, dstRect, p);

		return o;
	}

	/**
	 * Creates a new bitmap, with given bitmap overlayed with a 'semi-transparent' covering of given color.
	 */
	public static Bitmap cover(final Bitmap b, final int rgb) {
		Bitmap o = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(o);
		canvas.drawBitmap(b, 0, 0, null);

		Paint p = new Paint();
		p.setColor(rgb);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		// With DST_ATOP the output takes rgb's alpha everywhere: the bitmap's pixels stay where it
		// is opaque, and rgb fills the areas where it is transparent.
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

		canvas.drawRect(0, 0, b.getWidth(), b.getHeight(), p);

		return o;
	}
}
