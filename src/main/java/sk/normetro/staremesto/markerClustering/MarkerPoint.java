/*
 * Holds one place for clustering: its LatLng for sorting and distance checks, the Place data for
 * the marker text, and a position passed to DetailActivityStarter when its info window is tapped.
 */
package sk.normetro.staremesto.markerClustering;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.fragments.map.markers.PlaceMarkerAdapter;

public class MarkerPoint {

	public LatLng place;
	private Place placeC;
	private int position;

	public MarkerPoint(LatLng placeP, Place placeC, int position)
	{
		this.place = placeP;
		this.placeC = placeC;
		this.position = position;
	}

	/**
	 * Builds a PlaceMarkerAdapter for the marker and place without keeping a reference to it, and
	 * returns null.
	 */
	public Bitmap setBitmap(Marker marker, ImageLoader imageLoader, DisplayImageOptions options, Bitmap categoryImage)
	{
		// toto ze takto je divne ale takto funguje :)
		new PlaceMarkerAdapter(imageLoader, options, marker, placeC, categoryImage);

		return null;
	}

	public Place getPlace()
	{
		return placeC;
	}

	public int getPosition()
	{
		return position;
	}

}
