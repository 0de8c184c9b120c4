/*
 * A match-list page that asks its parent fragment for a list of matches, groups them under one
 * header per calendar day and shows the headers and matches in one flat list. onAttach binds the
 * parent as the TournamentMatchListFragmentDataProvider and works out whether a live table exists.
 * onCreate reads the id, sport and grouping from the arguments. requestData then fetches the
 * matches through the provider, builds the groups and hands them to the adapter. The options menu
 * opens the live table or top lists activities, or sends a grouping change back to the parent
 * through onGroupChanged.
 */
package ag.sportradar.android.livescore.matchlist.fragments;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.BaseFragment;
import ag.sportradar.android.livescore.matchlist.items.DataItem;
import ag.sportradar.android.livescore.matchlist.items.DataItemGroup;
import ag.sportradar.android.livescore.matchlist.items.DataItemMatch;
import ag.sportradar.android.livescore.tournamentdetails.LivetableActivity;
import ag.sportradar.android.livescore.tournamentdetails.TopListActivity;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRTournament;
import ag.sportradar.sdk.models.SRTournamentBase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TournamentMatchListFragment extends MatchListFragment {

    /**
     * Menu item ids; the GroupBy ids 20 and 30 are also used as menu ids, so these must stay
     * distinct from them.
     */
    private static final int TOURNAMENT_TOP_LISTS = 10;
    private static final int TOURNAMENT_LIVETABLE = 1;
    private GroupBy groupBy = GroupBy.ROUND;
    private TournamentMatchListFragmentDataProvider dataProvider;
    /**
     * Key passed to the provider's getDataForFragmentWithID to pick this page's matches.
     */
    private int id;
    private boolean hasLivetable = false;
    private int sportId;

    @Override
    protected void requestData() {
        // The provider declares this list @NonNull, so the loop needs no null check.
        List<SRMatchBase> matches = dataProvider.getDataForFragmentWithID(id);
        // The first map finds a day's header from the day's start time in millis; the second holds
        // each header's matches, keyed by the header object itself.
        Map<Long, DataItemGroup> groupDateMap = new HashMap<>();
        Map<DataItemGroup, List<DataItemMatch>> groupDateItemMap = new HashMap<>();
        for (SRMatchBase m : matches) {
            // Dropping the time part makes every match on the same day share one key, e.g.
            // kick-offs at 15:00 and 20:30 on one day land in the same group.
            Date groupDate = Utils.removeTimeFromData(m.getMatchDate());
            long time = groupDate.getTime();
            DataItemGroup dataItemGroup = groupDateMap.get(time);
            List<DataItemMatch> thisGroupsItems;
            if (dataItemGroup == null) {
                // The first match of a new day creates its header, with the day name and date text
                // from the same date.
                dataItemGroup = new DataItemGroup(m.getTournament(),
                        DAY_FORMATTER.format(groupDate), DATE_FORMATTER.format(groupDate),
                        false, true, null, false, 0, 0, groupDate);
                groupDateMap.put(time, dataItemGroup);
                thisGroupsItems = new ArrayList<>();
                groupDateItemMap.put(dataItemGroup, thisGroupsItems);
            } else {
                thisGroupsItems = groupDateItemMap.get(dataItemGroup);
            }
            thisGroupsItems.add(new DataItemMatch(m, Utils.getMatchViewType(m)));
            // Counted once per match, so each header ends up with the number of matches listed
            // under it.
            dataItemGroup.totalCount++;
        }
        List<DataItemGroup> allGroups = new ArrayList<>(groupDateMap.values());
        // HashMap values come in no fixed order, so the headers are sorted before flattening.
        Collections.sort(allGroups, Utils.GROUP_DATE_COMPARATOR);
        List<DataItem> items = new ArrayList<>();
        if (!allGroups.isEmpty()) {
            // Each header is followed directly by its own matches, giving the flat header,
            // matches, header, matches layout the adapter shows.
            for (DataItemGroup d : allGroups) {
                items.add(d);
                items.addAll(groupDateItemMap.get(d));
            }
        }
        recyclerViewAdapter.setAdapterDataAndCloseKeyboard(items, getActivity());
        // An empty list switches the panel to its EMPTY state.
        changeState(items.size() > 0 ? BaseFragment.PanelState.READY : BaseFragment.PanelState.EMPTY);
    }

    @Override
    protected void cleanup() {
        super.cleanup();
        // Drops the reference to the parent fragment that onAttach stored.
        dataProvider = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the parent does not implement the provider interface, rather
        // than failing later on the first data request.
        if (!(getParentFragment() instanceof TournamentMatchListFragmentDataProvider)) {
            throw new ClassCastException("The parent fragment of the TournamentMatchListFragment must implement the TournamentMatchListFragmentDataProvider interface!");
        }
        dataProvider = (TournamentMatchListFragmentDataProvider) getParentFragment();
        SRTournamentBase uniqueTournament = dataProvider.getUniqueTournament();
        if (uniqueTournament != null) {
            // check for live table on all tournaments
            List<SRTournament> tournaments = livescore.getAppDataProvider().getTournamentStructure()
                    .listTournaments(uniqueTournament.getCategory(), uniqueTournament, false);
            // Uses OR-accumulation: the flag turns true if the unique tournament or any tournament
            // listed under it has a live table, and later false values never clear it.
            hasLivetable |= uniqueTournament.hasLiveTable();
            if (tournaments != null && tournaments.size() > 0) {
                for (SRTournament t : tournaments) {
                    hasLivetable |= t.hasLiveTable();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (Crashlytics.getInstance() != null) {
            Crashlytics.setString("current_screen", "match_list_tournament");
        }
        id = 0;
        if (getArguments() != null) {
            id = getArguments().getInt("sr_args_tournamentid", 0);
            sportId = getArguments().getInt("sr_args_sportid", 0);
            groupBy = (GroupBy) getArguments().getSerializable("sr_args_tournament_group_by");
        } else {
            Log.e("SRLiveScore", "The fragment TournamentMatchListFragment was initialized without argument. Defaults were set!");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu before adding items, so nothing is left over from earlier menus.
        menu.clear();
        // Tennis gets no items at all; other sports get top lists, plus the live table when
        // onAttach found one.
        if (sportId != SRConstSports.SPORT_TENNIS.getSportId()) {
            if (hasLivetable) {
                menu.add(Menu.NONE, TOURNAMENT_LIVETABLE, Menu.NONE, getResources().getString(R.string.options_menu_livetable));
            }
            menu.add(Menu.NONE, TOURNAMENT_TOP_LISTS, Menu.NONE, getResources().getString(R.string.options_menu_toplists));
            // Only the opposite grouping is offered, e.g. while grouped by ROUND the menu shows
            // the by-date item with id 20.
            if (groupBy == GroupBy.ROUND) {
                menu.add(Menu.NONE, GroupBy.MONTH.getId(), Menu.NONE, getResources().getString(R.string.options_menu_sortbydate));
            } else if (groupBy == GroupBy.MONTH) {
                menu.add(Menu.NONE, GroupBy.ROUND.getId(), Menu.NONE, getResources().getString(R.string.options_menu_sortbyround));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id shadows the field of the same name; here it is the menu item id.
        int id = item.getItemId();
        Intent intent;
        switch (id) {
            case TOURNAMENT_TOP_LISTS: //open top lists in new activity
                intent = new Intent(getActivity(), TopListActivity.class);
                break;
            case TOURNAMENT_LIVETABLE: //open in new activity
                intent = new Intent(getActivity(), LivetableActivity.class);
                break;
            default:
                // The grouping ids are not constant case labels, so they are matched here; the
                // parent receives the change through onGroupChanged.
                if (item.getItemId() == GroupBy.MONTH.getId()) {
                    dataProvider.onGroupChanged(GroupBy.MONTH);
                    return true;
                } else if (item.getItemId() == GroupBy.ROUND.getId()) {
                    dataProvider.onGroupChanged(GroupBy.ROUND);
                    return true;
                }
                return super.onOptionsItemSelected(item);
        }

        // Both activities are started only when a unique tournament is known; otherwise the item
        // is reported as not handled.
        if (dataProvider.getUniqueTournament() != null) {
            SRTournamentBase tournament = dataProvider.getUniqueTournament();
            int uniqueTournamentId = tournament.getTournamentId();
            if (tournament instanceof SRTournament) {
                SRTournament t = (SRTournament) tournament;
                // For an SRTournament the unique tournament id wins, e.g. a tournament with id 100
                // and unique id 7 passes 7 in the extra.
                if (uniqueTournamentId != t.getUniqeTournamentId()) {
                    uniqueTournamentId = t.getUniqeTournamentId();
                }
            }
            intent.putExtra("sr_args_unique_tournamentid", uniqueTournamentId);
            startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    protected void inflateView(LayoutInflater inflater, LinearLayout container) {
        super.inflateView(inflater, container);
        // The adapter is told the grouping from the arguments once the view is built.
        recyclerViewAdapter.setGroupBy(groupBy);
        if (searchViewPlaceholder != null) {
            searchViewPlaceholder.setVisibility(View.GONE);
        }
    }

    /**
     * Contract the parent fragment must fulfil; onAttach enforces it.
     */
    public interface TournamentMatchListFragmentDataProvider {
        @NonNull
        List<SRMatchBase> getDataForFragmentWithID(int id);

        SRTournamentBase getUniqueTournament();

        void onGroupChanged(GroupBy groupBy);
    }

    /**
     * Each grouping carries an id that doubles as its options menu item id.
     */
    public enum GroupBy {
        MONTH(20),
        ROUND(30);

        private final int id;

        GroupBy(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
