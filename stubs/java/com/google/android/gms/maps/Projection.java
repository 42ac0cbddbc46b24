package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in for Google Play services' Projection (the maps library is not served): the Web Mercator
 * view of the GoogleMap stand-in, a world of TILE_SIZE pixels at zoom 0 that doubles with each
 * zoom level.
 */
public final class Projection {

	static final double TILE_SIZE = 256;

	private final CameraPosition mCamera;
	private final int mWidth;
	private final int mHeight;

	Projection(CameraPosition camera, int width, int height) {
		mCamera = camera;
		mWidth = width;
		mHeight = height;
	}

	/**
	 * The region the map view shows around the camera target; a view with no size shows only the
	 * target.
	 */
	public VisibleRegion getVisibleRegion() {
		double worldSize = TILE_SIZE * Math.pow(2, mCamera.zoom);
		double x = worldX(mCamera.target.longitude);
		double y = worldY(mCamera.target.latitude);
		double halfWidth = mWidth / 2.0 / worldSize;
		double halfHeight = mHeight / 2.0 / worldSize;
		LatLng southwest = new LatLng(latitude(y + halfHeight), (x - halfWidth) * 360 - 180);
		LatLng northeast = new LatLng(latitude(y - halfHeight), (x + halfWidth) * 360 - 180);
		return new VisibleRegion(new LatLngBounds(southwest, northeast));
	}

	/** A longitude as a share of the world's width from 180 W. */
	static double worldX(double longitude) {
		return (longitude + 180) / 360;
	}

	/** A latitude as a share of the world's height from the top. */
	static double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static double latitude(double worldY) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
	}
}
