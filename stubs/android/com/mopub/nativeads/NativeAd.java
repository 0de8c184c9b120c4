// Stand-in for a loaded MoPub native ad (the MoPub ad SDK and its ad server are not to be had
// here). The stand-in MoPubNative never loads one.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {

	private final MoPubStaticNativeAdRenderer renderer;

	NativeAd(MoPubStaticNativeAdRenderer renderer) {
		this.renderer = renderer;
	}

	public View createAdView(Context context, ViewGroup parent) {
		return renderer.createAdView(context, parent);
	}

	public void renderAdView(View view) {
	}

	public void prepare(View view) {
	}
}
