package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' Circle (the maps library is not served): a circle kept by the
 * GoogleMap stand-in.
 */
public final class Circle {

	private final CircleOptions mOptions;

	public Circle(CircleOptions options) {
		mOptions = options;
	}

	public LatLng getCenter() {
		return mOptions.mCenter;
	}

	/** In metres. */
	public double getRadius() {
		return mOptions.mRadius;
	}

	public int getStrokeColor() {
		return mOptions.mStrokeColor;
	}

	public int getFillColor() {
		return mOptions.mFillColor;
	}
}
