/*
 * Keeps a GoogleMap's clusters and their markers in step with the camera. Each camera change
 * compares the new zoom and tilt with the previous ones: zooming in splits clusters, zooming out
 * merges them, and a tilt change at the same zoom does both. updateMarkers then redraws changed
 * clusters and adds or removes markers for the visible bounds. Points are added with addCluster
 * before start(), which records the baseline camera, does a first merge and installs the click
 * handlers.
 */
package sk.normetro.staremesto.markerClustering;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MarkerClusterer
{
	private GoogleMap map;
	/**
	 * Sorted ascending by each cluster's smallest latitude; mergeClusters relies on this order to
	 * stop its inner scan early.
	 */
	private ArrayList<Cluster> latitudeListOrderedLeft;
	private Context cxt;
	/**
	 * Clustering distance on each axis is the visible span divided by this, so a larger value
	 * gives a smaller distance and fewer merges.
	 */
	private final double constant;
	private DetailActivityStarter starter;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Bitmap defaultPin;
	private Bitmap categoryImage;

	public MarkerClusterer(GoogleMap map, Context cxt, double constant, DetailActivityStarter starter, ImageLoader imageLoader, DisplayImageOptions options, Bitmap defaultPin, Bitmap categoryImage)
	{
		this.map = map;
		this.cxt = cxt;
		this.constant = constant;
		this.starter = starter;

		this.imageLoader = imageLoader;
		this.options = options;
		this.defaultPin = defaultPin;
		this.categoryImage = categoryImage;
		setCameraChangeListener(null);
		latitudeListOrderedLeft = new ArrayList<Cluster>();
	}

	public void start()
	{
		// The first camera change is compared against this baseline rather than the initial zoom
		// of 1000.
		previousZoom = map.getCameraPosition().zoom;
		previousTilt = map.getCameraPosition().tilt;

		LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;

		// Only a merge is needed here because every cluster starts as a single point.
		mergeClusters(bounds);
		updateMarkers(bounds);

		map.setOnMarkerClickListener(getMarkerClickListener());
		map.setOnInfoWindowClickListener(getOnInfoWindowClickListener());
	}

	public void addCluster(MarkerPoint point)
	{
		Cluster cluster = new Cluster(point);

		addCluster(cluster);
	}

	private void addCluster(Cluster newCluster)
	{
		int i = 0;
		for (Cluster cluster : latitudeListOrderedLeft)
		{
			if (cluster.getFirstLatitudePoint() > newCluster.getFirstLatitudePoint())
				break;
			i++;
		}

		latitudeListOrderedLeft.add(i, newCluster);
	}

	/**
	 * Also takes the marker off and clears the flags, so a cluster added again is drawn afresh by
	 * updateMarkers.
	 */
	public void removeCluster(Cluster cluster)
	{
		latitudeListOrderedLeft.remove(cluster);

		if (cluster.isOnMap())
		{
			cluster.getMarkerOnMap().remove();
			cluster.setOnMap(false);
			cluster.setMarkerOnMap(null);
		}
	}

	private GoogleMap.OnCameraChangeListener getCameraChangeListener()
	{
		return new GoogleMap.OnCameraChangeListener()
		{

			@Override
			public void onCameraChange(CameraPosition position)
			{
				LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;

				if (previousZoom < position.zoom)
					splitClusters(bounds);
				else if (previousZoom > position.zoom)
				{
					mergeClusters(bounds);
				}
				else if (previousTilt != position.tilt)
				{
					splitClusters(bounds);
					mergeClusters(bounds);
				}

				updateMarkers(bounds);

				previousTilt = position.tilt;
				previousZoom = position.zoom;
			}
		};
	}

	/**
	 * The wrapper clusters and updates markers first, then forwards the position to the optional
	 * listener; a pure pan with unchanged zoom and tilt skips split and merge.
	 */
	public void setCameraChangeListener(final GoogleMap.OnCameraChangeListener listener)
	{
		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener()
		{

			@Override
			public void onCameraChange(CameraPosition position)
			{
				LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;

				if (previousZoom < position.zoom)
					splitClusters(bounds);
				else if (previousZoom > position.zoom)
				{
					mergeClusters(bounds);
				}
				else if (previousTilt != position.tilt)
				{
					splitClusters(bounds);
					mergeClusters(bounds);
				}

				updateMarkers(bounds);

				previousTilt = position.tilt;
				previousZoom = position.zoom;
				
				if (listener != null)
					listener.onCameraChange(position);
			}
		});
	}

	/**
	 * Changed clusters lose their old marker and get a new attempt; unchanged ones keep a marker
	 * while its position is visible, lose it when it leaves the bounds, or get one if their centre
	 * has come into view.
	 */
	private void updateMarkers(LatLngBounds bounds)
	{
		for (Cluster cluster : latitudeListOrderedLeft)
		{
			if (cluster.isChanged())
			{
				cluster.setChanged(false);

				if (cluster.isOnMap())
				{
					Marker marker = cluster.getMarkerOnMap();

					removeMarkerFromMap(cluster, marker);
				}

				cluster.tryAddMarkerOnMap(map, bounds, cxt, imageLoader, options, defaultPin, categoryImage);
			}
			else
			{
				if (cluster.isOnMap())
				{
					Marker marker = cluster.getMarkerOnMap();

					if (!bounds.contains(marker.getPosition()))
					{
						removeMarkerFromMap(cluster, marker);
					}

				}
				else
				{
					cluster.tryAddMarkerOnMap(map, bounds, cxt, imageLoader, options, defaultPin, categoryImage);
				}
			}
		}
	}

	private void removeMarkerFromMap(Cluster cluster, Marker marker)
	{
		marker.remove();
		cluster.setOnMap(false);
		cluster.setMarkerOnMap(null);
	}


	/**
	 * Starts above any real zoom, so a camera change before start() counts as a zoom-out and
	 * merges.
	 */
	private float previousZoom = 1000;
	private float previousTilt;

	private void splitClusters(LatLngBounds bounds)
	{
		// Example: a visible latitude span of 0.02 with constant 20 gives a distance of 0.001
		// degrees.
		double distanceLat = Math.abs(bounds.northeast.latitude - bounds.southwest.latitude) / constant;
		double distanceLng = Math.abs(bounds.northeast.longitude - bounds.southwest.longitude) / constant;

		boolean changeHappen = true;

		while (changeHappen)
		{
			changeHappen = false;

			// After each split the scan breaks and restarts because the list was changed; it ends
			// when no cluster has a gap wider than the distance on either axis.
			for (Cluster c : latitudeListOrderedLeft)
			{
				int position = c.findLatitudePosition(distanceLat);

				if (position != 0)
				{
					Cluster newC = c.splitLatitudeCluster(position);

					// Removing and re-adding c re-sorts it by its new lowest latitude and takes
					// its old marker off, so updateMarkers draws it again with the new count.
					removeCluster(c);
					addCluster(c);
					addCluster(newC);

					changeHappen = true;

					break;
				}

				position = c.findLongitudePosition(distanceLng);

				if (position != 0)
				{
					Cluster newC = c.splitLongitudeCluster(position);

					removeCluster(c);
					addCluster(c);
					addCluster(newC);

					changeHappen = true;

					break;
				}
			}
		}
	}

	private void mergeClusters(LatLngBounds bounds)
	{
		double distanceLat = Math.abs(bounds.northeast.latitude - bounds.southwest.latitude) / constant;
		double distanceLng = Math.abs(bounds.northeast.longitude - bounds.southwest.longitude) / constant;

		boolean changeHappen = true;

		while (changeHappen)
		{
			changeHappen = false;

			// After any merge the whole scan restarts, because c1 has grown and may now reach
			// clusters it missed.
			for (int i = 0; i < latitudeListOrderedLeft.size(); i++)
			{
				Cluster c1 = latitudeListOrderedLeft.get(i);

				for (int j = i + 1; j < latitudeListOrderedLeft.size(); j++)
				{
					Cluster c2 = latitudeListOrderedLeft.get(j);

					// Later clusters start even further north, so once one starts beyond c1's last
					// latitude plus the distance, none after it can touch c1.
					if (c1.getLastLatitudePoint() + distanceLat < c2.getFirstLatitudePoint())
						break;
					double x1F = c1.getFirstLongitudePoint();
					double x1L = c1.getLastLongitudePoint();
					double x2F = c2.getFirstLongitudePoint();
					double x2L = c2.getLastLongitudePoint();

					// Clusters whose longitude ranges are separated by more than the distance stay
					// apart.
					if (x1L + distanceLng < x2F || x2L + distanceLng < x1F)
					{
						continue;
					}

					// c1 keeps its index because c2's first latitude is not lower, so the order
					// holds; j-- revisits the index that now holds the next cluster.
					c1.mergeCluster(c2);
					removeCluster(c2);
					j--;

					changeHappen = true;
				}

				if (changeHappen)
					break;
			}
		}
	}

	/**
	 * Takes the markers off the map but keeps every cluster in the list.
	 */
	public void clear()
	{
		for (Cluster cluster : latitudeListOrderedLeft)
		{
			cluster.removeFromMap();
		}
	}

	private GoogleMap.OnMarkerClickListener getMarkerClickListener()
	{
		return new GoogleMap.OnMarkerClickListener()
		{
			@Override
			public boolean onMarkerClick(Marker marker)
			{
				Cluster selectedCluster = null;
				for (Cluster cluster : latitudeListOrderedLeft)
				{
					if (cluster.isOnMap() && cluster.getMarkerOnMap().equals(marker))
					{
						selectedCluster = cluster;
						break;
					}
				}

				if (selectedCluster != null)
				{
					selectedCluster.onClusterClick(map);
				}

				// Returning false lets the map run its default marker handling, such as showing
				// the info window.
				return false;
			}
		};
	}

	private GoogleMap.OnInfoWindowClickListener getOnInfoWindowClickListener()
	{
		return new GoogleMap.OnInfoWindowClickListener()
		{
			@Override
			public void onInfoWindowClick(Marker marker)
			{
				// Clicks on markers that no cluster owns are ignored.
				Cluster selectedCluster = null;
				for (Cluster cluster : latitudeListOrderedLeft)
				{
					if (cluster.isOnMap() && cluster.getMarkerOnMap().equals(marker))
					{
						selectedCluster = cluster;
						break;
					}
				}

				if (selectedCluster != null)
				{
					selectedCluster.onInfoWindowClick(starter);
				}
			}
		};
	}
}
