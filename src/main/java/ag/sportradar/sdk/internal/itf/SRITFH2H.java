/*
 * Holds one head-to-head record between a player and an opponent, read from a JSON object with
 * capitalised keys such as PlayerName, Round and Year. The constructor reads the fields in a fixed
 * order inside one try block. If a key is missing or has the wrong type, it logs an error and
 * leaves that field and every later one at its default, null or 0. The getters only return the
 * stored values.
 */
package ag.sportradar.sdk.internal.itf;

import ag.sportradar.sdk.models.SRObject;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SRITFH2H extends SRObject {

    private static final Logger logger =
            LoggerFactory.getLogger(SRITFH2H.class);

    protected String playerName;
    protected String opponentName;
    protected String tournamentName;
    protected String hostNationCode;
    protected String surface;
    protected String round;
    protected String winner;
    protected String score;
    protected int year;

    public SRITFH2H(JSONObject data) {
        try {
            playerName = data.getString("PlayerName");
            opponentName = data.getString("OpponentName");
            tournamentName = data.getString("TournamentName");
            hostNationCode = data.getString("HostNationCode");
            surface = data.getString("Surface");
            round = data.getString("Round");
            // A purely numeric round gets an R prefix, so "2" becomes "R2" and "1.5" becomes
            // "R1.5". Text rounds such as "QF" are kept as they are.
            boolean isNumericOnly = round.matches("-?\\d+(\\.\\d+)?");
            if (isNumericOnly) {
                round = "R" + round;
            }
            winner = data.getString("Winner");
            score = data.getString("Score");
            year = data.getInt("Year");
        } catch (Exception e) {
            logger.error("Error parsing SRITFH2H. Reason: {}", e.getMessage());
        }
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getOpponentName() {
        return opponentName;
    }

    public int getYear() {
        return year;
    }

    public String getTournamentName() {
        return tournamentName;
    }

    public String getHostNationCode() {
        return hostNationCode;
    }

    public String getSurface() {
        return surface;
    }

    public String getRound() {
        return round;
    }

    public String getWinner() {
        return winner;
    }

    public String getScore() {
        return score;
    }
}
