// Stand-in for Google Play services (a host app on a device, not to be had here).
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
