package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleMap (the maps library is not served; a map renderer):
 * draws nothing, keeps the markers, polylines, circles, tile overlays, map type, traffic and
 * my-location flags and the camera that the code sets, with accessors to read them back. A camera
 * change is told to the OnCameraChangeListener on the main looper; clickMarker and clickInfoWindow
 * do what a tap on the map does, calling the listeners the code registered.
 */
public final class GoogleMap {

	public static final int MAP_TYPE_NONE = 0;
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	private static final float MIN_ZOOM = 2;
	private static final float MAX_ZOOM = 21;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		/**
		 * True when the listener handled the click.
		 */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final SupportMapFragment mFragment;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<Polyline> mPolylines = new ArrayList<Polyline>();
	private final List<Circle> mCircles = new ArrayList<Circle>();
	private final List<TileOverlay> mTileOverlays = new ArrayList<TileOverlay>();
	private int mMapType = MAP_TYPE_NORMAL;
	private boolean mTrafficEnabled = false;
	private boolean mMyLocationEnabled = false;
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
	private OnCameraChangeListener mCameraChangeListener;
	private OnMarkerClickListener mMarkerClickListener;
	private OnInfoWindowClickListener mInfoWindowClickListener;

	GoogleMap(SupportMapFragment fragment) {
		mFragment = fragment;
	}

	static float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}

	public synchronized void setMapType(int type) {
		mMapType = type;
	}

	public synchronized int getMapType() {
		return mMapType;
	}

	public synchronized void setTrafficEnabled(boolean enabled) {
		mTrafficEnabled = enabled;
	}

	public synchronized boolean isTrafficEnabled() {
		return mTrafficEnabled;
	}

	public synchronized void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public synchronized boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public synchronized CameraPosition getCameraPosition() {
		return mCamera;
	}

	/**
	 * Throws IllegalStateException for a bounds update while the map view has no size yet.
	 */
	public void moveCamera(CameraUpdate update) {
		View view = mFragment.getView();
		synchronized (this) {
			mCamera = update.apply(mCamera, view == null ? 0 : view.getWidth(),
					view == null ? 0 : view.getHeight());
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnCameraChangeListener listener;
				CameraPosition camera;
				synchronized (GoogleMap.this) {
					listener = mCameraChangeListener;
					camera = mCamera;
				}
				if (listener != null) {
					listener.onCameraChange(camera);
				}
			}
		});
	}

	/**
	 * Moves at once, as there is nothing to animate.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public Projection getProjection() {
		View view = mFragment.getView();
		return new Projection(getCameraPosition(), view == null ? 0 : view.getWidth(),
				view == null ? 0 : view.getHeight());
	}

	public synchronized void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mCameraChangeListener = listener;
	}

	public synchronized void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public synchronized void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mInfoWindowClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, mMarkers);
		synchronized (mMarkers) {
			mMarkers.add(marker);
		}
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		synchronized (mPolylines) {
			mPolylines.add(polyline);
		}
		return polyline;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options);
		synchronized (mCircles) {
			mCircles.add(circle);
		}
		return circle;
	}

	public TileOverlay addTileOverlay(TileOverlayOptions options) {
		TileOverlay overlay = new TileOverlay(options, mTileOverlays);
		synchronized (mTileOverlays) {
			mTileOverlays.add(overlay);
		}
		return overlay;
	}

	/**
	 * Removes every marker, polyline, circle and tile overlay.
	 */
	public void clear() {
		synchronized (mMarkers) {
			mMarkers.clear();
		}
		synchronized (mPolylines) {
			mPolylines.clear();
		}
		synchronized (mCircles) {
			mCircles.clear();
		}
		synchronized (mTileOverlays) {
			mTileOverlays.clear();
		}
	}

	public List<Marker> getMarkers() {
		synchronized (mMarkers) {
			return new ArrayList<Marker>(mMarkers);
		}
	}

	public List<Polyline> getPolylines() {
		synchronized (mPolylines) {
			return new ArrayList<Polyline>(mPolylines);
		}
	}

	public List<Circle> getCircles() {
		synchronized (mCircles) {
			return new ArrayList<Circle>(mCircles);
		}
	}

	public List<TileOverlay> getTileOverlays() {
		synchronized (mTileOverlays) {
			return new ArrayList<TileOverlay>(mTileOverlays);
		}
	}

	/**
	 * A tap on the marker: calls the OnMarkerClickListener, if any.
	 */
	public void clickMarker(Marker marker) {
		OnMarkerClickListener listener;
		synchronized (this) {
			listener = mMarkerClickListener;
		}
		if (listener != null) {
			listener.onMarkerClick(marker);
		}
	}

	/**
	 * A tap on the marker's info window: calls the OnInfoWindowClickListener, if any.
	 */
	public void clickInfoWindow(Marker marker) {
		OnInfoWindowClickListener listener;
		synchronized (this) {
			listener = mInfoWindowClickListener;
		}
		if (listener != null) {
			listener.onInfoWindowClick(marker);
		}
	}
}
