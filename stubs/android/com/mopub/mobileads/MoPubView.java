// Stand-in for MoPub's banner view (the MoPub ad SDK and its ad server are not to be had here):
// an empty view; there is never an ad to show, so a load reports NO_FILL to the listener.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
	}

	private String adUnitId;
	private BannerAdListener listener;
	private boolean destroyed;

	public MoPubView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setBannerAdListener(BannerAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (!destroyed && listener != null) {
			listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
		}
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
