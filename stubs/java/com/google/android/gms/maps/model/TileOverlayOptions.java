package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' TileOverlayOptions (the maps library is not served).
 */
public final class TileOverlayOptions {

	TileProvider mTileProvider;

	public TileOverlayOptions tileProvider(TileProvider tileProvider) {
		mTileProvider = tileProvider;
		return this;
	}
}
