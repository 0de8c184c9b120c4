/*
 * Holds the ITF details of one tennis match parsed from a day-info match entry: court, order on
 * court, scheduled-time text, match date, player ids and the tournament ident and name. Most
 * fields come from generic param keys read in order inside one try block. The first missing or
 * malformed key logs an error and leaves that field and all later ones at their defaults. The
 * class also builds player profile URLs from the stored ids, maps a match status to a coarse
 * PseudoStatus, and formats the scheduled-time text for display.
 */
package ag.sportradar.sdk.internal.itf;

import ag.sportradar.sdk.enums.SRConstMatchStatuses;
import ag.sportradar.sdk.interfaces.ISRDataCallback;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRMatchStatus;
import ag.sportradar.sdk.models.SRObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SRITFMatchInfo extends SRObject {

    private static final String PLAYER_DETAILS_BASE_URL = "http://www.tennis-circuit.example/procircuit/players/player/profile.aspx?playeridext=";
    private static final String H2H_HISTORY_URL_FROMAT = "https://data.provider.example/playersheadtohead/%s/%s/pc";

    private static final Logger logger = LoggerFactory.getLogger(SRITFMatchInfo.class);

    /**
     * SimpleDateFormat is not thread-safe, so this shared instance is used only inside a
     * synchronized block.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private int matchId;
    private int clientMatchId;
    private String tournamentIdent;
    private String court;
    private int ordinalNumber;
    private Date matchDate;
    private String team1Player1Id;
    private String team2Player1Id;
    private String team1Player2Id;
    private String team2Player2Id;
    private String tournamentName;
    private int displayOrder;
    private boolean isLiveScoringProvided;
    /**
     * Starts empty, so matchTimeDisplayString never sees null when param1 has fewer than three
     * parts or parsing fails early.
     */
    private String matchTimeString = "";

    public SRITFMatchInfo(JSONObject data) {
        try {
            matchId = data.getInt("_id");

            clientMatchId = data.optInt("clientmatchid");
            tournamentIdent = data.getString("param4");

            // param1 is read as court;order;time text, so "Centre;2;Not Before" gives court
            // Centre, ordinal 2 and time text Not Before. With fewer than three parts, all three
            // keep their defaults. A non-numeric order throws and ends the parse.
            String[] stringParts = data.getString("param1").split(";");
            if (stringParts.length > 2) {
                court = stringParts[0];
                ordinalNumber = Integer.valueOf(stringParts[1]);
                matchTimeString = stringParts[2];
            }

            // Parsed with the JVM default time zone; the formatter is shared, so parsing is locked.
            synchronized (DATE_FORMAT) {
                matchDate = DATE_FORMAT.parse(data.getString("param2"));
            }

            team1Player1Id =  data.getString("param6");
            team2Player1Id =  data.getString("param7");
            // A null or missing param8 or param9 gives a null id, and the matching second-player
            // URL getter then returns null.
            team1Player2Id =  !data.isNull("param8") ? data.getString("param8") : null;
            team2Player2Id =  !data.isNull("param9") ? data.getString("param9") : null;

            tournamentName = data.getString("param10");
            // Display order defaults to 1 when absent, and live scoring defaults to false.
            displayOrder = data.optInt("courtdisplayorder", 1);
            isLiveScoringProvided = data.optBoolean("islivescoringprovided");


        } catch (Exception e) {
            logger.error("Error parsing SRITFMatchInfo. Reason: {}", e.getMessage());
        }
    }

    public int getMatchId() {
        return matchId;
    }

    public int getClientMatchId() {
        return clientMatchId;
    }

    public String getTournamentIdent() {
        return tournamentIdent;
    }

    public String getTournamentName() {
        return tournamentName;
    }

    public enum PseudoStatus {
        Pre, Live, Liveish, Result
    }

    /**
     * Classifies by status id. Not started or start delayed gives Pre; any id value from 1 to 59
     * gives Live; interrupted or suspended gives Liveish; everything else, including 0 and 60 and
     * above, gives Result. The checks run in this order, so an interrupted or suspended id whose
     * value lies in 1 to 59 counts as Live.
     */
    public static PseudoStatus getPseudoStatus(final SRMatchBase match) {

        final SRMatchStatus matchStatus = match.getStatus();
        PseudoStatus pseudoStatus = PseudoStatus.Result;

        if (matchStatus.getId() == SRConstMatchStatuses.MATCHSTATUS_NOT_STARTED ||
                matchStatus.getId() == SRConstMatchStatuses.MATCHSTATUS_START_DELAYED) {
            pseudoStatus = PseudoStatus.Pre;
        } else if (matchStatus.getId().getVal() > 0 && matchStatus.getId().getVal() < 60) {
            pseudoStatus = PseudoStatus.Live;
        } else if (matchStatus.getId() == SRConstMatchStatuses.MATCHSTATUS_INTERRUPTED ||
                matchStatus.getId() == SRConstMatchStatuses.MATCHSTATUS_SUSPENDED) {
            pseudoStatus = PseudoStatus.Liveish;
        }

        return pseudoStatus;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public int getOrdinalNumber() {
        return ordinalNumber;
    }

    public Date getMatchDate() {
        return matchDate;
    }

    public void loadH2HHistory(final ISRDataCallback<SRITFH2H> callback) {
    }

    public String getCourt() {
        return court;
    }

    public String getMatchTimeString() {
        return matchTimeString;
    }

    public boolean isLiveScoringProvided() {
        return isLiveScoringProvided;
    }

    /**
     * The stored id is appended as is, with no encoding.
     */
    public String getTeam1Player1DetailsUrl() {
        return PLAYER_DETAILS_BASE_URL + team1Player1Id;
    }

    public String getTeam2Player1DetailsUrl() {
        return PLAYER_DETAILS_BASE_URL + team2Player1Id;
    }

    public String getTeam1Player2DetailsUrl() {
        return team1Player2Id != null ? PLAYER_DETAILS_BASE_URL + team1Player2Id : null;
    }

    public String getTeam2Player2DetailsUrl() {
        return team2Player2Id != null ? PLAYER_DETAILS_BASE_URL + team2Player2Id : null;
    }

    /**
     * Inserts the start time as HH:mm after "Start at" or "Not Before": with a 14:30 match date,
     * "Not Before" becomes "Not Before 14:30". Any other text, or any text without a parsed match
     * date, is returned unchanged.
     */
    public String matchTimeDisplayString() {
        String result = matchTimeString;

        String[] stringsWithDate = {"Start at", "Not Before"};

        for (String str : stringsWithDate) {
            if (result.contains(str) && matchDate != null) {
                // A new formatter on each call avoids sharing one across threads. It formats in
                // the JVM default time zone, the same one used to parse matchDate.
                SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm");
                // replaceAll treats str as a regex; both phrases contain no special characters,
                // and every occurrence gets the time appended.
                result = result.replaceAll(str, str + " " + dateFormatter.format(matchDate));
            }
        }


        return result;
    }

}
