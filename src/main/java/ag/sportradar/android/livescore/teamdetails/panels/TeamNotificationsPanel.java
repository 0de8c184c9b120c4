package ag.sportradar.android.livescore.teamdetails.panels;

import ag.sportradar.android.livescore.managers.FavoritesManager;
import ag.sportradar.android.livescore.notifications.NotificationPanel;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.backend.ISRNotificationSubscribable;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRException;
import ag.sportradar.sdk.models.SRTeam;
import ag.sportradar.sdk.models.SRTeamBase;
import ag.sportradar.sdk.responses.SRObjectResponse;

import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Notifications tab of a team (argument "sr_args_team_id", the team uid): the event types pushed
 * for its matches. A team with any type on is followed (a favourite team), with none it is
 * unfollowed.
 */
public class TeamNotificationsPanel extends NotificationPanel {

    /**
     * FavoritesManager's type code of teams.
     */
    private static final int FAVORITE_TEAM = 30;

    private int teamId = -1;
    private SRTeamBase team;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The team screen has the team already.
        if (team == null && getActivity() instanceof BaseTeamPanel.PanelDelegate) {
            team = ((BaseTeamPanel.PanelDelegate) getActivity()).getTeam();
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

        if (team == null && teamId >= 0) {
            SRTeam.getById(teamId).enqueue(new Callback<SRObjectResponse<SRTeamBase>>() {
                @Override
                public void onSuccess(SRObjectResponse<SRTeamBase> response) {
                    team = response.getObject();
                    if (getView() != null) {
                        requestData();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                }
            });
        }
    }

    @Override
    protected boolean areNotificationsAvailable() {
        return true;
    }

    @Override
    protected boolean isModelReceived() {
        return team != null;
    }

    @Override
    protected SRConstSports getSportId() {
        return team.getSportId();
    }

    @Override
    protected ISRNotificationSubscribable getSubscribableData() {
        return team;
    }

    @Override
    protected void manageResponse(ISRNotificationSubscribable notificationData, Map<SRConstEventTypes, Boolean> notifyEvents, SRException exception, boolean subscribed) {
        if (exception != null || team == null) {
            return;
        }

        FavoritesManager favoritesManager = FavoritesManager.getInstance();
        if (favoritesManager != null) {
            boolean favorite = favoritesManager.listFavorites(FAVORITE_TEAM).contains((long) team.getTeamUid());
            if (subscribed && !favorite) {
                favoritesManager.addToFavorites(FAVORITE_TEAM, team.getTeamUid(), team);
            } else if (!subscribed && favorite) {
                favoritesManager.removeFromFavorites(FAVORITE_TEAM, team.getTeamUid());
            }
        }

        Map<String, Object> additionalData = new HashMap<>();
        additionalData.put("Team ID", team.getTeamUid());
        additionalData.put("Sport ID", team.getSportId() != null ? team.getSportId().getSportId() : -1);
        saveAnalyticsData(livescore.getMixpanel(), FollowType.TEAM, notifyEvents, additionalData);
    }
}
