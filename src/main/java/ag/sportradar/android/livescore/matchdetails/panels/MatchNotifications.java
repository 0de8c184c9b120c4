package ag.sportradar.android.livescore.matchdetails.panels;

import ag.sportradar.android.livescore.common.MatchHelper;
import ag.sportradar.android.livescore.notifications.FavoriteNotificationPanel;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRMatchBase;

import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

/**
 * Notifications tab of a match (argument "sr_args_match_id"): the event types pushed for it. A
 * match with any type on is followed (a favourite match), with none it is unfollowed.
 */
public class MatchNotifications extends FavoriteNotificationPanel<SRMatchBase> {

    /**
     * FavoritesManager's type code of matches.
     */
    private static final int FAVORITE_MATCH = 20;

    private int matchId = -1;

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
        loadFollowed(SRMatchBase.getById(matchId));
    }

    /**
     * A match that is over, or was called off, has nothing more to push.
     */
    @Override
    protected boolean areNotificationsAvailable() {
        return !getFollowed().isEndedMatch() && !MatchHelper.wasMatchInterupted(getFollowed());
    }

    @Override
    protected SRConstSports getSportId() {
        return getFollowed().getSportId();
    }

    @Override
    protected int getFavoriteType() {
        return FAVORITE_MATCH;
    }

    @Override
    protected long getFavoriteId(SRMatchBase match) {
        return match.getMatchId();
    }

    @Override
    protected FollowType getFollowType() {
        return FollowType.MATCH;
    }

    @Override
    protected void putAnalyticsData(SRMatchBase match, Map<String, Object> additionalData) {
        additionalData.put("Match ID", match.getMatchId());
        additionalData.put("Sport ID", match.getSportId().getSportId());
    }
}
