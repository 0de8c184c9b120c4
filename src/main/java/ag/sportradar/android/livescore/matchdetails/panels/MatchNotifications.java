package ag.sportradar.android.livescore.matchdetails.panels;

import ag.sportradar.android.livescore.common.MatchHelper;
import ag.sportradar.android.livescore.managers.FavoritesManager;
import ag.sportradar.android.livescore.notifications.NotificationPanel;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.backend.ISRNotificationSubscribable;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRException;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.responses.SRObjectResponse;

import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Notifications tab of a match (argument "sr_args_match_id"): the event types pushed for it. A
 * match with any type on is followed (a favourite match), with none it is unfollowed.
 */
public class MatchNotifications extends NotificationPanel {

    /**
     * FavoritesManager's type code of matches.
     */
    private static final int FAVORITE_MATCH = 20;

    private int matchId = -1;
    private SRMatchBase match;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Crashlytics.getInstance() != null) {
            Crashlytics.setString("current_screen", "match_details_notifications");
        }

        if (getArguments() != null) {
            matchId = getArguments().getInt("sr_args_match_id", -1);
        }

        // The match is loaded by the screen already, so the SDK answers it from its cache.
        SRMatchBase.getById(matchId).enqueue(new Callback<SRObjectResponse<SRMatchBase>>() {
            @Override
            public void onSuccess(SRObjectResponse<SRMatchBase> response) {
                match = response.getObject();
                if (getView() != null) {
                    requestData();
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    /**
     * A match that is over, or was called off, has nothing more to push.
     */
    @Override
    protected boolean areNotificationsAvailable() {
        return !match.isEndedMatch() && !MatchHelper.wasMatchInterupted(match);
    }

    @Override
    protected boolean isModelReceived() {
        return match != null;
    }

    @Override
    protected SRConstSports getSportId() {
        return match.getSportId();
    }

    @Override
    protected ISRNotificationSubscribable getSubscribableData() {
        return match;
    }

    @Override
    protected void manageResponse(ISRNotificationSubscribable notificationData, Map<SRConstEventTypes, Boolean> notifyEvents, SRException exception, boolean subscribed) {
        if (exception != null || match == null) {
            return;
        }

        FavoritesManager favoritesManager = FavoritesManager.getInstance();
        if (favoritesManager != null) {
            boolean favorite = favoritesManager.listFavorites(FAVORITE_MATCH).contains((long) match.getMatchId());
            if (subscribed && !favorite) {
                favoritesManager.addToFavorites(FAVORITE_MATCH, match.getMatchId(), match);
            } else if (!subscribed && favorite) {
                favoritesManager.removeFromFavorites(FAVORITE_MATCH, match.getMatchId());
            }
        }

        Map<String, Object> additionalData = new HashMap<>();
        additionalData.put("Match ID", match.getMatchId());
        additionalData.put("Sport ID", match.getSportId().getSportId());
        saveAnalyticsData(livescore.getMixpanel(), FollowType.MATCH, notifyEvents, additionalData);
    }
}
