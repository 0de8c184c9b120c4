// Stand-in for Google Play services (a host app on a device, not to be had here): it answers
// that the services are there unless the system property gms.available is "false".
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return "false".equals(System.getProperty("gms.available")) ? ConnectionResult.SERVICE_MISSING : ConnectionResult.SUCCESS;
	}
}
