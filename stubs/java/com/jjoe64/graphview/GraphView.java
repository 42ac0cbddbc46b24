package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

/**
 * Replacement for GraphView 3.x's GraphView (only GraphView 4.x, with another API, is served): a
 * view that draws its title, the labels of its bounds and its series within the X viewport and the
 * Y bounds the code sets (or those of the data). The whole viewport is always shown.
 */
public abstract class GraphView extends View {

	public static class GraphViewData {
		final double valueX;
		final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}

	private final String mTitle;
	private final ArrayList<GraphViewSeries> mSeries = new ArrayList<GraphViewSeries>();
	private final GraphViewStyle mStyle = new GraphViewStyle();
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mManualYAxis = false;
	private double mManualMaxY;
	private double mManualMinY;
	private double mViewportStart;
	private double mViewportSize = 0;

	public GraphView(Context context, String title) {
		super(context);
		mTitle = title;
		mTextPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void addSeries(GraphViewSeries series) {
		mSeries.add(series);
		invalidate();
	}

	public GraphViewStyle getGraphViewStyle() {
		return mStyle;
	}

	/**
	 * With a manual Y axis the bounds of setManualYAxisBounds are used instead of the data's.
	 */
	public void setManualYAxis(boolean manualYAxis) {
		mManualYAxis = manualYAxis;
	}

	public void setManualYAxisBounds(double max, double min) {
		mManualMaxY = max;
		mManualMinY = min;
	}

	/**
	 * Shows X from start to start + size; a size of 0 shows the data's X range.
	 */
	public void setViewPort(double start, double size) {
		mViewportStart = start;
		mViewportSize = size;
	}

	/** The whole viewport is always shown, so there is nothing to scroll. */
	public void setScrollable(boolean scrollable) {
	}

	/** The whole viewport is always shown, so there is nothing to scale. */
	public void setScalable(boolean scalable) {
	}

	/**
	 * Draws the values of one series into the box from left, top to right, bottom, where minX, maxX,
	 * minY and maxY are the bounds shown.
	 */
	protected abstract void drawSeries(Canvas canvas, GraphViewData[] values, GraphViewSeries.GraphViewSeriesStyle style,
			float left, float top, float right, float bottom, double minX, double maxX, double minY, double maxY);

	@Override
	protected void onDraw(Canvas canvas) {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (GraphViewSeries series : mSeries) {
			for (GraphViewData data : series.mValues) {
				minX = Math.min(minX, data.valueX);
				maxX = Math.max(maxX, data.valueX);
				minY = Math.min(minY, data.valueY);
				maxY = Math.max(maxY, data.valueY);
			}
		}
		if (mViewportSize != 0) {
			minX = mViewportStart;
			maxX = mViewportStart + mViewportSize;
		}
		if (mManualYAxis) {
			minY = mManualMinY;
			maxY = mManualMaxY;
		}

		float textSize = mTextPaint.getTextSize();
		float left = textSize * 4;
		float top = textSize * 2;
		float right = getWidth() - textSize;
		float bottom = getHeight() - textSize * 2;

		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(mStyle.mHorizontalLabelsColor);
		canvas.drawText(mTitle, getWidth() / 2f, textSize * 1.2f, mTextPaint);
		if (minX > maxX || minY > maxY) {
			return;
		}
		canvas.drawText(label(minX), left, getHeight() - textSize / 2, mTextPaint);
		canvas.drawText(label(maxX), right, getHeight() - textSize / 2, mTextPaint);
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		mTextPaint.setColor(mStyle.mVerticalLabelsColor);
		canvas.drawText(label(maxY), left - textSize / 2, top + textSize, mTextPaint);
		canvas.drawText(label(minY), left - textSize / 2, bottom, mTextPaint);

		for (GraphViewSeries series : mSeries) {
			drawSeries(canvas, series.mValues, series.mStyle, left, top, right, bottom, minX, maxX, minY, maxY);
		}
	}

	private static String label(double value) {
		return String.valueOf(Math.round(value));
	}
}
