package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for Google Play services' TileOverlay (the maps library is not served): a layer of tiles
 * kept by the GoogleMap stand-in until removed.
 */
public final class TileOverlay {

	private final List<TileOverlay> mMapOverlays;
	private final TileProvider mTileProvider;

	/**
	 * Made by GoogleMap.addTileOverlay; mapOverlays is the map's list, which holds the overlay.
	 */
	public TileOverlay(TileOverlayOptions options, List<TileOverlay> mapOverlays) {
		mMapOverlays = mapOverlays;
		mTileProvider = options.mTileProvider;
	}

	public TileProvider getTileProvider() {
		return mTileProvider;
	}

	public void remove() {
		synchronized (mMapOverlays) {
			mMapOverlays.remove(this);
		}
	}
}
