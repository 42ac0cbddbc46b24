package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for Google Play services' Marker (the maps library is not served): a marker on the
 * GoogleMap stand-in, kept in the map's list until removed.
 */
public final class Marker {

	private final List<Marker> mMapMarkers;
	private final LatLng mPosition;
	private final String mTitle;
	private final String mSnippet;
	private BitmapDescriptor mIcon;

	/**
	 * Made by GoogleMap.addMarker; mapMarkers is the map's list, which holds the marker.
	 */
	public Marker(MarkerOptions options, List<Marker> mapMarkers) {
		mMapMarkers = mapMarkers;
		mPosition = options.mPosition;
		mTitle = options.mTitle;
		mSnippet = options.mSnippet;
		mIcon = options.mIcon;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}

	public void setIcon(BitmapDescriptor icon) {
		mIcon = icon;
	}

	public void remove() {
		synchronized (mMapMarkers) {
			mMapMarkers.remove(this);
		}
	}
}
