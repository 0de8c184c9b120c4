/*
 * Wraps a team as a generic list item and keeps a typed reference, so rows and click handlers can
 * read the team back.
 */
package ag.sportradar.android.livescore.teams;

import ag.sportradar.android.livescore.base.adapters.items.GenericListItem;
import ag.sportradar.sdk.models.SRTeamBase;

public class TeamItem extends GenericListItem {
    private SRTeamBase team;

    public TeamItem(SRTeamBase team) {
        super(team);
        this.team = team;
    }

    public SRTeamBase getTeam() {
        return team;
    }
}
