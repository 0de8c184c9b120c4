/*
 * Holds the ITF details of one tournament from a day-info tournament entry: ITF ident and name,
 * start and end dates, prize money, and each team's seeding or qualification type. The constructor
 * reads optional fields only when present, all inside one try block. The first malformed value
 * logs an error and leaves later fields at their defaults. The ident and name can be filled in
 * later through setters. Equality and hash code depend only on the ident, which is how
 * SRITFInfoHolder.getTournaments groups tournaments.
 */
package ag.sportradar.sdk.internal.itf;

import ag.sportradar.sdk.models.SRObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SRITFTournamentInfo extends SRObject {

    private static final Logger logger = LoggerFactory.getLogger(SRITFTournamentInfo.class);
    /**
     * Shared formatter that is not thread-safe; every parse locks on it.
     */
    private static final SimpleDateFormat DATE_FORMATER = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Seeding position by team id, for competitors that have a seeding.
     */
    private Map<Integer, Integer> carrierMap = new HashMap<Integer, Integer>();
    /**
     * Short qualification type by team id, for competitors without a seeding; each team lands in
     * only one of the two maps.
     */
    private Map<Integer, String> qualificationTypeMap = new HashMap<Integer, String>();

    private int tournamentId;
    private String tournamentIdent;
    private String name;
    private Date startDate;
    private Date endDate;
    private Integer prize;
    private String prizeCurrency;

    public SRITFTournamentInfo(JSONObject data) {

        try {
            tournamentId = data.getInt("_id");

            if (!data.isNull("itfid")) {
                tournamentIdent = data.getString("itfid");
            }
            if (!data.isNull("itfname")) {
                name = data.getString("itfname");
            }

            if (data.has("itfstartdate") && !data.isNull("itfstartdate")) {
                synchronized (DATE_FORMATER) {
                    startDate = DATE_FORMATER.parse(data.getString("itfstartdate"));
                }
            }

            if (data.has("itfenddate") && !data.isNull("itfenddate")) {
                synchronized (DATE_FORMATER) {
                    endDate = DATE_FORMATER.parse(data.getString("itfenddate"));
                }
            }

            if (data.has("tennisinfo")) {
                JSONObject tennisInfo = data.getJSONObject("tennisinfo");

                if (tennisInfo.has("prize")) {
                    JSONObject prizeJson = tennisInfo.getJSONObject("prize");
                    // Whitespace is stripped from the amount before parsing, so "10 000" becomes
                    // 10000. Any other non-digit, such as a comma, makes the parse throw.
                    prize = Integer.valueOf(prizeJson.getString("amount").replaceAll("\\s+", ""));
                    prizeCurrency = prizeJson.getString("currency");
                }
            }

            if (data.has("competitors")) {
                JSONObject competitors = data.getJSONObject("competitors");
                Iterator i = competitors.keys();
                String teamIdString;
                while (i.hasNext()) {


                    teamIdString = (String) i.next();
                    // Competitor keys must be numeric team ids; a non-numeric key throws and stops
                    // parsing of the remaining competitors.
                    Integer teamId = Integer.valueOf(teamIdString);

                    JSONObject competitorJson = competitors.getJSONObject(teamIdString);
                    // A null or missing seeding sends the team to the qualification map, read from
                    // type_short instead.
                    if (!competitorJson.isNull("seeding")) {
                        carrierMap.put(teamId, competitorJson.getInt("seeding"));
                    } else {
                        qualificationTypeMap.put(teamId, competitorJson.getString("type_short"));
                    }
                }
            }

        } catch (Exception e) {
            logger.error("Error parsing SRITFTournamentInfo. Reason: {}", e.getMessage());
        }

    }

    public String getPrizeCurrency() {
        return prizeCurrency;
    }

    public Integer getPrize() {
        return prize;
    }

    public int getTournamentId() {
        return tournamentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTournamentIdent() {
        return tournamentIdent;
    }

    public void setTournamentIdent(String tournamentIdent) {
        this.tournamentIdent = tournamentIdent;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Integer getCarrierPositionForTeam(int teamId) {
        return carrierMap.get(teamId);
    }

    public String getQualificationTypeForTeam(int teamId) {
        return qualificationTypeMap.get(teamId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SRITFTournamentInfo that = (SRITFTournamentInfo) o;

        // Two infos are equal when their idents are equal or both null; id, name, dates and prize
        // are ignored.
        if (tournamentIdent != null ? !tournamentIdent.equals(that.tournamentIdent) : that.tournamentIdent != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null ident hashes to 0, so all ident-less infos share one hash.
        return tournamentIdent != null ? tournamentIdent.hashCode() : 0;
    }
}
