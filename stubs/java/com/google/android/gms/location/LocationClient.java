package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for Google Play services' LocationClient (not served; a device's location service).
 * Fixes come from Android's LocationManager: getLastLocation gives the newest last known fix of its
 * providers, and location updates are handed on to it on the main looper. connect() answers
 * onConnected on the main looper after it returns. Geofences given to addGeofences are kept for
 * the whole process, as the device keeps them; getGeofences reads them back. A geofence event is an
 * Intent with EXTRA_TRANSITION and EXTRA_GEOFENCE_IDS, which the static helpers read.
 */
public class LocationClient implements GooglePlayServicesClient {

	/** Int extra of a geofence event: the transition, such as Geofence.GEOFENCE_TRANSITION_ENTER. */
	public static final String EXTRA_TRANSITION = "com.google.android.gms.location.extra.transition";
	/** String array extra of a geofence event: the request ids of the triggering geofences. */
	public static final String EXTRA_GEOFENCE_IDS = "com.google.android.gms.location.extra.geofenceIds";

	private static final ArrayList<Geofence> sGeofences = new ArrayList<Geofence>();

	private final ConnectionCallbacks mCallbacks;
	private final LocationManager mLocationManager;
	private final HashMap<LocationListener, android.location.LocationListener> mListeners =
			new HashMap<LocationListener, android.location.LocationListener>();
	private boolean mConnected = false;

	public interface OnAddGeofencesResultListener {
		void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
	}

	public LocationClient(Context context, ConnectionCallbacks callbacks,
			OnConnectionFailedListener failedListener) {
		mCallbacks = callbacks;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public void connect() {
		mConnected = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mConnected) {
					mCallbacks.onConnected(null);
				}
			}
		});
	}

	@Override
	public void disconnect() {
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	/** Always false: connect() connects at once here. */
	public boolean isConnecting() {
		return false;
	}

	/**
	 * The newest last known fix of the LocationManager's providers, or null when there is none.
	 */
	public Location getLastLocation() {
		Location last = null;
		for (String provider : mLocationManager.getAllProviders()) {
			Location location = mLocationManager.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		return last;
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		String provider = request.mPriority == LocationRequest.PRIORITY_HIGH_ACCURACY
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		long minTime = request.mFastestInterval > 0 ? request.mFastestInterval : request.mInterval;
		android.location.LocationListener handOn = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		removeLocationUpdates(listener);
		mListeners.put(listener, handOn);
		mLocationManager.requestLocationUpdates(provider, minTime, 0, handOn, Looper.getMainLooper());
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener handOn = mListeners.remove(listener);
		if (handOn != null) {
			mLocationManager.removeUpdates(handOn);
		}
	}

	/**
	 * Keeps the geofences (one with the id of a kept one replaces it) and answers the listener with
	 * status 0 on the main looper.
	 */
	public void addGeofences(List<Geofence> geofences, PendingIntent pendingIntent,
			final OnAddGeofencesResultListener listener) {
		final String[] ids = new String[geofences.size()];
		synchronized (sGeofences) {
			for (int i = 0; i < ids.length; i++) {
				Geofence geofence = geofences.get(i);
				ids[i] = geofence.getRequestId();
				for (int j = sGeofences.size() - 1; j >= 0; j--) {
					if (sGeofences.get(j).getRequestId().equals(ids[i])) {
						sGeofences.remove(j);
					}
				}
				sGeofences.add(geofence);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAddGeofencesResult(0, ids);
			}
		});
	}

	/**
	 * The geofences kept so far, oldest first.
	 */
	public static List<Geofence> getGeofences() {
		synchronized (sGeofences) {
			return new ArrayList<Geofence>(sGeofences);
		}
	}

	/**
	 * A geofence event without a transition is an error event.
	 */
	public static boolean hasError(Intent intent) {
		return !intent.hasExtra(EXTRA_TRANSITION);
	}

	public static int getGeofenceTransition(Intent intent) {
		return intent.getIntExtra(EXTRA_TRANSITION, -1);
	}

	/**
	 * The kept geofences named by the event, in the event's order; an id that is not kept gives a
	 * geofence with that id only.
	 */
	public static List<Geofence> getTriggeringGeofences(Intent intent) {
		ArrayList<Geofence> triggering = new ArrayList<Geofence>();
		String[] ids = intent.getStringArrayExtra(EXTRA_GEOFENCE_IDS);
		if (ids == null) {
			return triggering;
		}
		List<Geofence> kept = getGeofences();
		for (String id : ids) {
			Geofence found = new Geofence.Builder().setRequestId(id).build();
			for (Geofence geofence : kept) {
				if (geofence.getRequestId().equals(id)) {
					found = geofence;
				}
			}
			triggering.add(found);
		}
		return triggering;
	}
}
