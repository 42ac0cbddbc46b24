/*
 * Groups map points into one cluster that is drawn as a single marker, keeping the same points in
 * two lists, one sorted by latitude and one by longitude, so the extremes on each axis are the
 * first and last entries. MarkerClusterer adds, merges and splits clusters through these lists.
 * The changed and onMap flags and the stored marker tell it whether the marker must be redrawn,
 * removed or added.
 */
package sk.normetro.staremesto.markerClustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import sk.normetro.staremesto.R;
import sk.normetro.staremesto.data.model.Place;

public class Cluster
{
	/**
	 * Every method here changes both lists together so they hold the same points; updating only
	 * one would make the first and last getters disagree.
	 */
	private ArrayList<MarkerPoint> listLatitude;
	private ArrayList<MarkerPoint> listLongitude;
	private boolean onMap = false;
	/**
	 * True for a new cluster so the first updateMarkers pass draws it; set again whenever a point
	 * is added or removed.
	 */
	private boolean changed = true;

	private Marker markerOnMap = null;

	private Cluster()
	{
		this.listLatitude = new ArrayList<MarkerPoint>();
		this.listLongitude = new ArrayList<MarkerPoint>();
	}

	public Cluster(MarkerPoint point)
	{
		this();
		addMarkerPoint(point);
	}

	public void addMarkerPoint(MarkerPoint newPoint)
	{
		// The insertion index is the first point with a strictly greater latitude, so equal
		// latitudes keep insertion order and the list stays ascending; the longitude scan below
		// works the same way.
		int i = 0;
		for (MarkerPoint point : listLatitude)
		{
			if (point.place.latitude > newPoint.place.latitude)
				break;
			i++;
		}

		listLatitude.add(i, newPoint);

		i = 0;

		for (MarkerPoint point : listLongitude)
		{
			if (point.place.longitude > newPoint.place.longitude)
				break;
			i++;
		}

		listLongitude.add(i, newPoint);
		this.changed = true;
	}

	public void removeMarkerPoint(MarkerPoint point)
	{
		listLatitude.remove(point);
		listLongitude.remove(point);
		this.changed = true;
	}

	/**
	 * Points are re-inserted one by one in sorted order; merging a cluster into itself would
	 * change the list being iterated and throw ConcurrentModificationException.
	 */
	public void mergeCluster(Cluster cluster)
	{
		for (MarkerPoint point : cluster.getAllPoints())
		{
			addMarkerPoint(point);
		}
	}

	/**
	 * Moves the first position points, those with the lowest latitudes, into a new cluster. This
	 * cluster's changed flag is not set here, so the caller must get it redrawn.
	 */
	public Cluster splitLatitudeCluster(int position)
	{
		Cluster cluster = new Cluster();

		for (int i = 0; i < position; i++)
		{
			MarkerPoint point = listLatitude.remove(0);
			listLongitude.remove(point);
			cluster.addMarkerPoint(point);
		}

		return cluster;
	}

	public Cluster splitLongitudeCluster(int position)
	{
		Cluster cluster = new Cluster();

		for (int i = 0; i < position; i++)
		{
			MarkerPoint point = listLongitude.remove(0);
			listLatitude.remove(point);
			cluster.addMarkerPoint(point);
		}

		return cluster;
	}

	/**
	 * Returns the index of the first point whose longitude exceeds its predecessor's by more than
	 * distance; 0 means no such gap, because the first point has no predecessor. Example:
	 * longitudes 17.10, 17.11, 17.20 with distance 0.05 give 2, since 17.11 + 0.05 < 17.20.
	 */
	public int findLongitudePosition(double distance)
	{
		int position = 0, actualPosition = 0;
		MarkerPoint previousPoint = null;

		for (MarkerPoint point : listLongitude)
		{
			if (previousPoint != null)
			{
				if (previousPoint.place.longitude + distance < point.place.longitude)
				{
					position = actualPosition;
					break;
				}
			}

			actualPosition++;
			previousPoint = point;
		}

		return position;
	}

	public int findLatitudePosition(double distance)
	{
		int position = 0, actualPosition = 0;
		MarkerPoint previousPoint = null;

		for (MarkerPoint point : listLatitude)
		{
			if (previousPoint != null)
			{
				if (previousPoint.place.latitude + distance < point.place.latitude)
				{
					position = actualPosition;
					break;
				}
			}

			actualPosition++;
			previousPoint = point;
		}

		return position;
	}

	/**
	 * Returns the live latitude-sorted list, not a copy, so changing it would leave the longitude
	 * list out of step.
	 */
	public ArrayList<MarkerPoint> getAllPoints()
	{
		return listLatitude;
	}

	/**
	 * These four getters give the cluster's bounding box and throw IndexOutOfBoundsException on an
	 * empty cluster.
	 */
	public double getFirstLatitudePoint()
	{
		return listLatitude.get(0).place.latitude;
	}

	public double getFirstLongitudePoint()
	{
		return listLongitude.get(0).place.longitude;
	}

	public double getLastLatitudePoint()
	{
		return listLatitude.get(listLatitude.size() - 1).place.latitude;
	}

	public double getLastLongitudePoint()
	{
		return listLongitude.get(listLongitude.size() - 1).place.longitude;
	}

	public Marker getMarkerOnMap()
	{
		return markerOnMap;
	}

	public void setMarkerOnMap(Marker markerOnMap)
	{
		this.markerOnMap = markerOnMap;
	}

	public boolean isChanged()
	{
		return changed;
	}

	public void setChanged(boolean changed)
	{
		this.changed = changed;
	}

	public boolean isOnMap()
	{
		return onMap;
	}

	public void setOnMap(boolean onMap)
	{
		this.onMap = onMap;
	}

	public void removeFromMap()
	{
		if (onMap)
		{
			markerOnMap.remove();
		}
	}

	private Bitmap getClusterBitmap(Context cxt)
	{
		float scale = cxt.getResources().getDisplayMetrics().density;

		// Icon size grows with the count: 50 dp below 10 points, 70 dp for 10 to 99, 90 dp from
		// 100; 25 points at density 2 give a 140 px square.
		int dimensionInDp = 50;

		if (this.listLatitude.size() >= 100)
		{
			dimensionInDp = 90;
		}
		else if (this.listLatitude.size() >= 10)
		{
			dimensionInDp = 70;
		}

		Bitmap bitmap = BitmapFactory.decodeResource(cxt.getResources(), R.drawable.bublinka_cluster).copy(Bitmap.Config.ARGB_8888, true);

		bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(dimensionInDp * scale), Math.round(dimensionInDp * scale), false);

		Canvas c = new Canvas(bitmap);

		String cnt = "" + listLatitude.size();

		// New Paint for your text
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(Typeface.DEFAULT);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(Math.round(15.5 * scale));
		// Adding a third of the text size to the vertical centre lowers the baseline so the digits
		// appear centred.
		c.drawText(String.valueOf(cnt), bitmap.getWidth() / 2, bitmap.getHeight() / 2 + (textPaint.getTextSize() / 3), textPaint);

		return bitmap;
	}

	public void tryAddMarkerOnMap(GoogleMap map, LatLngBounds bounds, Context cxt, ImageLoader imageLoader, DisplayImageOptions options, Bitmap categoryPin, Bitmap categoryImage)
	{
		// The marker goes at the centre of the bounding box, not the average position: latitudes
		// 48.14 and 48.16 give 48.15.
		LatLng center = new LatLng((getFirstLatitudePoint() + getLastLatitudePoint()) / 2,
				(getFirstLongitudePoint() + getLastLongitudePoint()) / 2);

		// A cluster whose centre is outside the visible bounds gets no marker, and onMap is left
		// unchanged.
		if (bounds.contains(center))
		{
			Marker marker;

			// A single point becomes a titled pin; the name falls back to an empty string, while
			// the street snippet may stay null.
			if (this.listLatitude.size() == 1)
			{
				Place place = listLatitude.get(0).getPlace();

				String name = null;
				if (place.getName() != null)
					name = place.getName().getText();

				if (name == null)
					name = "";

				String location = null;
				if (place.getLocation() != null)
					location = place.getLocation().getStreet();

				marker = map.addMarker(new MarkerOptions().position(center).title(name).snippet(location)
						.icon(BitmapDescriptorFactory.fromBitmap(categoryPin)));

				listLatitude.get(0).setBitmap(marker, imageLoader, options, categoryImage);
			}
			else
			{
				Bitmap bitmap = getClusterBitmap(cxt);

				marker = map.addMarker(new MarkerOptions().position(center).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
			}

			setMarkerOnMap(marker);
			setOnMap(true);
		}
	}

	public String getIdentification()
	{
		String identification = null;
		if (this.listLatitude.size() == 1)
		{
		}

		return identification;
	}

	public void onClusterClick(GoogleMap map)
	{
		// A multi-point cluster zooms in one level, which triggers a split on camera change; a
		// single point does nothing here.
		if (this.listLatitude.size() != 1)
		{
			map.animateCamera(CameraUpdateFactory.zoomBy(1));
		}
	}

	public void onInfoWindowClick(DetailActivityStarter starter)
	{
		int position = listLatitude.get(0).getPosition();

		starter.startDetail(position);
	}
}
