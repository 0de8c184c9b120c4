// Stand-in for Crashlytics (Fabric's crash reporter, not to be had here): keys and log lines go
// to the Android log instead of a crash report.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

	private static final String TAG = "Crashlytics";

	/**
	 * The kit Fabric was started with, or null.
	 */
	public static Crashlytics getInstance() {
		return Fabric.getKit(Crashlytics.class);
	}

	public static void setString(String key, String value) {
		if (getInstance() != null) {
			Log.d(TAG, key + " = " + value);
		}
	}

	public static void log(String message) {
		if (getInstance() != null) {
			Log.d(TAG, message);
		}
	}
}
