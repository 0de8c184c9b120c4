/*
 * Lists the teams of the tournaments passed in the fragment arguments. For each tournament id it
 * loads the tournament, then that tournament's teams, adding them to one shared list and mapping
 * each team uid to the tournament's current season. tournamentAnswered counts the answers, and
 * updateUI builds the name-sorted list once the count reaches the number of ids. Tapping a team
 * opens TeamDetailsActivity with the team, its uid and the mapped season id.
 */
package ag.sportradar.android.livescore.teams;

import ag.sportradar.android.livescore.base.BaseFragment;
import ag.sportradar.android.livescore.base.adapters.GenericItemDecoration;
import ag.sportradar.android.livescore.base.adapters.GenericListAdapter;
import ag.sportradar.android.livescore.teamdetails.TeamDetailsActivity;
import ag.sportradar.android.livescore.views.SREmptyView;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.models.SRTeamBase;
import ag.sportradar.sdk.models.SRTournament;
import ag.sportradar.sdk.responses.SRObjectListResponse;
import ag.sportradar.sdk.responses.SRTournamentResponse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamsFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreate; null or empty makes requestData show the EMPTY state.
     */
    private List<Integer> tournamentIds;

    private GenericListAdapter adapter;
    /**
     * Answers counted so far for the current request; requestData resets it, so a reload starts
     * again from zero.
     */
    private int teamsReceived = 0;
    private List<SRTeamBase> teams = new ArrayList<>();

    /**
     * Team uid to season id. A team that is in several tournaments keeps the season of whichever
     * tournament's team list arrived last, because put overwrites the earlier entry.
     */
    private Map<Integer, Integer> teamSeasonMap = new HashMap<>();

    /**
     * Compares names case-insensitively: "arsenal" against "Brighton" is negative, so "arsenal"
     * sorts first.
     */
    private Comparator<SRTeamBase> teamNameComparator = new Comparator<SRTeamBase>() {
        @Override
        public int compare(SRTeamBase item1, SRTeamBase item2) {
            return item1.getName().compareToIgnoreCase(item2.getName());
        }
    };

    @Override
    protected void cleanup() {

    }

    @Override
    protected void inflateView(LayoutInflater inflater, LinearLayout container) {
        adapter = new GenericListAdapter(new TeamsListItemFactory());
        adapter.setClickListener(new GenericListAdapter.GenericListClickListener() {
            @Override
            public void onGenericItemClicked(GenericListAdapter.GenericListItem item) {
                if (item instanceof TeamItem) {
                    TeamItem teamItem = (TeamItem) item;

                    Intent intent = new Intent(getActivity(), TeamDetailsActivity.class);
                    intent.putExtra("sr_args_team", teamItem.getTeam());
                    intent.putExtra("sr_args_team_id", teamItem.getTeam().getTeamUid());
                    // The season may be absent from the map. The cast selects the Serializable
                    // overload of putExtra, so a null Integer is passed as is and not unboxed to
                    // an int.
                    intent.putExtra("sr_args_seasonid", (Serializable) teamSeasonMap.get(teamItem.getTeam().getTeamUid()));
                    startActivity(intent);
                }
            }
        });

        final RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new GenericItemDecoration(getContext()));
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // so it can skip re-measuring on updates.
        recyclerView.setHasFixedSize(true);

        container.addView(recyclerView);
    }

    @Override
    protected void populateEmptyView(SREmptyView emptyView) {

    }

    @Override
    protected void requestData() {
        // Clears the previous results so that a reload does not duplicate teams.
        teams.clear();
        teamsReceived = 0;
        if (tournamentIds == null || tournamentIds.size() < 1) {
            changeState(PanelState.EMPTY);
        } else {
            changeState(PanelState.LOADING);
            for (Integer tid : tournamentIds) {
                // The requests for all ids are sent at once, so their answers can arrive in any
                // order.
                SRTournament.getById(tid).enqueue(new Callback<SRTournamentResponse>() {
                    @Override
                    public void onSuccess(SRTournamentResponse response) {
                        if (response.getTournament() instanceof SRTournament) {
                            final SRTournament tournament = (SRTournament) response.getTournament();
                            SRTeamBase.getTeamsForTournament(tournament).enqueue(new Callback<SRObjectListResponse<SRTeamBase>>() {
                                @Override
                                public void onSuccess(SRObjectListResponse<SRTeamBase> response) {
                                    if (teams != null) {
                                        teams.addAll(response.getDataList());
                                    }
                                    // map only this tournament's teams to its current season
                                    for (SRTeamBase t : response.getDataList()) {
                                        teamSeasonMap.put(t.getTeamUid(), tournament.getCurrentSeasonId());
                                    }
                                    tournamentAnswered();
                                }

                                @Override
                                public void onError(Throwable error) {
                                    tournamentAnswered();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        tournamentAnswered();
                    }
                });
            }
        }
    }

    /**
     * Counts a tournament's answer, its team list or a failure. The UI is built only once every
     * tournament has answered.
     */
    private void tournamentAnswered() {
        teamsReceived++;
        // With three tournament ids, only the third answer triggers updateUI.
        if (teamsReceived == tournamentIds.size()) {
            updateUI();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Crashlytics.getInstance() != null) {
            Crashlytics.setString("current_screen", "teams_screen");
        }

        if (getArguments() != null) {
            tournamentIds = getArguments().getIntegerArrayList("sr_args_tournamentids");
        }
    }

    private void updateUI() {
        // If no team arrived from any tournament, the EMPTY state is shown instead of an empty
        // list.
        if (teams.size() < 1) {
            changeState(PanelState.EMPTY);
        } else {
            // The teams are sorted in place by name before being wrapped as items.
            Collections.sort(teams, teamNameComparator);
            final List<GenericListAdapter.GenericListItem> items = new ArrayList<>();
            for (SRTeamBase team : teams) {
                items.add(new TeamItem(team));
            }
            adapter.setItems(items);
            changeState(PanelState.READY);
        }
    }
}
