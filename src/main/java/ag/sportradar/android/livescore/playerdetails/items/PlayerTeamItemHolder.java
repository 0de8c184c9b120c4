/*
 * Binds one player-team card: the constructor looks up the crest and name views once, and
 * populateView fills them from a PlayerTeamItem.
 */
package ag.sportradar.android.livescore.playerdetails.items;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.views.CrestView;
import ag.sportradar.android.livescore.views.recyclerview.BaseRecyclerViewHolder;

import android.view.View;
import android.widget.TextView;

public class PlayerTeamItemHolder extends BaseRecyclerViewHolder {
    public CrestView teamCrest;
    public TextView teamName;

    public PlayerTeamItemHolder(View itemView) {
        super(itemView);
        teamCrest = (CrestView) itemView.findViewById(R.id.teamCrest);
        teamName = (TextView) itemView.findViewById(R.id.txtTeamName);
    }

    public void populateView(PlayerTeamItem item) {
        teamName.setText(item.getName());
        // Items without a team, such as the total card that PlayerInfoPanel builds, show the info
        // icon tinted in the text color instead of a crest.
        if (item.getTeam() != null) {
            teamCrest.loadLargeImage(item.getTeam());
        } else {
            teamCrest.setCustomLargeCrest(R.drawable.ico_info, R.color.app_text);
        }
    }
}
