package com.google.android.gms.maps.model;

import java.util.ArrayList;

/**
 * Stand-in for Google Play services' PolylineOptions (the maps library is not served): the points
 * and look of a new Polyline.
 */
public final class PolylineOptions {

	final ArrayList<LatLng> mPoints = new ArrayList<LatLng>();
	boolean mGeodesic;
	int mColor;
	float mZIndex;
	float mWidth;

	public PolylineOptions add(LatLng point) {
		mPoints.add(point);
		return this;
	}

	public PolylineOptions geodesic(boolean geodesic) {
		mGeodesic = geodesic;
		return this;
	}

	public PolylineOptions color(int color) {
		mColor = color;
		return this;
	}

	public PolylineOptions zIndex(float zIndex) {
		mZIndex = zIndex;
		return this;
	}

	public PolylineOptions width(float width) {
		mWidth = width;
		return this;
	}
}
