/*
 * Shows a panel of toggles for the match event types that can trigger notifications, and sends the
 * user's choice to the shared NotificationManager. requestData reads the current subscription map,
 * turns it into selection items (getNotificationLevels joins the two red card types into one
 * toggle) and shows them with an estimated number of notifications per match. Each toggle restarts
 * a 1500 ms Handler delay, so a burst of taps ends in one subscribe call. onSuccess re-reads the
 * stored subscriptions, hands them to the subclass through manageResponse and rebuilds the items.
 * subscribedEvents, items, subscriptionEventTypes and cancelSubscription are shared between the
 * toggle listener, the delayed runnable and the callback.
 */
package ag.sportradar.android.livescore.notifications;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.BaseFragment;
import ag.sportradar.android.livescore.base.SRLivescore;
import ag.sportradar.android.livescore.common.SportHelper;
import ag.sportradar.android.livescore.managers.NotificationManager;
import ag.sportradar.android.livescore.views.SREmptyView;
import ag.sportradar.android.livescore.views.SRRoundSelectionView;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.backend.ISRNotificationSubscribable;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRException;
import ag.sportradar.sdk.responses.SROperationResponse;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the subscribable data, the sport and whether a model has arrived, and decide
 * what to do after a subscription finishes through manageResponse.
 */
public abstract class NotificationPanel extends BaseFragment
        implements SRRoundSelectionView.OnNotificationChangeListener, Callback<SROperationResponse> {
    protected NotificationManager notificationManager;
    /**
     * Debounce time in milliseconds between the last toggle and the subscribe request.
     */
    protected static final int NOTIFICATION_DELAY = 1500;

    /**
     * Maps each event type to whether it is subscribed, as the manager reports it. Its keys decide
     * which toggles appear, and subscriptionChanged compares the toggles against it.
     */
    protected Map<SRConstEventTypes, Boolean> subscribedEvents;

    private SRRoundSelectionView notificationView;
    private List<SRRoundSelectionView.RoundSelectionItem> items;
    /**
     * Union of the values of all selected items, rebuilt by subscriptionChanged and sent by the
     * delayed runnable.
     */
    private Set<SRConstEventTypes> subscriptionEventTypes;
    /**
     * Links each red card type to its partner so that getNotificationLevels can put both under one
     * toggle.
     */
    private Map<SRConstEventTypes, SRConstEventTypes> notificationMap = new HashMap<>();
    /**
     * Set when the latest toggles match the stored state; subscribeToNotifications then sends
     * nothing.
     */
    private boolean cancelSubscription = false;
    private Handler handler;
    private Runnable runnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, so the delayed runnable runs on the thread that created the
        // fragment.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                subscribeToNotifications();
            }
        };

        // The pair is mapped both ways because the map may give either red card type first. The
        // first one creates the item, and the second one finds it through its partner key.
        notificationMap.put(SRConstEventTypes.EVENTTYPE_RED_CARD, SRConstEventTypes.EVENTTYPE_RED_CARD_AFTER_SECOND_YELLOW);
        notificationMap.put(SRConstEventTypes.EVENTTYPE_RED_CARD_AFTER_SECOND_YELLOW, SRConstEventTypes.EVENTTYPE_RED_CARD);

        notificationManager = NotificationManager.getInstance();
    }

    @Override
    protected void inflateView(LayoutInflater layoutInflater, LinearLayout content) {
        // The layout goes inside a scroll view with fillViewport, so short content still fills the
        // panel's height.
        NestedScrollView scrollView = new NestedScrollView(getContext());
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        scrollView.setFillViewport(true);
        layoutInflater.inflate(R.layout.match_details_notifications, scrollView, true);

        notificationView = (SRRoundSelectionView) scrollView.findViewById(R.id.notificationView);
        notificationView.setCustomFontPath(((SRLivescore)getContext().getApplicationContext()).getCustomFontPath());
        // Routes toggle changes to onNotificationSubscriptionChanged.
        notificationView.setOnNotificationToggleListener(this);

        content.addView(scrollView);
    }

    @Override
    protected void requestData() {
        if (!isModelReceived()) {
            //No match data received yet, show loading animation.
            changeState(PanelState.LOADING);
        } else {
            // Shows the empty state when notifications are turned off in the manager or the
            // subclass offers none for this data.
            if (!notificationManager.areNotificationsEnabled() || !areNotificationsAvailable()) {
                changeState(PanelState.EMPTY);
            } else {
                notificationView.hideLoading();

                // The order matters: getNotificationLevels iterates subscribedEvents, and
                // setNotificationFunFact iterates the items built from it.
                subscribedEvents = notificationManager.getSubscriptionTypes(getSubscribableData());
                items = getNotificationLevels();
                setNotificationFunFact(true);

                changeState(PanelState.READY);
            }
        }
    }

    @Override
    protected void populateEmptyView(SREmptyView emptyView) {

    }

    @Override
    protected void cleanup() {

    }

    protected abstract boolean areNotificationsAvailable();
    protected abstract boolean isModelReceived();
    protected abstract SRConstSports getSportId();
    protected abstract ISRNotificationSubscribable getSubscribableData();
    protected abstract void manageResponse(ISRNotificationSubscribable notificationData, Map<SRConstEventTypes, Boolean> notifyEvents, SRException exception, boolean subscribed);

    /**
     * Tracks one Mixpanel event with "Type", "Events" and any extra keys. Extra keys are put last,
     * so an extra "Type" or "Events" key replaces the built value. For example, {SCORE_CHANGED:
     * true, YELLOW_CARD: false} gives Events ["Score change"] and is tracked as "Follow".
     */
    protected void saveAnalyticsData(MixpanelAPI mixpanelApi, FollowType followType, Map<SRConstEventTypes, Boolean> notifyEvents, Map<String, Object> additionalData) {
        if (mixpanelApi == null) {
            Log.w("SRLivescoreLog", "Not saving any analytics. Mixpanel not initialized!");
            return;
        }

        try {
            JSONObject mixpanelData = new JSONObject();
            JSONArray notifications = new JSONArray();
            boolean noEvents = true;

            if (notifyEvents != null) {
                for (SRConstEventTypes eventType : notifyEvents.keySet()) {
                    if (notifyEvents.get(eventType)) {
                        noEvents = false;
                        notifications.put(getEventFriendlyName(eventType));
                    }
                }
            }
            // "none" is added when the map is null or has no true entry, so the Events array is
            // never empty; such an event is tracked as "Unfollow".
            if (noEvents) {
                notifications.put("none");
            }

            mixpanelData.put("Type", followType.toString());
            mixpanelData.put("Events", notifications);
            if (additionalData != null) {
                for (String key : additionalData.keySet()) {
                    mixpanelData.put(key, additionalData.get(key));
                }
            }

            mixpanelApi.track((noEvents ? "Unfollow" : "Follow"), mixpanelData);
        } catch (JSONException e) {
            Log.e("SRLivescoreLog", "Cannot save Mixpanel data. Error: " + e.getMessage());
        }
    }

    protected void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true when any value of any item has a selected state that differs from
     * subscribedEvents. Null or empty items return false and leave subscriptionEventTypes as it
     * was.
     */
    private boolean subscriptionChanged() {
        if (this.items == null || this.items.size() < 1) {
            return false;
        }

        boolean changed = false;

        this.subscriptionEventTypes = new HashSet<>();
        for (SRRoundSelectionView.RoundSelectionItem item : this.items) {
            if (item.isSelected()) {
                this.subscriptionEventTypes.addAll(item.getValues());
            }

            // Once a change is found, comparing stops, but the loop goes on so the selected set is
            // still complete.
            if (!changed) {
                for(SRConstEventTypes eventType : item.getValues()) {
                    if (this.subscribedEvents.get(eventType) != item.isSelected()) {
                        changed = true;
                        break;
                    }
                }
            }
        }

        return changed;
    }

    /**
     * Called only from the delayed runnable. Passing this as the callback means onSuccess or
     * onError finishes the request.
     */
    private void subscribeToNotifications() {
        if (this.items == null || this.items.size() < 1 || cancelSubscription) {
            return;
        }

        notificationManager.subscribeToNotifications(getSubscribableData(), this.subscriptionEventTypes, this);
    }

    /**
     * Adds up a weight for the first event type of each selected item. Score change counts 2,
     * yellow card and substitution count 4 each, and period score or red card counts 3 for tennis
     * and 1 otherwise. Any other type counts 1. For example, soccer with score and red card
     * selected gives 2 + 1 = 3, and tennis with score and period score gives 2 + 3 = 5.
     */
    private void setNotificationFunFact(boolean animate) {
        int averageNotifications = 0;

        for (SRRoundSelectionView.RoundSelectionItem item : this.items) {
            if (item.isSelected()) {
                // Only the first event type of each item is counted
                for (SRConstEventTypes eventType : item.getValues()) {
                    switch (eventType) {
                        case EVENTTYPE_SCORE_CHANGED:
                            averageNotifications += 2;
                            break;
                        case EVENTTYPE_YELLOW_CARD:
                            averageNotifications += 4;
                            break;
                        case EVENTTYPE_SUBSTITUTION:
                            averageNotifications += 4;
                            break;
                        case EVENTTYPE_MATCH_STATUS:
                        case EVENTTYPE_RED_CARD:
                        case EVENTTYPE_RED_CARD_AFTER_SECOND_YELLOW:
                            if (getSportId() == SRConstSports.SPORT_TENNIS) {
                                averageNotifications += 3;
                            } else {
                                averageNotifications += 1;
                            }
                            break;
                        default:
                            averageNotifications += 1;
                            break;
                    }
                    // Leaves the inner loop after the first value, which keeps the joined red card
                    // item from being counted twice.
                    break;
                }
            }
        }

        notificationView.setData(
                getContext().getString(R.string.notifications_fun_fact_avarage).toUpperCase(),
                (this.items == null ? "0" : "" + averageNotifications),
                getContext().getResources().getString(R.string.notifications_fun_fact_per_match).toUpperCase(),
                this.items,
                animate
        );
    }

    /**
     * Builds one item per key of subscribedEvents, in the map's iteration order. The joined red
     * card item takes its title, icon and selected state from whichever type of the pair came
     * first.
     */
    private List<SRRoundSelectionView.RoundSelectionItem> getNotificationLevels() {
        List<SRRoundSelectionView.RoundSelectionItem> items = new ArrayList<>();

        SRRoundSelectionView.RoundSelectionItem item;
        Map<SRConstEventTypes, SRRoundSelectionView.RoundSelectionItem> joinedNotifications = new HashMap<>();

        for (SRConstEventTypes eventType : this.subscribedEvents.keySet()) {
            item = null;

            if (notificationMap.containsKey(eventType)) {
                // joinedNotifications is keyed by the type that created the item, so the second
                // type of the pair looks it up through its partner and is added as an extra value.
                if (joinedNotifications.containsKey(notificationMap.get(eventType))) {
                    joinedNotifications.get(notificationMap.get(eventType)).addValue(eventType);
                } else {
                    item = new SRRoundSelectionView.RoundSelectionItem(
                            getEventTitle(getSportId(), eventType),
                            eventType,
                            this.subscribedEvents.get(eventType),
                            getEventIcon(getSportId(), eventType)
                    );

                    joinedNotifications.put(eventType, item);
                }
            } else {
                item = new SRRoundSelectionView.RoundSelectionItem(
                        getEventTitle(getSportId(), eventType),
                        eventType,
                        this.subscribedEvents.get(eventType),
                        getEventIcon(getSportId(), eventType)
                );
            }

            if (item != null) {
                items.add(item);
            }
        }

        return items;
    }

    /**
     * Fixed English labels for analytics, whatever the device locale. Both red card types report
     * as "Red card", and types without a label report as "unknown".
     */
    private String getEventFriendlyName(SRConstEventTypes eventType) {
        String name;

        switch(eventType) {
            case EVENTTYPE_SCORE_CHANGED: name = "Score change"; break;
            case EVENTTYPE_YELLOW_CARD: name = "Yellow card"; break;
            case EVENTTYPE_SUBSTITUTION: name = "Substitution";break;
            case EVENTTYPE_RED_CARD:
            case EVENTTYPE_RED_CARD_AFTER_SECOND_YELLOW: name = "Red card"; break;
            case EVENTTYPE_MATCH_STATUS: name = "Period score"; break;
            case EVENTTYPE_MATCH_ABOUT_TO_START: name = "Match about to start"; break;
            case EVENTTYPE_MATCH_STARTED: name = "Match started"; break;
            case EVENTTYPE_MATCH_ENDED: name = "Match ended";break;
            default: name = "unknown";break;
        }

        return name;
    }

    /**
     * Picks a localized title; score change and period score wording depend on the sport, for
     * example "set" for tennis and volleyball. Types without a case give an empty string.
     */
    private String getEventTitle(SRConstSports sportId, SRConstEventTypes eventType) {
        int resId = -1;

        switch (eventType) {
            case EVENTTYPE_SCORE_CHANGED:
                switch (sportId) {
                    case SPORT_SOCCER:
                    case SPORT_FUTSAL:
                    case SPORT_ICE_HOCKEY:
                        resId = R.string.notifications_event_score_change_goal;
                        break;
                    default:
                        resId = R.string.notifications_event_score_change_generic;
                        break;
                }
                break;
            case EVENTTYPE_YELLOW_CARD: resId = R.string.notifications_event_yellow_cards; break;
            case EVENTTYPE_SUBSTITUTION: resId = R.string.notifications_event_substitutions; break;
            case EVENTTYPE_RED_CARD: resId = R.string.notifications_event_red_cards;
            case EVENTTYPE_RED_CARD_AFTER_SECOND_YELLOW: resId = R.string.notifications_event_red_cards;break;
            case EVENTTYPE_MATCH_STATUS:
                switch (sportId) {
                    case SPORT_SOCCER:
                    case SPORT_HANDBALL:
                    case SPORT_FUTSAL:
                        resId = R.string.notifications_event_match_period_score_halftime;
                        break;
                    case SPORT_TENNIS:
                    case SPORT_VOLLEYBALL:
                    case SPORT_BEACH_VOLLEY:
                        resId = R.string.notifications_event_match_period_score_set;
                        break;
                    default:
                        resId = R.string.notifications_event_match_period_score_generic;
                        break;
                }
                break;
            case EVENTTYPE_MATCH_ABOUT_TO_START: resId = R.string.notifications_event_match_about_to_start; break;
            case EVENTTYPE_MATCH_STARTED: resId = R.string.notifications_event_match_started; break;
            case EVENTTYPE_MATCH_ENDED: resId = R.string.notifications_event_match_ended;break;
        }

        return (resId == -1 ? "" : getContext().getResources().getString(resId));
    }

    /**
     * Score change uses the sport's own icon from SportHelper. Types without a case return null.
     */
    private Drawable getEventIcon(SRConstSports sportId, SRConstEventTypes eventType) {
        int resId = -1;

        switch(eventType) {
            case EVENTTYPE_SCORE_CHANGED: return SportHelper.getSportIcon(sportId, getResources());
            case EVENTTYPE_YELLOW_CARD: resId = R.drawable.ico_alert_yellowcards; break;
            case EVENTTYPE_SUBSTITUTION: resId = R.drawable.ico_alert_subst; break;
            case EVENTTYPE_RED_CARD:
            case EVENTTYPE_RED_CARD_AFTER_SECOND_YELLOW: resId = R.drawable.ico_alert_redcards;break;
            case EVENTTYPE_MATCH_STATUS: resId = R.drawable.ico_alert_periodscore; break;
            case EVENTTYPE_MATCH_ABOUT_TO_START: resId = R.drawable.ico_alert_prestart; break;
            case EVENTTYPE_MATCH_STARTED: resId = R.drawable.ico_alert_started; break;
            case EVENTTYPE_MATCH_ENDED: resId = R.drawable.ico_alert_ended;break;
        }

        return (resId == -1 ? null : ContextCompat.getDrawable(getContext(), resId));
    }

    //region SRRoundSelectionView.OnNotificationChangeListener
    @Override
    public void onNotificationSubscriptionChanged(List<SRRoundSelectionView.RoundSelectionItem> items) {
        // Cancels any pending request first, so every toggle restarts the delay.
        handler.removeCallbacks(runnable);

        this.items = items;

        // If the toggles are back to the stored state, no request is scheduled and only the
        // loading indicator is hidden.
        this.cancelSubscription = !subscriptionChanged();
        if (cancelSubscription) {
            notificationView.hideLoading();
        } else {
            handler.postDelayed(runnable, NOTIFICATION_DELAY);
        }
    }
    //endregion

    //region Callback<SROperationResponse> methods
    @Override
    public void onSuccess(SROperationResponse srOperationResponse) {
        // A detached fragment has no activity, so the callback stops before it touches the context
        // or the views.
        if (getActivity() == null) {
            return;
        }

        // The map is read again from the manager instead of reusing the requested set, so the
        // panel shows what the manager holds after the call.
        subscribedEvents = notificationManager.getSubscriptionTypes(getSubscribableData());
        boolean subscribed = isSubscribed();

        manageResponse(getSubscribableData(), subscribedEvents, null, subscribed);

        items = getNotificationLevels();
        setNotificationFunFact(false);
        notificationView.hideLoading();

        changeState(PanelState.READY);
    }

    /**
     * True if any event type is subscribed; an empty map gives false, which the subclass receives
     * as the subscribed flag.
     */
    private boolean isSubscribed() {
        boolean subscribed = false;
        for (boolean isSubscribed : subscribedEvents.values()) {
            if (isSubscribed) {
                subscribed = true;
                break;
            }
        }

        return subscribed;
    }

    @Override
    public void onError(Throwable throwable) {
        // Only the spinner is hidden. subscribedEvents keeps its old state, so the next toggle is
        // compared with the last stored subscription.
        notificationView.hideLoading();
    }
    //endregion

    public enum FollowType {
        MATCH ("Match"), TEAM ("Team"), TOURNAMENT ("Tournament");

        private String name;
        FollowType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

}
