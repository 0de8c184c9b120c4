/*
 * Two runnables posted on the view's own message queue drive the MoPub cycle: a loaded banner
 * schedules hideAd, hideAd schedules loadMoPubAd, and the next loaded banner starts the loop
 * again. Only one provider's view is held at a time, because each setter first calls cleanup,
 * which cancels both runnables and destroys whichever view exists.
 */
package ag.sportradar.android.livescore.ads;

import ag.sportradar.android.livescore.base.config.SRLivescoreSettings;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Banner ad area of a screen. With a MoPub ad unit it shows each banner for the ad display time of
 * the app settings, then hides for the ad hide time and loads the next one; with a DoubleClick ad
 * unit it shows the banner once loaded. It stays hidden while there is no ad.
 */
public class AdLayout extends FrameLayout {

    private MoPubView moPubView;
    private PublisherAdView publisherAdView;

    private final Runnable hideAd = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
            postDelayed(loadMoPubAd, SRLivescoreSettings.getInstance().getAdHideTime());
        }
    };

    private final Runnable loadMoPubAd = new Runnable() {
        @Override
        public void run() {
            // Guards against a reload running after cleanup has released the MoPub view.
            if (moPubView != null) {
                moPubView.loadAd();
            }
        }
    };

    public AdLayout(Context context) {
        super(context);
        // Starts hidden so the area takes no space until a banner arrives.
        setVisibility(View.GONE);
    }

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void setMoPubId(String adUnitId) {
        cleanup();
        moPubView = new MoPubView(getContext());
        moPubView.setAdUnitId(adUnitId);
        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                setVisibility(View.VISIBLE);
                // Drops any pending hide so only one is queued and the newest banner gets the full
                // display time.
                removeCallbacks(hideAd);
                postDelayed(hideAd, SRLivescoreSettings.getInstance().getAdDisplayTime());
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                // Nothing is rescheduled here, so a failed load ends the MoPub display cycle.
                setVisibility(View.GONE);
            }
        });
        addView(moPubView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        moPubView.loadAd();
    }

    public void setDoubleClickId(String adUnitId) {
        cleanup();
        publisherAdView = new PublisherAdView(getContext());
        publisherAdView.setAdUnitId(adUnitId);
        publisherAdView.setAdSizes(AdSize.BANNER);
        publisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                setVisibility(View.GONE);
            }
        });
        // The DoubleClick view keeps the fixed BANNER size and is centred, unlike the full-width
        // MoPub view.
        addView(publisherAdView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        publisherAdView.loadAd(new PublisherAdRequest.Builder().build());
    }

    /**
     * Stops the ads and removes them.
     */
    public void cleanup() {
        // The runnables are removed before the views are destroyed, so a queued hide or reload
        // cannot fire against a destroyed view or a newly set one.
        removeCallbacks(hideAd);
        removeCallbacks(loadMoPubAd);
        if (moPubView != null) {
            moPubView.destroy();
            moPubView = null;
        }
        if (publisherAdView != null) {
            publisherAdView.destroy();
            publisherAdView = null;
        }
        // Takes the destroyed ad view out of the layout; the next setter adds its own.
        removeAllViews();
        setVisibility(View.GONE);
    }
}
