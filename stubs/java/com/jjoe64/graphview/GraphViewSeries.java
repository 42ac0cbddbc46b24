package com.jjoe64.graphview;

import com.jjoe64.graphview.GraphView.GraphViewData;

/**
 * Replacement for GraphView 3.x's GraphViewSeries (only GraphView 4.x, with another API, is
 * served): the points of one line and how it looks.
 */
public class GraphViewSeries {

	final String mDescription;
	final GraphViewSeriesStyle mStyle;
	final GraphViewData[] mValues;

	public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphViewData[] values) {
		mDescription = description;
		mStyle = style;
		mValues = values;
	}

	public static class GraphViewSeriesStyle {
		final int mColor;
		final int mThickness;

		public GraphViewSeriesStyle(int color, int thickness) {
			mColor = color;
			mThickness = thickness;
		}
	}
}
