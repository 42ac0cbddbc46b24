package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play services' location LocationListener (not served): receives the fixes
 * that LocationClient hands on from Android's LocationManager.
 */
public interface LocationListener {
	void onLocationChanged(Location location);
}
