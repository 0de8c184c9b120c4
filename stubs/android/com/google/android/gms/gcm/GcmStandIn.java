// Stand-in for Google's push service (GCM), which delivers a server's message to the device
// through Google Play services (a host that can't run here). A downstream message reaches the
// app as the RECEIVE broadcast, each key of the message's data as a string extra, as GCM does.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public final class GcmStandIn {

	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private GcmStandIn() {
	}

	/**
	 * The broadcast GCM sends the app for a message with this data.
	 */
	public static Intent messageIntent(Context context, Map<String, String> data) {
		Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.addCategory(context.getPackageName());
		for (Map.Entry<String, String> entry : data.entrySet()) {
			intent.putExtra(entry.getKey(), entry.getValue());
		}
		return intent;
	}

	/**
	 * Delivers a message with this data to the app's push receiver.
	 */
	public static void deliver(Context context, Map<String, String> data) {
		context.sendBroadcast(messageIntent(context, data));
	}
}
