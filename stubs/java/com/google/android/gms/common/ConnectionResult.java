package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (not served): the outcome of a connection.
 * The stand-in clients always connect, so only SUCCESS is ever answered.
 */
public final class ConnectionResult {

	public static final int SUCCESS = 0;

	private final int mErrorCode;

	public ConnectionResult(int errorCode) {
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
