package com.jjoe64.graphview;

import android.graphics.Color;

/**
 * Replacement for GraphView 3.x's GraphViewStyle (only GraphView 4.x, with another API, is served):
 * the colours of the axis labels.
 */
public class GraphViewStyle {

	int mHorizontalLabelsColor = Color.WHITE;
	int mVerticalLabelsColor = Color.WHITE;

	public void setHorizontalLabelsColor(int color) {
		mHorizontalLabelsColor = color;
	}

	public void setVerticalLabelsColor(int color) {
		mVerticalLabelsColor = color;
	}
}
