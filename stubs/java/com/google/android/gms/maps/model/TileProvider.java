package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' TileProvider (the maps library is not served): serves the tiles
 * of a TileOverlay.
 */
public interface TileProvider {
	/**
	 * The tile at x, y on zoom level zoom, or null when there is none.
	 */
	Tile getTile(int x, int y, int zoom);
}
