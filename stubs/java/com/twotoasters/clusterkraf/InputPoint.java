package com.twotoasters.clusterkraf;

import com.google.android.gms.maps.model.LatLng;

/**
 * Replacement for Clusterkraf's InputPoint (the library is not served): a point for Clusterkraf and
 * the object it stands for.
 */
public class InputPoint {

	final LatLng mMapPosition;
	final Object mTag;

	public InputPoint(LatLng mapPosition, Object tag) {
		mMapPosition = mapPosition;
		mTag = tag;
	}
}
