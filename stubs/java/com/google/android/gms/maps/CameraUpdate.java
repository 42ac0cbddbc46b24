package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for Google Play services' CameraUpdate (the maps library is not served): a change of the
 * camera, made by CameraUpdateFactory and applied by the GoogleMap stand-in.
 */
public abstract class CameraUpdate {

	CameraUpdate() {
	}

	/**
	 * The camera after this update, from the current one and the map view's size in pixels.
	 */
	abstract CameraPosition apply(CameraPosition current, int width, int height);
}
