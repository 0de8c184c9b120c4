package ag.sportradar.android.livescore.teamdetails;

import ag.sportradar.sdk.models.SRPlayer;
import ag.sportradar.sdk.models.SRTeamBase;

/**
 * Told when a player of a team's squad is tapped.
 */
public interface OnPlayerClickListener {

    void onPlayerClick(SRTeamBase team, SRPlayer player);
}
