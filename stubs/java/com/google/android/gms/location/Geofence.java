package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' Geofence (not served): a circular region with the id that a
 * transition event names.
 */
public final class Geofence {

	public static final int GEOFENCE_TRANSITION_ENTER = 1;
	public static final long NEVER_EXPIRE = -1L;

	private final String mRequestId;
	private final int mTransitionTypes;
	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private final long mExpirationDuration;

	private Geofence(Builder builder) {
		mRequestId = builder.mRequestId;
		mTransitionTypes = builder.mTransitionTypes;
		mLatitude = builder.mLatitude;
		mLongitude = builder.mLongitude;
		mRadius = builder.mRadius;
		mExpirationDuration = builder.mExpirationDuration;
	}

	public String getRequestId() {
		return mRequestId;
	}

	public int getTransitionTypes() {
		return mTransitionTypes;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public float getRadius() {
		return mRadius;
	}

	public long getExpirationDuration() {
		return mExpirationDuration;
	}

	public static final class Builder {
		private String mRequestId;
		private int mTransitionTypes;
		private double mLatitude;
		private double mLongitude;
		private float mRadius;
		private long mExpirationDuration;

		public Builder setRequestId(String requestId) {
			mRequestId = requestId;
			return this;
		}

		public Builder setTransitionTypes(int transitionTypes) {
			mTransitionTypes = transitionTypes;
			return this;
		}

		public Builder setCircularRegion(double latitude, double longitude, float radius) {
			mLatitude = latitude;
			mLongitude = longitude;
			mRadius = radius;
			return this;
		}

		public Builder setExpirationDuration(long durationMillis) {
			mExpirationDuration = durationMillis;
			return this;
		}

		/**
		 * Unlike Play services, whose build throws IllegalArgumentException when the request id,
		 * transition types, region or expiration is unset, this stub builds with no checks.
		 */
		public Geofence build() {
			return new Geofence(this);
		}
	}
}
