package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest (not served): how often and how exactly
 * LocationClient asks Android's LocationManager for fixes.
 */
public final class LocationRequest {

	/** Asks for the GPS provider; any other priority gets the network provider. */
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	int mPriority;
	long mInterval;
	long mFastestInterval;

	private LocationRequest() {
	}

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		mPriority = priority;
		return this;
	}

	public LocationRequest setInterval(long millis) {
		mInterval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		mFastestInterval = millis;
		return this;
	}
}
