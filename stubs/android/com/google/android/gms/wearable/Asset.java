// Stand-in for a binary Wearable asset (com.google.android.gms.wearable.Asset) of Google Play
// services (not to be had here).
package com.google.android.gms.wearable;

public class Asset {

	private final byte[] data;

	private Asset(byte[] data) {
		this.data = data;
	}

	public static Asset createFromBytes(byte[] data) {
		return new Asset(data);
	}

	public byte[] getData() {
		return data;
	}
}
