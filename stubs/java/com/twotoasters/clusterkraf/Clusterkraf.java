package com.twotoasters.clusterkraf;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * Replacement for Clusterkraf (the library is not served): keeps its points on a GoogleMap, one
 * marker a point.
 */
public class Clusterkraf {

	private final GoogleMap mMap;
	private final ArrayList<Marker> mMarkers = new ArrayList<Marker>();

	public Clusterkraf(GoogleMap map) {
		mMap = map;
	}

	public void add(InputPoint point) {
		mMarkers.add(mMap.addMarker(new MarkerOptions().position(point.mMapPosition)));
	}

	/**
	 * Shows the given points in place of the present ones.
	 */
	public void replace(ArrayList<InputPoint> points) {
		clear();
		for (InputPoint point : points) {
			add(point);
		}
	}

	/**
	 * Takes every marker of its points off the map.
	 */
	public void clear() {
		for (Marker marker : mMarkers) {
			marker.remove();
		}
		mMarkers.clear();
	}
}
