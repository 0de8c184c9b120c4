/*
 * Converts an SDK match into Wearable data-map entries for a paired watch. The basic converter
 * writes scores, status, clock, names and team crests into a map the caller supplies, and returns
 * that same map. The details converter runs the basic one first, then adds lists of period scores,
 * scorers and statistics as nested maps. Crest images are downloaded through URL connections on
 * the calling thread and re-encoded as PNG bytes, so a call blocks until those downloads end or
 * fail.
 */
package ag.sportradar.android.livescore.wear;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.common.MatchHelper;
import ag.sportradar.sdk.enums.SRConstMatchStatuses;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SREventScoreChange;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRMatchPeriod;
import ag.sportradar.sdk.models.SRMatchStat;
import ag.sportradar.sdk.models.SRMatchTennis;
import ag.sportradar.sdk.models.SRTeamTennis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class WearModelConverter {

    /**
     * Fills the given data map with the match's data for the wearable device
     *
     * @param match the match
     * @return DataMap for sending to wearable device
     */
    public static DataMap convertToWearMatch(SRMatchBase match, DataMap matchDataMap, Context context) {

        // The caller's map is filled in place, so keys already present are overwritten rather than
        // cleared first.
        matchDataMap.putInt("matchId", match.getMatchId());
        matchDataMap.putString("team1Name", match.getTeam1().getAbbr());
        matchDataMap.putString("team2Name", match.getTeam2().getAbbr());

        matchDataMap.putInt("team1Score", match.getResult().getTeam1Int());
        matchDataMap.putInt("team2Score", match.getResult().getTeam2Int());

        matchDataMap.putBoolean("matchLive", match.isLiveMatch());

        // The status label starts as the period name of the match status, and "running" starts
        // from the match clock; the branches below may override both.
        String matchStatus = MatchHelper.getPeriodName(match.getStatus(), context);
        boolean matchRunning = match.getMatchTime().isRunning();

        // For soccer, "running" means a current period exists, whatever the clock says. The tennis
        // break check is an else-branch, so it is only reached for other sports; it stops the
        // clock and replaces the label with the break text.
        if (match.getSportId() == SRConstSports.SPORT_SOCCER) {
            matchRunning = match.getCurrentPeriod() != null;
        } else if (match instanceof SRMatchTennis && ((SRMatchTennis) match).isBreakTimeInProgress()) {
            matchRunning = false;
            matchStatus = context.getResources().getString(R.string.tennis_break);
        }

        // The live-seconds key is written only while running, so readers must handle its absence.
        // For example, a clock at 1h 2m 5s gives 5 + 120 + 3600 = 3725.
        if (matchRunning) {
            int currentTime = match.getMatchTime().getSeconds()
                    + 60 * match.getMatchTime().getMinutes()
                    + 3600 * match.getMatchTime().getHours();
            matchDataMap.putInt("matchLiveSeconds", currentTime);
        }

        matchDataMap.putLong("matchStartTime", match.getMatchDate().getTime());
        matchDataMap.putString("matchStatus", matchStatus);
        // A match counts as ended when it has left the not-started status and is not live. A match
        // that has not started gives false even though it is not live.
        matchDataMap.putBoolean("matchEnded", match.getStatus().getId() != SRConstMatchStatuses.MATCHSTATUS_NOT_STARTED && !match.isLiveMatch());

        String category = match.getCategory() != null ? match.getCategory().getName() : "";
        matchDataMap.putString("category", category);
        String tournament = "";
        // Only the text before the first comma is kept and trimmed, so "Cup A, Group B" becomes
        // "Cup A". A missing tournament leaves an empty string.
        if (match.getTournament() != null) {
            tournament = match.getTournament().getName();
            if (tournament.contains(",")) {
                String[] items = tournament.split(",");
                tournament = items[0].trim();
            }
        }
        matchDataMap.putString("tournament", tournament);

        matchDataMap.putInt("match_sport_id", match.getSportId().getSportId());
        // All crest downloads share one try block, so the first failure skips the remaining
        // crests, while crests already written stay in the map.
        try {
            // Doubles is judged from team 1 alone; team 2 is cast and indexed the same way. A
            // ClassCastException or a player list with fewer than two entries falls into the
            // generic catch below.
            if (match.getTeam1() instanceof SRTeamTennis && ((SRTeamTennis) match.getTeam1()).isDoublesTeam()) {
                java.net.URL url = new java.net.URL(((SRTeamTennis)match.getTeam1()).getPlayers().get(0).teamCrestURL(false));
                Bitmap crest = decodeCrest(url);
                java.net.URL urlSecond = new java.net.URL(((SRTeamTennis)match.getTeam1()).getPlayers().get(1).teamCrestURL(false));
                Bitmap crestSecond = decodeCrest(urlSecond);

                matchDataMap.putByteArray("team1Crest", bitmapToByteArray(crest));
                matchDataMap.putByteArray("team1CrestSecond", bitmapToByteArray(crestSecond));

                url = new java.net.URL(((SRTeamTennis)match.getTeam2()).getPlayers().get(0).teamCrestURL(false));
                crest = decodeCrest(url);
                matchDataMap.putByteArray("team2Crest", bitmapToByteArray(crest));

                urlSecond = new java.net.URL(((SRTeamTennis)match.getTeam2()).getPlayers().get(1).teamCrestURL(false));
                crestSecond = decodeCrest(urlSecond);
                matchDataMap.putByteArray("team2CrestSecond", bitmapToByteArray(crestSecond));
            } else {
                // One crest per team is written here, and the string key "matchSportId" is written
                // only on this branch, using the sport enum's string form.
                java.net.URL url = new java.net.URL(match.getTeam1().teamCrestURL(false));
                Bitmap crest = decodeCrest(url);
                matchDataMap.putByteArray("team1Crest", bitmapToByteArray(crest));

                url = new java.net.URL(match.getTeam2().teamCrestURL(false));
                crest = decodeCrest(url);
                matchDataMap.putByteArray("team2Crest", bitmapToByteArray(crest));
                matchDataMap.putString("matchSportId", ""+match.getSportId());
            }
        } catch (java.net.MalformedURLException e) {

        } catch (IOException e) {

        } catch (Exception ex) {

        }

        return  matchDataMap;
    }

    /**
     * PNG is lossless, so the quality argument has no effect. A null bitmap, which decodeStream
     * returns for undecodable data, throws here and ends in the caller's generic catch.
     */
    private static byte[] bitmapToByteArray(Bitmap bmp) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Decodes the image at the URL and closes its stream, also when the download or decode fails.
     */
    private static Bitmap decodeCrest(java.net.URL url) throws IOException {
        try (InputStream in = url.openConnection().getInputStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Builds on the basic conversion, so the detail lists land in the same map that is passed in.
     */
    public static DataMap convertToWearMatchDetails(SRMatchBase<?, ?, ?> matchDetails, DataMap matchDataMap, Context context) {
        DataMap matchDetailsDataMap = WearModelConverter.convertToWearMatch(matchDetails, matchDataMap, context);

        // Periods are sent only for sports that isPeriodsMatch accepts, which excludes soccer,
        // futsal and handball.
        if (matchDetails.getPeriods() != null && isPeriodsMatch(matchDetails.getSportId())) {

            ArrayList<DataMap> periods = new ArrayList<>();

            for (SRMatchPeriod period : matchDetails.getPeriods()) {
                // The request serves only to obtain a fresh DataMap; its path is not used further
                // here, and the map is nested in the parent list.
                PutDataMapRequest putDataMapReqPeriod = PutDataMapRequest.create("/sr_match/sr_match_period");
                DataMap mapPeriod = putDataMapReqPeriod.getDataMap();
                mapPeriod.putString("match_period_name", MatchHelper.getPeriodName(period.getPeriodType(), context));
                mapPeriod.putInt("match_period_team1", period.getPeriodScore().getTeam1Int());
                mapPeriod.putInt("match_period_team2", period.getPeriodScore().getTeam2Int());

                periods.add(mapPeriod);
            }

            matchDetailsDataMap.putDataMapArrayList("match_periods", periods);
        }

        // Only score-change events become scorer entries. If events exist but none change the
        // score, an empty list is still written.
        if (matchDetails.getEvents() != null) {
            ArrayList<DataMap> goals = new ArrayList<>();

            for (SREvent ev : matchDetails.getEvents()) {
                if (ev instanceof SREventScoreChange) {
                    SREventScoreChange scoreChangeEvent = (SREventScoreChange) ev;

                    // The team name is used when the scorer is missing or has a null or empty full
                    // name. Flags append suffixes in this order, so a penalty own goal by "Player"
                    // becomes "Player(P)(OG)".
                    String name = scoreChangeEvent.getTeam().getName();
                    if (scoreChangeEvent.getScorer() != null &&
                            scoreChangeEvent.getScorer().getFullname() != null &&
                            !scoreChangeEvent.getScorer().getFullname().equals("")) {

                        name = scoreChangeEvent.getScorer().getFullname();
                    }

                    if ((scoreChangeEvent.getFlags() & SREventScoreChange.FLAG_PENALTY) == SREventScoreChange.FLAG_PENALTY) {
                        name += "(P)";
                    }

                    if ((scoreChangeEvent.getFlags() & SREventScoreChange.FLAG_OWN_GOAL) == SREventScoreChange.FLAG_OWN_GOAL) {
                        name += "(OG)";
                    }

                    PutDataMapRequest putDataMapReqScore = PutDataMapRequest.create("/sr_match/sr_match_scorer");
                    DataMap scorerMap = putDataMapReqScore.getDataMap();
                    scorerMap.putString("match_score_name", name);
                    scorerMap.putInt("match_score_time", scoreChangeEvent.getTime());
                    // True only when the event's team uid equals team 1's uid; any other uid is
                    // shown on the team 2 side.
                    scorerMap.putBoolean("match_score_team1", scoreChangeEvent.getTeam().getTeamUid() == matchDetails.getTeam1().getTeamUid());

                    goals.add(scorerMap);
                }
            }

            matchDetailsDataMap.putDataMapArrayList("match_scorers", goals);
        }

        // A non-null statistics collection always produces the list key, even when every entry is
        // skipped.
        if (matchDetails.getMatchStatistics() != null) {
            ArrayList<DataMap> stats = new ArrayList<>();

            for (SRMatchStat stat : matchDetails.getMatchStatistics()) {
                String type = "";
                int value = 0;
                // A statistic with no type, or no value type for this sport, is logged and skipped
                // instead of being sent.
                if(stat.getType()!=null&&stat.getType().getValueType(matchDetails.getSportId())!=null){
                    PutDataMapRequest putDataMapReqStat = PutDataMapRequest.create("/sr_match/sr_match_statistic");
                    DataMap statMap = putDataMapReqStat.getDataMap();
                    statMap.putString("match_stat_name", stat.getName());

                    type = "";
                    // Percentage values are sent as-is with a "%" suffix. Extended values are
                    // computed as for/total, rounded: 7 of 9 gives 77.78, which rounds to 78 and
                    // is shown as "78%". A total of 0 gives "0%". Any other type sends the raw
                    // value with no suffix.
                    switch (stat.getType().getValueType(matchDetails.getSportId())) {
                        case PERCANTAGE:
                            value = stat.getValueTeam1();
                            type = "%";
                            break;
                        case EXTENDED:
                            type = "%";
                            if (stat.getTeam1StatTotal() > 0) {
                                value = (int)Math.round(((double)stat.getTeam1StatFor()/(double)stat.getTeam1StatTotal())*100.0);
                            } else {
                                value = 0;
                            }
                            break;
                        default:
                            value = stat.getValueTeam1();
                            break;
                    }
                    statMap.putInt("match_stat_team_1", value);

                    // The display string joins the number and suffix, for example "78%" or "12".
                    statMap.putString("match_stat_team_1_name", "" + value + type);

                    // The suffix is reset so team 2 does not inherit team 1's "%"; the same rules
                    // then apply to team 2's fields.
                    type = "";
                    switch (stat.getType().getValueType(matchDetails.getSportId())) {
                        case PERCANTAGE:
                            value = stat.getValueTeam2();
                            type = "%";
                            break;
                        case EXTENDED:
                            type = "%";
                            if (stat.getTeam2StatTotal() > 0) {
                                value = (int)Math.round(((double)stat.getTeam2StatFor()/(double)stat.getTeam2StatTotal())*100.0);
                            } else {
                                value = 0;
                            }
                            break;
                        default:
                            value = stat.getValueTeam2();
                            break;
                    }
                    statMap.putInt("match_stat_team_2", value);

                    statMap.putString("match_stat_team_2_name", "" + value + type);
                    stats.add(statMap);
                }else{
                    Log.w("SRLivescoreLog", "WearModelConverter::convertToWearMatchDetails::unknown statistic for match id: "+matchDetails.getMatchId()+", sport: "+matchDetails.getSportId());
                }

            }

            matchDetailsDataMap.putDataMapArrayList("match_statistics", stats);
        }

        return matchDetailsDataMap;
    }

    /**
     * Encodes the bitmap as PNG and wraps the bytes in a Wearable Asset.
     */
    private static Asset createAssetFromBitmap(Bitmap bitmap) {
        final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        return Asset.createFromBytes(byteStream.toByteArray());
    }

    /**
     * Returns false for soccer, futsal and handball, and true for every other sport, including a
     * null sport.
     */
    private static boolean isPeriodsMatch(SRConstSports sport) {
        return sport != SRConstSports.SPORT_SOCCER && sport != SRConstSports.SPORT_FUTSAL && sport != SRConstSports.SPORT_HANDBALL;
    }
}
