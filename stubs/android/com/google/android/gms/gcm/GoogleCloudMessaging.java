// Stand-in for Google Cloud Messaging of Play services (a host app on a device, not to be had here).
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

	public static final String INSTANCE_ID_SCOPE = "GCM";
}
