package ag.sportradar.android.livescore.playerdetails.items;

import ag.sportradar.sdk.enums.SRConstPlayerStat;
import ag.sportradar.sdk.models.SRPlayerTeamStatistics;
import ag.sportradar.sdk.models.SRTeamBase;

import java.util.Map;

/**
 * One tile of the player's statistics grid: a team (or none, for the player's overall total), its
 * statistics and the totals shown with them.
 */
public class PlayerTeamItem {

    private final String name;
    private final SRTeamBase team;
    private final SRPlayerTeamStatistics teamStats;
    private final Map<SRConstPlayerStat, Integer> total;

    public PlayerTeamItem(String name, SRTeamBase team, SRPlayerTeamStatistics teamStats, Map<SRConstPlayerStat, Integer> total) {
        this.name = name;
        this.team = team;
        this.teamStats = teamStats;
        this.total = total;
    }

    public String getName() {
        return name;
    }

    /**
     * The team, null for the overall total.
     */
    public SRTeamBase getTeam() {
        return team;
    }

    /**
     * The team's statistics per season, null for the overall total.
     */
    public SRPlayerTeamStatistics getTeamStats() {
        return teamStats;
    }

    /**
     * Totals to show, may be null.
     */
    public Map<SRConstPlayerStat, Integer> getTotal() {
        return total;
    }
}
