/*
 * Fills the info tab through a chain of loads. requestData asks the team for its tournaments,
 * onSuccess starts a season fixture load for each SRTournament among them, and fixturesLoaded
 * counts the answers in pendingFixtureLoads. Once the last answer arrives, the team's matches from
 * every fixture group are gathered and renderData turns them into rows: country, tournament names,
 * form, and up to five last and five next matches. A failed load still ends in renderData, and
 * cleanup cancels the loads started.
 */
package ag.sportradar.android.livescore.teamdetails.panels;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.PanelRows;
import ag.sportradar.android.livescore.base.config.Configuration;
import ag.sportradar.android.livescore.common.MatchHelper;
import ag.sportradar.android.livescore.common.TeamUtils;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.enums.SRConstMatchStatuses;
import ag.sportradar.sdk.helper.SRFixtureStructure;
import ag.sportradar.sdk.helper.SRFixtureStructureGroup;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRTeamBase;
import ag.sportradar.sdk.models.SRTeamSquadBase;
import ag.sportradar.sdk.models.SRTeamTennis;
import ag.sportradar.sdk.models.SRTournament;
import ag.sportradar.sdk.models.SRTournamentBase;
import ag.sportradar.sdk.propertychange.ISRLoadableProperty;
import ag.sportradar.sdk.propertychange.SRTeamProperties;
import ag.sportradar.sdk.propertychange.SRTournamentProperties;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Info tab of a team: its country, the tournaments it plays, its form (share of the points won in
 * its last five played matches) and its last and next matches, taken from the season fixtures of
 * its tournaments.
 */
public class TeamInfoPanel extends BaseTeamPanel implements Callback<Enum[]> {

    /**
     * Caps both match lists and is also passed to the form calculation.
     */
    private static final int MATCH_COUNT = 5;

    private PanelRows rows;
    private SRTeamBase team;
    private final List<SRTournament> tournaments = new ArrayList<>();
    /**
     * Set before any fixture load starts, so an answer that comes back at once is counted against
     * the full number.
     */
    private int pendingFixtureLoads;

    /**
     * Success and error are handled alike, so a tournament whose fixtures failed simply adds no
     * matches.
     */
    private final Callback<Enum[]> fixturesCallback = new Callback<Enum[]>() {
        @Override
        public void onSuccess(Enum[] enums) {
            fixturesLoaded();
        }

        @Override
        public void onError(Throwable throwable) {
            fixturesLoaded();
        }
    };

    @Override
    protected void inflateView(LayoutInflater inflater, LinearLayout container) {
        rows = new PanelRows(getContext(), inflater, container);
    }

    @Override
    protected void requestData() {
        changeState(PanelState.LOADING);
        team = delegate.getTeam();
        if (team == null) {
            changeState(PanelState.EMPTY);
            return;
        }
        // This panel is the callback of the tournaments load, and the property asked for depends
        // on whether the team is a tennis team.
        team.loadProperties(this, getTournamentsProperty());
    }

    @Override
    protected void cleanup() {
        if (team != null) {
            team.cancelLoading(this, getTournamentsProperty());
            for (SRTournament tournament : tournaments) {
                tournament.cancelLoading(fixturesCallback, SRTournamentProperties.Loadable.SeasonFixtureStructure);
            }
        }
        super.cleanup();
    }

    @Override
    public void onSuccess(Enum[] enums) {
        // Cleared first so a repeated load does not add the same tournaments twice; a team that is
        // neither a squad team nor a tennis team keeps none.
        tournaments.clear();
        List<? extends SRTournamentBase> teamTournaments = null;
        if (team instanceof SRTeamSquadBase) {
            teamTournaments = ((SRTeamSquadBase<?, ?, ?>) team).getTournaments();
        } else if (team instanceof SRTeamTennis) {
            teamTournaments = ((SRTeamTennis) team).getTournaments();
        }
        if (teamTournaments != null) {
            for (SRTournamentBase tournament : teamTournaments) {
                if (tournament instanceof SRTournament) {
                    tournaments.add((SRTournament) tournament);
                }
            }
        }

        pendingFixtureLoads = tournaments.size();
        // With no tournaments there is nothing to wait for, so the tab renders at once without
        // matches.
        if (pendingFixtureLoads == 0) {
            renderData(new ArrayList<SRMatchBase>());
            return;
        }
        // A copy is iterated, so changes to tournaments while the loads start cannot disturb the
        // loop.
        for (SRTournament tournament : new ArrayList<>(tournaments)) {
            tournament.loadProperties(fixturesCallback, SRTournamentProperties.Loadable.SeasonFixtureStructure);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        renderData(new ArrayList<SRMatchBase>());
    }

    private ISRLoadableProperty getTournamentsProperty() {
        return team instanceof SRTeamTennis ? SRTeamProperties.TennisLoadable.Tournaments : SRTeamProperties.TeamLoadable.Tournaments;
    }

    private void fixturesLoaded() {
        // Only the last answer goes on: with three tournaments, the first two answers return here
        // and the third builds the rows.
        pendingFixtureLoads--;
        if (pendingFixtureLoads > 0) {
            return;
        }

        // The team's matches of all its tournaments, each once.
        Set<SRMatchBase> matches = new LinkedHashSet<>();
        for (SRTournament tournament : tournaments) {
            SRFixtureStructure fixtures = tournament.getSeasonFixtureStructure();
            if (fixtures == null) {
                continue;
            }
            for (SRFixtureStructureGroup group : fixtures.getGroups()) {
                List<SRMatchBase> groupMatches = fixtures.getMatches(group);
                if (groupMatches == null) {
                    continue;
                }
                for (SRMatchBase match : groupMatches) {
                    // A match belongs to the team when the team equals either side.
                    if (team.equals(match.getTeam1()) || team.equals(match.getTeam2())) {
                        matches.add(match);
                    }
                }
            }
        }
        renderData(new ArrayList<>(matches));
    }

    private void renderData(List<SRMatchBase> matches) {
        // Nothing is drawn when the view was never inflated or the panel has no context any more.
        if (rows == null || getContext() == null) {
            return;
        }
        rows.clear();

        Comparator<SRMatchBase> byDate = new Comparator<SRMatchBase>() {
            @Override
            public int compare(SRMatchBase lhs, SRMatchBase rhs) {
                return lhs.getMatchDate().compareTo(rhs.getMatchDate());
            }
        };
        List<SRMatchBase> lastMatches = new ArrayList<>();
        List<SRMatchBase> nextMatches = new ArrayList<>();
        for (SRMatchBase match : matches) {
            // Live or other in-between statuses fall into neither list.
            if (match.isEndedMatch() && MatchHelper.wasMatchPlayed(match)) {
                lastMatches.add(match);
            } else if (match.getStatus() != null && match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_NOT_STARTED) {
                nextMatches.add(match);
            }
        }
        // Last matches run newest first and next matches soonest first, and both are then cut to
        // MATCH_COUNT, so eight played matches leave the five most recent.
        Collections.sort(lastMatches, Collections.reverseOrder(byDate));
        Collections.sort(nextMatches, byDate);
        lastMatches = lastMatches.subList(0, Math.min(MATCH_COUNT, lastMatches.size()));
        nextMatches = nextMatches.subList(0, Math.min(MATCH_COUNT, nextMatches.size()));

        if (team.getCountry() != null) {
            rows.addInfoRow(getString(R.string.team_info_country), team.getCountry().getCountryName());
        }
        if (!tournaments.isEmpty()) {
            StringBuilder names = new StringBuilder();
            for (SRTournament tournament : tournaments) {
                names.append(names.length() > 0 ? "\n" : "").append(tournament.getName());
            }
            rows.addInfoRow(getString(R.string.team_info_tournaments), names.toString());
        }
        if (!lastMatches.isEmpty()) {
            rows.addInfoRow(getString(R.string.team_info_form), TeamUtils.calculateTeamForm(lastMatches, team, MATCH_COUNT) + "%");
            rows.addSection(getString(R.string.team_info_last_matches));
            for (SRMatchBase match : lastMatches) {
                // The right column of a played match is its score with team1 first, such as "2 :
                // 1".
                addMatch(match, String.format("%d : %d", match.getResult().getTeam1Int(), match.getResult().getTeam2Int()));
            }
        }
        if (!nextMatches.isEmpty()) {
            rows.addSection(getString(R.string.team_info_next_matches));
            // An upcoming match shows its kick-off time in the configured locale, and addMatch
            // adds its date.
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Configuration.getInstance().getLocale());
            for (SRMatchBase match : nextMatches) {
                addMatch(match, timeFormat.format(match.getMatchDate()));
            }
        }

        // The tab counts as empty only when no row at all was added.
        changeState(rows.isEmpty() ? PanelState.EMPTY : PanelState.READY);
    }

    private void addMatch(SRMatchBase match, String result) {
        // Each row holds the date, both team display names joined by " - " with a blank side for a
        // missing team, and the given result text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Configuration.getInstance().getLocale());
        rows.addPlayerRow(dateFormat.format(match.getMatchDate()),
                (match.getTeam1() != null ? TeamUtils.getTeamDisplayName(match.getTeam1(), getResources()) : "") + " - "
                        + (match.getTeam2() != null ? TeamUtils.getTeamDisplayName(match.getTeam2(), getResources()) : ""),
                result);
    }
}
