package ag.sportradar.android.livescore.teamdetails.panels;

import ag.sportradar.android.livescore.notifications.FavoriteNotificationPanel;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRTeam;
import ag.sportradar.sdk.models.SRTeamBase;

import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

/**
 * Notifications tab of a team (argument "sr_args_team_id", the team uid): the event types pushed
 * for its matches. A team with any type on is followed (a favourite team), with none it is
 * unfollowed.
 */
public class TeamNotificationsPanel extends FavoriteNotificationPanel<SRTeamBase> {

    /**
     * FavoritesManager's type code of teams.
     */
    private static final int FAVORITE_TEAM = 30;

    private int teamId = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The team screen has the team already.
        if (getFollowed() == null && getActivity() instanceof BaseTeamPanel.PanelDelegate) {
            setFollowed(((BaseTeamPanel.PanelDelegate) getActivity()).getTeam());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Crashlytics.getInstance() != null) {
            Crashlytics.setString("current_screen", "team_details_notifications");
        }

        if (getArguments() != null) {
            teamId = getArguments().getInt("sr_args_team_id", -1);
        }

        if (getFollowed() == null && teamId >= 0) {
            loadFollowed(SRTeam.getById(teamId));
        }
    }

    @Override
    protected boolean areNotificationsAvailable() {
        return true;
    }

    @Override
    protected SRConstSports getSportId() {
        return getFollowed().getSportId();
    }

    @Override
    protected int getFavoriteType() {
        return FAVORITE_TEAM;
    }

    @Override
    protected long getFavoriteId(SRTeamBase team) {
        return team.getTeamUid();
    }

    @Override
    protected FollowType getFollowType() {
        return FollowType.TEAM;
    }

    @Override
    protected void putAnalyticsData(SRTeamBase team, Map<String, Object> additionalData) {
        additionalData.put("Team ID", team.getTeamUid());
        additionalData.put("Sport ID", team.getSportId() != null ? team.getSportId().getSportId() : -1);
    }
}
