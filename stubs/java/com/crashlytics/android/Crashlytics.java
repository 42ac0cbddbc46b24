package com.crashlytics.android;

import android.content.Context;

/**
 * Stand-in for Crashlytics (a crash-report service; not served): start does nothing and no report
 * is sent.
 */
public final class Crashlytics {

	private Crashlytics() {
	}

	public static void start(Context context) {
	}
}
