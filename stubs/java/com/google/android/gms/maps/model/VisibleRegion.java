package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' VisibleRegion (the maps library is not served): the part of
 * the world the map view shows.
 */
public final class VisibleRegion {

	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
