package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' Polyline (the maps library is not served): a line kept by the
 * GoogleMap stand-in.
 */
public final class Polyline {

	private final List<LatLng> mPoints;
	private final int mColor;

	public Polyline(PolylineOptions options) {
		mPoints = new ArrayList<LatLng>(options.mPoints);
		mColor = options.mColor;
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}

	public int getColor() {
		return mColor;
	}
}
