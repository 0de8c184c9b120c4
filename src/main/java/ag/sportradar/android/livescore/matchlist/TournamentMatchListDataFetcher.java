/*
 * Loads the fixture data for one tournament and hands it, once, to a listener as a sorted list of
 * groups plus the matches of each fixture group. A tournament with a cup roster loads only that
 * roster; another SRTournament loads its season fixture structure, and for soccer also loads the
 * cup rosters of related tournaments from the tree, whose rounds replace that tournament's fixture
 * groups. A counter of pending roster loads holds back delivery until it reaches zero; then cup
 * rounds are merged in, everything is sorted by GROUPS_COMPARATOR and the listener is dropped. Any
 * other tournament type is reported at once with no data.
 */
package ag.sportradar.android.livescore.matchlist;

import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.helper.SRFixtureStructure;
import ag.sportradar.sdk.helper.SRFixtureStructureGroup;
import ag.sportradar.sdk.models.SRCupRoster;
import ag.sportradar.sdk.models.SRCupRound;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRObject;
import ag.sportradar.sdk.models.SRTournament;
import ag.sportradar.sdk.models.SRTournamentBase;
import ag.sportradar.sdk.models.SRTournamentStructure;
import ag.sportradar.sdk.propertychange.ISRLoadableProperty;
import ag.sportradar.sdk.propertychange.SRLoadableGroup;
import ag.sportradar.sdk.propertychange.SRTournamentProperties;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class responsible for loading and structuring match data for TournamentMatchList
 */
public class TournamentMatchListDataFetcher implements Callback<Enum[]> {

    /**
     * Two fixture groups use their own ordering; any other pair is ordered by date, taking a
     * fixture group's date or a cup round's start date, so cup rounds interleave with fixture
     * groups chronologically.
     */
    private static final Comparator<SRObject> GROUPS_COMPARATOR = new Comparator<SRObject>() {
        @Override
        public int compare(SRObject lhs, SRObject rhs) {
            int result = 0;
            if (lhs instanceof SRFixtureStructureGroup && rhs instanceof SRFixtureStructureGroup) {
                result = ((SRFixtureStructureGroup) lhs).compareTo((SRFixtureStructureGroup) rhs);
            } else {
                Date lhsDate = null;

                if (lhs instanceof SRFixtureStructureGroup) {
                    lhsDate = ((SRFixtureStructureGroup) lhs).getDate();
                } else if (lhs instanceof SRCupRound) {
                    lhsDate = ((SRCupRound) lhs).getStartDate();
                }

                Date rhsDate = null;

                if (rhs instanceof SRFixtureStructureGroup) {
                    rhsDate = ((SRFixtureStructureGroup) rhs).getDate();
                } else if (rhs instanceof SRCupRound) {
                    rhsDate = ((SRCupRound) rhs).getStartDate();
                }

                result = lhsDate.compareTo(rhsDate);
            }

            return result;
        }
    };

    private SRTournamentBase uniqueTournament;
    private SRLoadableGroup propertiesToLoad;
    /**
     * Tournaments the tree lists under this tournament's category; for soccer their cup rosters
     * are loaded too.
     */
    private List<SRTournament> filteredTournaments = new ArrayList<>();
    private TournamentMatchListDataHolderListener listener;
    private List<SRObject> groups = new ArrayList<>();
    /**
     * Matches are keyed by fixture group only; cup rounds have no entry here.
     */
    private Map<SRObject, List<SRMatchBase>> matches = new HashMap<>();
    /**
     * Number of cup roster loads still outstanding; delivery waits while it is above zero.
     */
    private int runningCupRosterRequests;
    /**
     * Rounds gathered from received rosters, merged into groups only at delivery.
     */
    private List<SRCupRound> cupRosterRounds = new ArrayList<>();

    public TournamentMatchListDataFetcher(@NonNull SRTournamentBase uniqueTournament, @Nullable SRTournamentStructure tournamentTree, @NonNull TournamentMatchListDataHolderListener listener) {
        this.listener = listener;
        this.uniqueTournament = uniqueTournament;

        if (tournamentTree != null) {
            filteredTournaments.addAll(tournamentTree.listTournaments(uniqueTournament.getCategory(), uniqueTournament, false));
        }

        Set<ISRLoadableProperty> propertiesToLoadSet = new HashSet<>();

        if (uniqueTournament.hasCupRoster()) {
            propertiesToLoadSet.add(SRTournamentProperties.BaseLoadable.CupRoster);
            runningCupRosterRequests++;

        } else if (uniqueTournament instanceof SRTournament) {
            propertiesToLoadSet.add(SRTournamentProperties.Loadable.SeasonFixtureStructure);

        } else {
            // Neither path applies, so the listener hears at once with null groups and matches,
            // and nothing is loaded.
            listener.tournamentMatchListDataLoaded(uniqueTournament, null, null);
        }

        // Stays null when nothing is requested, which also tells cleanup there is no load to
        // cancel.
        propertiesToLoad = !propertiesToLoadSet.isEmpty() ? new SRLoadableGroup(propertiesToLoadSet.toArray(new ISRLoadableProperty[0])) : null;

        if (propertiesToLoad != null) {
            uniqueTournament.loadProperties(this, propertiesToLoad);
        }
    }

    private void allDataReceived() {
        if (runningCupRosterRequests <= 0) {
            groups.addAll(cupRosterRounds);

            Collections.sort(groups, GROUPS_COMPARATOR);

            if (listener != null) {
                listener.tournamentMatchListDataLoaded(uniqueTournament, groups, matches);
                // Clearing the listener makes delivery happen at most once; later completions find
                // no listener.
                listener = null;
            }
        }
    }

    /**
     * Cleanup and unregister any stored listeners
     */
    public void cleanup() {
        if (propertiesToLoad != null) {
            uniqueTournament.cancelLoading(this, propertiesToLoad);
        }

        // Roster loads for related tournaments are not cancelled here, but with the listener
        // cleared their results are never delivered.
        listener = null;
    }

    private void cupRosterReceived(SRTournamentBase tournament) {
        SRCupRoster cupRoster = tournament.getCupRoster();
        if (cupRoster != null && cupRoster.getCupRounds() != null && !cupRoster.getCupRounds().isEmpty()) {

            cupRosterRounds.addAll(cupRoster.getCupRounds());

            for (Iterator<SRObject> iterator = groups.iterator(); iterator.hasNext(); ) {
                SRObject group = iterator.next();

                // Removes this tournament's fixture groups, its cup rounds are used instead
                if (group instanceof SRFixtureStructureGroup && ((SRFixtureStructureGroup) group).getTournament().getTournamentId() == tournament.getTournamentId()) {
                    iterator.remove();
                }
            }
        }

        // Counted down whether or not the roster had rounds, so an empty roster still lets
        // delivery proceed.
        runningCupRosterRequests--;
        allDataReceived();
    }

    private void seasonFixturesReceived() {
        if (runningCupRosterRequests <= 0) {
            if (uniqueTournament instanceof SRTournament) {
                SRFixtureStructure fixtureStructure = ((SRTournament) uniqueTournament).getSeasonFixtureStructure();
                for (SRFixtureStructureGroup group : fixtureStructure.getGroups()) {
                    groups.add(group);
                    matches.put(group, fixtureStructure.getMatches(group));
                }

                runningCupRosterRequests = 0;


                // Only soccer looks at the related tournaments; each one with a cup roster adds
                // one to the counter before its load starts. Example: two such tournaments raise
                // it to 2, and delivery waits until both callbacks have counted down.
                if (uniqueTournament.getSportIdent() == SRConstSports.SPORT_SOCCER) {
                    for (SRTournament tournament : filteredTournaments) {
                        if (tournament.hasCupRoster()) {
                            ++runningCupRosterRequests;
                            // Each load reports back through its own callback, which reads that
                            // tournament's cup roster.
                            final SRTournament cupTournament = tournament;
                            tournament.loadProperties(new Callback<Enum[]>() {
                                @Override
                                public void onSuccess(Enum[] enums) {
                                    cupRosterReceived(cupTournament);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    runningCupRosterRequests--;
                                    allDataReceived();
                                }
                            }, SRTournamentProperties.BaseLoadable.CupRoster);
                        }
                    }
                }
            }

            // If no roster load was started the counter is zero and the data is delivered right
            // here.
            allDataReceived();
        }
    }

    @Override
    public void onSuccess(Enum[] enums) {
        // Only this tournament's own load reports here: its fixtures, or its cup roster (the
        // fixture handler skips while that roster is pending).
        seasonFixturesReceived();
        if (uniqueTournament.hasCupRoster()) {
            cupRosterReceived(uniqueTournament);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // A failed load ends this tournament's own load too, so the listener still hears of it.
        if (uniqueTournament.hasCupRoster()) {
            runningCupRosterRequests--;
        }
        allDataReceived();
    }

    /**
     * Listener interface used to inform about loaded data
     */
    public interface TournamentMatchListDataHolderListener {
        /**
         * groups and matches are null when the tournament neither has a cup roster nor is an
         * SRTournament.
         */
        void tournamentMatchListDataLoaded(SRTournamentBase uniqueTournament, List<SRObject> groups, Map<SRObject, List<SRMatchBase>> matches);
    }
}
