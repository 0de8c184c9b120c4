// Stand-in for the ad sizes of Google Mobile Ads (Play services ads, DoubleClick; not to be had
// here).
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
