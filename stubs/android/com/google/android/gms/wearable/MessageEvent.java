// Stand-in for a message received from the watch (com.google.android.gms.wearable.MessageEvent) of
// Google Play services (not to be had here).
package com.google.android.gms.wearable;

public interface MessageEvent {

	String getPath();

	byte[] getData();
}
