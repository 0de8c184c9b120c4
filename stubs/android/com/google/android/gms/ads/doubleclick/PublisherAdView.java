// Stand-in for the DoubleClick banner view of Google Mobile Ads (Play services ads and its ad
// server are not to be had here): an empty view; there is never an ad to show, so a load reports
// ERROR_CODE_NO_FILL to the listener.
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

import android.content.Context;
import android.widget.FrameLayout;

public class PublisherAdView extends FrameLayout {

	private String adUnitId;
	private AdSize[] adSizes;
	private AdListener listener;
	private boolean destroyed;

	public PublisherAdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSizes(AdSize... adSizes) {
		this.adSizes = adSizes;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(PublisherAdRequest request) {
		if (!destroyed && listener != null) {
			listener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_NO_FILL);
		}
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
