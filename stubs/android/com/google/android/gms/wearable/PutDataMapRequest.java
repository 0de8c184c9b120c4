// Stand-in for the builder of a Wearable data item (com.google.android.gms.wearable.PutDataMapRequest)
// of Google Play services (not to be had here).
package com.google.android.gms.wearable;

public class PutDataMapRequest {

	private final String path;
	private final DataMap dataMap = new DataMap();

	private PutDataMapRequest(String path) {
		this.path = path;
	}

	public static PutDataMapRequest create(String path) {
		return new PutDataMapRequest(path);
	}

	public DataMap getDataMap() {
		return dataMap;
	}

	public PutDataRequest asPutDataRequest() {
		return new PutDataRequest(path, dataMap);
	}
}
