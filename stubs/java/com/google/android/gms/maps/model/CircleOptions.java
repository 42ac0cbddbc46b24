package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' CircleOptions (the maps library is not served): what a new
 * Circle shows.
 */
public final class CircleOptions {

	LatLng mCenter;
	double mRadius;
	float mZIndex;
	int mStrokeColor;
	float mStrokeWidth;
	int mFillColor;

	public CircleOptions center(LatLng center) {
		mCenter = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		mRadius = radius;
		return this;
	}

	public CircleOptions zIndex(float zIndex) {
		mZIndex = zIndex;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		mStrokeColor = color;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		mStrokeWidth = width;
		return this;
	}

	public CircleOptions fillColor(int color) {
		mFillColor = color;
		return this;
	}
}
