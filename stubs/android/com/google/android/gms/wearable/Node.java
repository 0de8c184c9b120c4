// Stand-in for a device of the Wearable network (com.google.android.gms.wearable.Node) of Google
// Play services (not to be had here).
package com.google.android.gms.wearable;

public interface Node {

	String getId();
}
