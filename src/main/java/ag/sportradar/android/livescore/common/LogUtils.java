package ag.sportradar.android.livescore.common;

import ag.sportradar.sdk.models.SRMatchBase;

/**
 * Texts for crash report logs.
 */
public class LogUtils {

    /**
     * Describes the match for a log line; the id alone while the match has not loaded.
     */
    public static String getMatchDebugString(SRMatchBase match, int matchId) {
        if (match == null) {
            return "matchId: " + matchId + " (not loaded)";
        }
        return "matchId: " + match.getMatchId()
                + ", sport: " + match.getSportId()
                + ", tournamentId: " + match.getTournamentId()
                + ", teams: " + (match.getTeam1() != null ? match.getTeam1().getName() : null)
                + " - " + (match.getTeam2() != null ? match.getTeam2().getName() : null)
                + ", status: " + (match.getStatus() != null ? match.getStatus().getId() : null);
    }
}
