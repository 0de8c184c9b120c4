// Stand-in for MoPub's native ad loader (the MoPub ad SDK and its ad server are not to be had
// here): there is never an ad to load, so a request reports NETWORK_NO_FILL to the listener.
package com.mopub.nativeads;

import android.content.Context;

public class MoPubNative {

	public interface MoPubNativeNetworkListener {
		void onNativeLoad(NativeAd nativeAd);

		void onNativeFail(NativeErrorCode errorCode);
	}

	private final Context context;
	private final String adUnitId;
	private MoPubNativeNetworkListener listener;
	private MoPubStaticNativeAdRenderer renderer;

	public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
		this.context = context;
		this.adUnitId = adUnitId;
		this.listener = listener;
	}

	public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
		this.renderer = renderer;
	}

	public void makeRequest(RequestParameters requestParameters) {
		if (listener != null) {
			listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
		}
	}

	public void destroy() {
		listener = null;
	}
}
