package ag.sportradar.android.livescore.matchdetails;

import ag.sportradar.android.livescore.base.BaseFragment;
import ag.sportradar.android.livescore.common.MatchHelper;
import ag.sportradar.android.livescore.views.SREmptyView;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.propertychange.ISRTrackableProperty;
import ag.sportradar.sdk.propertychange.SRLoadableGroup;
import ag.sportradar.sdk.propertychange.SRPropertyChange;

import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Base of the match details tabs. The match comes from the argument "sr_args_match_id"; the
 * screen has loaded it before it builds its tabs, so it is taken from the SDK in onCreate and is
 * set before inflateView runs. requestData loads the panel's properties (answered through
 * onSuccess / onError; a failed load shows the empty tab) and starts tracking its live properties;
 * cleanup stops both. A panel that loads or tracks nothing of the match keeps the defaults (null).
 * BaseFragment's requestLayout builds the view again when the match state calls for it.
 */
public abstract class MatchPanel extends BaseFragment implements Callback<Enum[]> {

    protected SRMatchBase<?, ?, ?> match;
    protected int matchId = -1;

    private Callback<SRPropertyChange> trackingCallback;
    private ISRTrackableProperty[] trackedProperties;

    /**
     * Callback told of each change of the tracked properties, or null (the default) to track
     * nothing.
     */
    protected Callback<SRPropertyChange> getPropertiesToTrackCallback() {
        return null;
    }

    /**
     * Properties loaded when the panel asks for its data, or null (the default) when it needs none.
     */
    protected SRLoadableGroup<? super SRMatchBase> getPropertiesToLoad() {
        return null;
    }

    /**
     * Properties followed while the panel lives, or null (the default).
     */
    protected ISRTrackableProperty<? super SRMatchBase>[] getPropertiesToTrack() {
        return null;
    }

    /**
     * Screen name reported to Crashlytics, e.g. "match_details_statistics".
     */
    protected abstract String getPanelName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            matchId = getArguments().getInt("sr_args_match_id", -1);
        }

        if (Crashlytics.getInstance() != null) {
            Crashlytics.setString("current_screen", getPanelName());
        }

        if (match == null && matchId >= 0) {
            try {
                // The match is in the SDK's cache by now, so this returns without a request.
                match = SRMatchBase.getById(matchId).get().getObject();
            } catch (Exception e) {
                Log.e("SRLivescoreLog", "MatchPanel:: match " + matchId + " not available: " + e.getMessage());
            }
        }
    }

    @Override
    protected void requestData() {
        if (match == null) {
            changeState(PanelState.EMPTY);
            return;
        }

        changeState(PanelState.LOADING);

        // Tracking starts once; a panel whose layout is built again keeps its trackers.
        if (trackingCallback == null) {
            Callback<SRPropertyChange> callback = getPropertiesToTrackCallback();
            ISRTrackableProperty[] properties = getPropertiesToTrack();
            if (callback != null && properties != null && properties.length > 0) {
                trackingCallback = callback;
                trackedProperties = properties;
                match.trackProperties(trackingCallback, trackedProperties);
            }
        }

        SRLoadableGroup<? super SRMatchBase> propertiesToLoad = getPropertiesToLoad();
        if (propertiesToLoad != null) {
            match.loadProperties(this, propertiesToLoad);
        } else {
            onSuccess(new Enum[0]);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        changeState(PanelState.EMPTY);
    }

    /**
     * A cancelled, postponed or walked-over match says it was not played; any other empty tab
     * says there is no data.
     */
    @Override
    protected void populateEmptyView(SREmptyView emptyView) {
        emptyView.setNoDataMode();
        if (match != null) {
            MatchHelper.populateMatchNotPlayedEmptyView(match, emptyView, getResources());
        }
    }

    @Override
    protected void cleanup() {
        if (match != null) {
            if (trackingCallback != null) {
                match.stopTracking(trackingCallback, trackedProperties);
            }
            SRLoadableGroup<? super SRMatchBase> propertiesToLoad = getPropertiesToLoad();
            if (propertiesToLoad != null) {
                match.cancelLoading(this, propertiesToLoad);
            }
        }
        trackingCallback = null;
        trackedProperties = null;
    }
}
