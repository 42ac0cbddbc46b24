package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' TileProvider (the maps library is not served): serves the tiles
 * of a TileOverlay.
 */
public interface TileProvider {
	/** The answer for a place that has no tile at all, so the map does not ask for it again. */
	Tile NO_TILE = new Tile(-1, -1, null);

	/**
	 * The tile at x, y on zoom level zoom, NO_TILE when there is none, or null when it cannot be
	 * had now.
	 */
	Tile getTile(int x, int y, int zoom);
}
