// Stand-in for a Wearable data item to put (com.google.android.gms.wearable.PutDataRequest) of
// Google Play services (not to be had here): its path, its map and whether it is urgent.
package com.google.android.gms.wearable;

public class PutDataRequest {

	private final String path;
	private final DataMap dataMap;
	private boolean urgent;

	PutDataRequest(String path, DataMap dataMap) {
		this.path = path;
		this.dataMap = dataMap;
	}

	public PutDataRequest setUrgent() {
		urgent = true;
		return this;
	}

	public boolean isUrgent() {
		return urgent;
	}

	public String getPath() {
		return path;
	}

	DataMap getDataMap() {
		return dataMap;
	}
}
