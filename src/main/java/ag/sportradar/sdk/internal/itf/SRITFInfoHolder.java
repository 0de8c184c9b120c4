/*
 * Process-wide store linking cached tennis matches and tournaments to the ITF match and tournament
 * info parsed for them. The day-info request in this package fills both maps through the
 * package-private setters. Other code reads the info back by the model object or drops entries
 * with remove. Both maps are ConcurrentHashMaps, so single reads and writes from different threads
 * need no extra locking.
 */
package ag.sportradar.sdk.internal.itf;

import ag.sportradar.sdk.BuildConfig;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRMatchTennis;
import ag.sportradar.sdk.models.SRTournament;
import ag.sportradar.sdk.models.SRTournamentTennis;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SRITFInfoHolder {

    private static SRITFInfoHolder instance = null;

    private Map<SRMatchTennis, SRITFMatchInfo> matchInfoMap = new ConcurrentHashMap<SRMatchTennis, SRITFMatchInfo>();
    private Map<SRTournamentTennis, SRITFTournamentInfo> tournamentInfoMap = new ConcurrentHashMap<SRTournamentTennis, SRITFTournamentInfo>();

    private SRITFInfoHolder() {

    }

    /**
     * Creates the single instance lazily, but only when the build flag ITF_TARGET is set.
     * Otherwise this returns null on every call.
     */
    public static synchronized SRITFInfoHolder getInstance() {

        if (instance == null && BuildConfig.ITF_TARGET) {
            instance = new SRITFInfoHolder();
        }

        return instance;
    }

    public SRITFMatchInfo getMatchInfo(final SRMatchTennis match) {
        return matchInfoMap.get(match);
    }

    void setMatchInfo(final SRMatchTennis match, final SRITFMatchInfo matchInfo) {
        matchInfoMap.put(match, matchInfo);
    }

    public SRITFTournamentInfo getTournamentInfo(final SRTournamentTennis tournament) {
        return tournamentInfoMap.get(tournament);
    }

    void setTournamentInfo(SRTournamentTennis tournament, SRITFTournamentInfo tournamentInfo) {
        tournamentInfoMap.put(tournament, tournamentInfo);
    }

    /**
     * Reverse lookup that scans every entry and returns all tournaments whose info equals the
     * given one. SRITFTournamentInfo equality compares only the ITF ident, so tournaments sharing
     * an ident come back together, and a null ident matches every info with a null ident. A null
     * argument or no match gives an empty list.
     */
    public List<SRTournamentTennis> getTournaments(final SRITFTournamentInfo tournamentInfo) {
        List<SRTournamentTennis> result = new ArrayList<SRTournamentTennis>();

        for (Iterator<Map.Entry<SRTournamentTennis, SRITFTournamentInfo>> it = tournamentInfoMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<SRTournamentTennis, SRITFTournamentInfo> entry = it.next();

            if (entry.getValue().equals(tournamentInfo)) {
                result.add(entry.getKey());
            }
        }

        return result;
    }

    /**
     * Takes the base types, so any match or tournament can be passed; a non-tennis key simply
     * finds nothing to remove.
     */
    public void remove(final SRMatchBase match) {
        matchInfoMap.remove(match);
    }

    public void remove(final SRTournament tournament) {
        tournamentInfoMap.remove(tournament);
    }

}
