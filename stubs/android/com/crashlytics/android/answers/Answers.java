// Stand-in for Answers (Fabric's usage analytics, not to be had here): events go to the Android
// log instead of the analytics service.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

	/**
	 * The kit Fabric was started with, or null.
	 */
	public static Answers getInstance() {
		return Fabric.getKit(Answers.class);
	}

	public void logCustom(CustomEvent event) {
		Log.d("Answers", event.toString());
	}
}
