/*
 * Shows any bitmap it is given inside a drawable that paints the bitmap in a square of side
 * outerSize, tints it with the ring colour, and then cuts it to a disc. The sizes come from
 * onMeasure and are read by the drawable's draw, so drawing relies on a measure pass first.
 * Pressed or focused state switches the drawable between active and passive colours. Colour
 * setters return the view for chaining and take effect at the next draw.
 */
package sk.evbevan.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Simple ImageView that displays an image within a circular ring.
 */
public class CircularImageView extends ImageView {

	private Rect original = new Rect();
	private RectF scaled = new RectF();

	private int circleWidth;
	private int colorPassive;
	private int colorActive;
	private int colorBackground;
	private Paint circlePaint;
	private Paint backgroundPaint;

	private int outerSize;
	private int innerSize;

	public CircularImageView(Context context) {
		this(context, null, 0);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularImageView(Context context, AttributeSet attrs,
							 int defStyle) {
		super(context, attrs, defStyle);

		// parseAttributes recycles this TypedArray, so it must not be read after that call.
		parseAttributes(context.obtainStyledAttributes(attrs,
				R.styleable.CircularImageView));
	}

	public CircularImageView setActiveColor(int color) {
		this.colorActive = color;
		return this;
	}

	public CircularImageView setPassiveColor(int color) {
		this.colorPassive = color;
		return this;
	}

	public CircularImageView setActiveColorBackground(int color) {
		this.colorBackground = color;
		return this;
	}

	public CircularImageView setCircleWidth(int width) {
		this.circleWidth = width;
		// circlePaint got its stroke width in parseAttributes, so the paint is updated too, not
		// only the field.
		circlePaint.setStrokeWidth(width);
		return this;
	}

	private void parseAttributes(TypedArray a) {
		circleWidth = (int) a.getDimension(
				R.styleable.CircularImageView_circleWidth, 5);
		colorPassive = a.getColor(
				R.styleable.CircularImageView_colorPassive, Color.BLACK);
		colorActive = a
				.getColor(R.styleable.CircularImageView_colorActive, Color.WHITE);
		colorBackground = a.getColor(
				R.styleable.CircularImageView_colorActiveFill, Color.DKGRAY);

		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setStrokeWidth(circleWidth);

		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		// With DST_ATOP the final circle keeps the view's pixels only where the circle is, so the
		// corners become transparent. Inside the circle the result takes this paint's alpha: 153
		// when passive (image partly see-through), the background colour's own alpha when active.
		backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

		a.recycle();

		// Focus is one of the two states that onStateChange treats as active.
		setFocusable(true);
		setDrawingCacheEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// A software layer gives the view its own buffer, so the PorterDuff modes in draw
			// combine with this view's pixels.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The drawing square uses the smaller side: 200x150 gives outerSize 150 and innerSize
		// (int)(1.1414213F * 75) = 85.
		outerSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
		innerSize = (int) (1.1414213F * (outerSize / 2));
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Only a bitmap can be drawn in the ring; null or any other drawable is shown as it is.
		if (drawable instanceof BitmapDrawable) {
			super.setImageDrawable(new CustomDrawable(
					((BitmapDrawable) drawable).getBitmap()));
		} else {
			super.setImageDrawable(drawable);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageDrawable(new CustomDrawable(bm));
	}

	protected class CustomDrawable extends Drawable {
		private Bitmap bitmap;
		/**
		 * Set by onStateChange and read by draw to choose the colours.
		 */
		boolean pressed = false;

		public CustomDrawable(Bitmap bm) {
			this.bitmap = bm;
		}

		@Override
		public boolean isStateful() {
			// Returning true makes the view pass its drawable state here, which is what triggers
			// onStateChange.
			return true;
		}

		@Override
		public void draw(Canvas canvas) {
			circlePaint.setXfermode(null);
			circlePaint.setColor(colorActive);

			if (pressed) {
				circlePaint.setColor(colorActive);
				backgroundPaint.setColor(colorBackground);
			} else {
				circlePaint.setColor(colorPassive);
				backgroundPaint.setColor(Color.WHITE);
				backgroundPaint.setAlpha(153);
			}

			// With outerSize 150, innerSize 85 and circleWidth 5, scale is 85 / 145, about 0.586.
			float scale = (float) innerSize / (outerSize - circleWidth);

			canvas.save();
			// A bitmap wider than innerSize is stretched to the full square, losing its aspect
			// ratio, then shrunk about the centre. A smaller one is drawn unscaled and centred.
			if (bitmap.getWidth() > innerSize) {
				canvas.scale(scale, scale, outerSize / 2, outerSize / 2);
				original.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
				scaled.set(0, 0, outerSize, outerSize);
				canvas.drawBitmap(bitmap, original, scaled, null);
			} else {
				canvas.drawBitmap(bitmap, (outerSize - bitmap.getWidth()) / 2,
						(outerSize - bitmap.getHeight()) / 2, circlePaint);
			}

			circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			circlePaint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_ATOP));
			// SRC_ATOP paints only where the bitmap has pixels. With an opaque ring colour the
			// image becomes a flat silhouette in that colour, keeping its alpha.
			canvas.drawRect(0, 0, outerSize, outerSize, circlePaint);
			// Restored before the circle so the circle covers the full unscaled square.
			canvas.restore();

			canvas.drawCircle(outerSize / 2, outerSize / 2, outerSize / 2,
					backgroundPaint);
		}

		@Override
		protected boolean onStateChange(int[] state) {
			// Reads getState(). A pressed or focused entry sets true and stops. Any other entry
			// sets false. An empty array leaves the previous value.
			for (int i : getState()) {
				if (i == android.R.attr.state_pressed) {
					pressed = true;
					break;
				} else if (i == android.R.attr.state_focused) {
					pressed = true;
					break;
				} else {
					pressed = false;
				}
			}
			invalidateSelf();
			return true;
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public int getOpacity() {
			// Translucent because the corners outside the circle are cleared.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
