package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Replacement for GraphView 3.x's LineGraphView (only GraphView 4.x, with another API, is served):
 * draws each series as a line through its points, optionally with the area below it filled.
 */
public class LineGraphView extends GraphView {

	private static final int BACKGROUND_COLOR = Color.argb(128, 0, 119, 204);

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mDrawBackground = false;

	public LineGraphView(Context context, String title) {
		super(context, title);
	}

	/**
	 * Fills the area between each line and the bottom of the graph.
	 */
	public void setDrawBackground(boolean drawBackground) {
		mDrawBackground = drawBackground;
	}

	@Override
	protected void drawSeries(Canvas canvas, GraphViewData[] values, GraphViewSeries.GraphViewSeriesStyle style,
			float left, float top, float right, float bottom, double minX, double maxX, double minY, double maxY) {
		if (values.length == 0) {
			return;
		}
		double spanX = maxX - minX == 0 ? 1 : maxX - minX;
		double spanY = maxY - minY == 0 ? 1 : maxY - minY;
		Path line = new Path();
		float firstX = 0, lastX = 0;
		for (int i = 0; i < values.length; i++) {
			float x = (float) (left + (values[i].valueX - minX) / spanX * (right - left));
			float y = (float) (bottom - (values[i].valueY - minY) / spanY * (bottom - top));
			if (i == 0) {
				line.moveTo(x, y);
				firstX = x;
			} else {
				line.lineTo(x, y);
			}
			lastX = x;
		}
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		if (mDrawBackground) {
			Path area = new Path(line);
			area.lineTo(lastX, bottom);
			area.lineTo(firstX, bottom);
			area.close();
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(BACKGROUND_COLOR);
			canvas.drawPath(area, mPaint);
		}
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(style.mColor);
		mPaint.setStrokeWidth(style.mThickness);
		canvas.drawPath(line, mPaint);
		canvas.restore();
	}
}
