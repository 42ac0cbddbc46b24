package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Play services' CameraUpdateFactory (the maps library is not served).
 */
public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate zoomBy(final float amount) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(current.target, GoogleMap.clampZoom(current.zoom + amount),
						current.tilt, current.bearing);
			}
		};
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(target, GoogleMap.clampZoom(zoom), current.tilt, current.bearing);
			}
		};
	}

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				// Kept exactly as given, with its zoom not passed through GoogleMap.clampZoom as
				// the other updates here are, whereas Play services holds every camera to the
				// map's zoom range.
				return position;
			}
		};
	}

	/**
	 * Fits the bounds into the map view less padding pixels on each side, facing north with no
	 * tilt. Throws IllegalStateException while the map view has no size yet.
	 */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				if (width == 0 || height == 0) {
					throw new IllegalStateException("Map size can't be 0");
				}
				double west = Projection.worldX(bounds.southwest.longitude);
				double east = Projection.worldX(bounds.northeast.longitude);
				double north = Projection.worldY(bounds.northeast.latitude);
				double south = Projection.worldY(bounds.southwest.latitude);
				double zoomX = log2(Math.max(1, width - 2 * padding) / (Projection.TILE_SIZE * (east - west)));
				double zoomY = log2(Math.max(1, height - 2 * padding) / (Projection.TILE_SIZE * (south - north)));
				LatLng center = new LatLng(Projection.latitude((north + south) / 2),
						(bounds.southwest.longitude + bounds.northeast.longitude) / 2);
				return new CameraPosition(center, GoogleMap.clampZoom((float) Math.min(zoomX, zoomY)), 0, 0);
			}
		};
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}
}
