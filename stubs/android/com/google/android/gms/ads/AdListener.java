// Stand-in for the ad listener of Google Mobile Ads (Play services ads, DoubleClick; not to be had
// here).
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
