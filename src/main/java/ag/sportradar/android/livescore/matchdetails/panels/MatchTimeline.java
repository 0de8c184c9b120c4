/*
 * Shows a match's event timeline, or a prematch layout when the match is not started, postponed or
 * a walkover. inflateView picks the layout once from getMatchState and stores it in timelineState;
 * a tracked change that yields a different state other than STATS triggers requestLayout. The load
 * result, the tracked-property callback and a point-flow tracking callback all go through
 * onDataReceived, which refreshes the adapter or the prematch layout. Point-flow tracking starts
 * in requestData and stops in cleanup with the same callback and property. The host activity must
 * implement TimelineListener.
 */
package ag.sportradar.android.livescore.matchdetails.panels;

import ag.sportradar.android.livescore.matchdetails.MatchPanel;
import ag.sportradar.android.livescore.matchdetails.adapters.TimelineAdapter;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.enums.SRConstMatchStatuses;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.propertychange.ISRTrackableProperty;
import ag.sportradar.sdk.propertychange.SRLoadableGroup;
import ag.sportradar.sdk.propertychange.SRMatchProperties;
import ag.sportradar.sdk.propertychange.SRPointFlowProperties;
import ag.sportradar.sdk.propertychange.SRPropertyChange;
import ag.sportradar.sdk.propertychange.SRTrackingCallback;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MatchTimeline extends MatchPanel {

    /**
     * UPCOMING selects the prematch layout; the other states use the timeline list.
     */
    public enum TimelineState { UPCOMING, LIVE, STATS, RESULT }

    private TimelineAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * When true, showLMT also passes for matches that are not live.
     */
    private boolean forceShowPitch = false;
    /**
     * Set only in inflateView; getMatchState uses it to tell STATS from RESULT.
     */
    private boolean lmtShown = false;
    private MatchTimelinePrematchLayout prematchLayout;
    /**
     * State at the last inflation, compared with getMatchState on each tracked change.
     */
    private TimelineState timelineState;
    private TimelineListener listener;

    @Override
    public void onSuccess(Enum[] enums) {
        onDataReceived();
    }

    @Override
    public void onError(Throwable throwable) {
        changeState(PanelState.EMPTY);
    }

    @Override
    protected Callback<SRPropertyChange> getPropertiesToTrackCallback() {
        return propertiesToTrackCallback;
    }

    @Override
    protected SRLoadableGroup<? super SRMatchBase> getPropertiesToLoad() {
        return new SRLoadableGroup<SRMatchBase>(
                SRMatchProperties.Trackable.Events,
                SRMatchProperties.Trackable.Statistics,
                SRMatchProperties.Trackable.MatchCommentary
        );
    }

    @Override
    protected ISRTrackableProperty<? super SRMatchBase>[] getPropertiesToTrack() {
        // Tracked properties differ from loaded ones: live flag and status changes must reach the
        // callback so a state change can trigger a relayout.
        return new ISRTrackableProperty[] {SRMatchProperties.OnlyTrackable.LiveMatch, SRMatchProperties.OnlyTrackable.Status, SRMatchProperties.Trackable.Events};
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        try {
            // A host activity that does not implement TimelineListener fails here with a
            // ClassCastException naming the activity.
            listener = (TimelineListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement TimelineListener");
        }
    }

    @Override
    protected void inflateView(final LayoutInflater inflater, final LinearLayout parent) {
        // upcoming matches get the prematch layout, all others the timeline list
        timelineState = getMatchState();

        if (timelineState == TimelineState.UPCOMING) {
            prematchLayout = new MatchTimelinePrematchLayout(getContext());
            // A tap anywhere on the prematch layout is forwarded to the host activity.
            prematchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (listener != null) {
                        listener.onNotificationClickListener();
                    }
                }
            });

            prematchLayout.setMatch(match);
            final NestedScrollView scrollView = new NestedScrollView(getContext());
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Fill-viewport stretches the prematch layout to the panel height even when its
            // content is shorter.
            scrollView.setFillViewport(true);
            scrollView.addView(prematchLayout);
            parent.addView(scrollView);
        } else {

            // The live map flag is set only for live matches of sports that showLMT accepts; the
            // adapter receives it at construction.
            lmtShown = ((timelineState == TimelineState.LIVE) && (showLMT()));

            // prepare timeline adapter
            adapter = new TimelineAdapter(livescore, match.getSportId(), lmtShown);
            adapter.setAllowedEventTypes(getAllowedEventTypes(match));

            // An existing RecyclerView is reused when the panel is inflated again.
            if (recyclerView == null) {
                recyclerView = new RecyclerView(getContext());
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);

            parent.addView(recyclerView);
        }
    }

    @Override
    protected void requestData() {
        super.requestData();

        // The upcoming layout never creates an adapter, so renderData returns before changeState;
        // the panel is marked ready here instead.
        if (timelineState == TimelineState.UPCOMING) {
            changeState(PanelState.READY);
        }

        if (match != null) {
            // Must be matched by stopTracking in cleanup with the same callback and property
            // array.
            match.getPointFlowStructure().trackProperties(pointFlowTrackingCallback,
                    new ISRTrackableProperty[] {SRPointFlowProperties.Trackable.PointFlowStructureGroup});
        }
    }

    @Override
    protected void cleanup() {
        super.cleanup();

        listener = null;
        if (adapter != null) {
            // The adapter is cleaned up before the reference is dropped.
            adapter.cleanup();
            adapter = null;
        }

        if (match != null) {
            match.getPointFlowStructure().stopTracking(pointFlowTrackingCallback,
                    new ISRTrackableProperty[] {SRPointFlowProperties.Trackable.PointFlowStructureGroup});
        }

        propertiesToTrackCallback = null;

    }

    private SRTrackingCallback<SRPropertyChange> pointFlowTrackingCallback = new SRTrackingCallback<SRPropertyChange>() {
        @Override
        public void onChange(final SRPropertyChange value) {
            onDataReceived();
        }
    };

    private Callback<SRPropertyChange> propertiesToTrackCallback = new Callback<SRPropertyChange>() {

        @Override
        public void onSuccess(SRPropertyChange propertyChange) {
            // Example: a match inflated as UPCOMING that goes live relayouts; a LIVE panel whose
            // match ends with the live map shown becomes STATS and keeps its layout.
            if (timelineState != getMatchState() && getMatchState() != TimelineState.STATS) {
                requestLayout();
            }
            onDataReceived();
        }

        @Override
        public void onError(final Throwable error) {
            changeState(PanelState.EMPTY);
        }
    };

    @Override
    protected String getPanelName() {
        return "match_details_timeline";
    }

    private void onDataReceived() {
        renderData();

        // The prematch layout is refreshed directly, because renderData skips it when there is no
        // adapter.
        if (timelineState == TimelineState.UPCOMING) {
            prematchLayout.setMatch(match);
        }
    }

    private void renderData() {
        // Also covers the upcoming layout and the time after cleanup, when no adapter exists.
        if (adapter == null) {
            return;
        }

        if (timelineState != TimelineState.UPCOMING) {
            adapter.updateItems(match);
        }

        changeState(PanelState.READY);
    }

    private List<SRConstEventTypes> getAllowedEventTypes(SRMatchBase match) {
        List<SRConstEventTypes> allowedEventTypes = new ArrayList<>();
        allowedEventTypes.add(SRConstEventTypes.EVENTTYPE_MATCH_STARTED);
        allowedEventTypes.add(SRConstEventTypes.EVENTTYPE_MATCH_ENDED);
        allowedEventTypes.add(SRConstEventTypes.EVENTTYPE_PERIOD_STARTED);

        // Returning here keeps a null sport out of the comparisons and the switch below.
        if (match == null || match.getSportId() == null) {
            return allowedEventTypes;
        }

        // Example counts: soccer gets 3 base + 2 + 4 = 9 types, ice hockey 5, and basketball only
        // the 3 base types.
        if (!match.getSportId().equals(SRConstSports.SPORT_HANDBALL) &&
                !match.getSportId().equals(SRConstSports.SPORT_BASKETBALL) &&
                !match.getSportId().equals(SRConstSports.SPORT_VOLLEYBALL) &&
                !match.getSportId().equals(SRConstSports.SPORT_BEACH_VOLLEY) &&
                !match.getSportId().equals(SRConstSports.SPORT_TABLE_TENNIS) &&
                !match.getSportId().equals(SRConstSports.SPORT_BADMINTON) &&
                !match.getSportId().equals(SRConstSports.SPORT_CRICKET)&&
                !match.getSportId().equals(SRConstSports.SPORT_RUGBY)) {
            allowedEventTypes.add(SRConstEventTypes.EVENTTYPE_SCORE_CHANGED);
            allowedEventTypes.add(SRConstEventTypes.EVENTTYPE_SUSPENSION);
        }

        switch (match.getSportId()) {

            case SPORT_SOCCER:
            case SPORT_FUTSAL:
                allowedEventTypes.add(SRConstEventTypes.EVENTTYPE_YELLOW_CARD);
                allowedEventTypes.add(SRConstEventTypes.EVENTTYPE_RED_CARD);
                allowedEventTypes.add(SRConstEventTypes.EVENTTYPE_RED_CARD_AFTER_SECOND_YELLOW);
                allowedEventTypes.add(SRConstEventTypes.EVENTTYPE_SUBSTITUTION);
                break;

            default:
                break;

        }
        return allowedEventTypes;
    }

    /**
     * Order matters: the live flag wins over any status, and anything neither live nor upcoming is
     * STATS or RESULT depending on lmtShown.
     */
    protected TimelineState getMatchState() {
        if (match.isLiveMatch()) {
            return TimelineState.LIVE;
        } else if (match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_NOT_STARTED ||
                match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_POSTPONED ||
                match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_WALKOVER) {
            return TimelineState.UPCOMING;
        }

        return (lmtShown) ? TimelineState.STATS : TimelineState.RESULT;
    }

    private boolean showLMT() {
        boolean result = false;
        // Only the sports listed below show the live map; every other sport returns false.
        if (match != null && (match.isLiveMatch() || forceShowPitch)) {
            switch (match.getSportId()) {
                case SPORT_SOCCER:
                case SPORT_TENNIS:
                case SPORT_ICE_HOCKEY:
                case SPORT_HANDBALL:
                case SPORT_BASKETBALL:
                case SPORT_VOLLEYBALL:
                case SPORT_BEACH_VOLLEY:
                case SPORT_TABLE_TENNIS:
                case SPORT_BADMINTON:
                case SPORT_RUGBY:
                    result = true;
                    break;
            }
        }
        return result;
    }

    /**
     * Host activities implement this to react when the prematch layout is tapped.
     */
    public interface TimelineListener {
        void onNotificationClickListener();
    }

}
