/*
 * Shows one calendar day's matches for a single sport as a grouped list: a favourites group,
 * favourite tournaments, then the other tournaments. requestData sets the panel to LOADING and
 * builds an SRMatchList for the day offset, passing this fragment as both its callback and its
 * match filter. fullUpdateReceived replaces the cached matches and calls refreshMatches.
 * refreshMatches rebuilds the items with sortAndGroupMatches, hands them to the adapter and sets
 * READY or EMPTY. onCreate must read the arguments before a request is made, because filterMatch
 * compares each match against sportID.
 */
package ag.sportradar.android.livescore.matchlist.fragments;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.config.SRLivescoreSettings;
import ag.sportradar.android.livescore.matchlist.items.DataItem;
import ag.sportradar.android.livescore.matchlist.items.DataItemGroup;
import ag.sportradar.android.livescore.matchlist.items.DataItemMatch;
import ag.sportradar.sdk.SRMatchList;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.interfaces.ISRMatchListCallback;
import ag.sportradar.sdk.interfaces.ISRMatchListFilter;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRTournament;
import ag.sportradar.sdk.models.SRTournamentBase;
import ag.sportradar.sdk.models.SRTournamentTennis;

import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DayMatchListFragment extends MatchListFragment implements ISRMatchListCallback, ISRMatchListFilter {

    /**
     * Argument key for the day's time in milliseconds; if it is absent, onCreate falls back to the
     * current time.
     */
    public final static String EXTRA_TIME = "extra_time";
    /**
     * Argument key for the day offset from today; it is passed as both day bounds to SRMatchList.
     */
    public final static String EXTRA_DAYS_FROM_TODAY = "extra_days_from_today";
    /**
     * Argument key for the sport id used by filterMatch; if it is absent, SPORT_UNKNOWN's id is
     * used.
     */
    public final static String EXTRA_SPORT_ID = "extra_sport_id";

    /**
     * Latest full update from the match list; sortAndGroupMatches reads only this list, so
     * onResume can rebuild without a new request.
     */
    private List<SRMatchBase> matches = new ArrayList<>();
    private SRMatchList matchList;
    private Calendar date;
    private int daysFromToday;
    private int sportID;

    @Override
    protected void requestData() {
        changeState(PanelState.LOADING);
        // Destroys any previous list before creating a new one, so repeated requests hold only one
        // SRMatchList.
        if (matchList != null) {
            matchList.destroy();
            matchList = null;
        }
        matchList = new SRMatchList(this, this, daysFromToday, daysFromToday);
    }

    @Override
    protected void cleanup() {
        super.cleanup();
        // Null check lets cleanup run safely before any request or after an earlier cleanup.
        if (matchList != null) {
            matchList.destroy();
            matchList = null;
        }
    }

    // region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setup crashlytics keys
        final Crashlytics instance = Crashlytics.getInstance();
        if (instance != null) {
            Crashlytics.setString("current_screen", "match_list_calendar");
        }

        // get fragment arguments
        date = Calendar.getInstance();
        daysFromToday = 0;
        sportID = SRConstSports.SPORT_UNKNOWN.getSportId();

        if (getArguments() != null) {
            // Each read has its own default, so a bundle missing one key still yields usable
            // values.
            date.setTimeInMillis(getArguments().getLong(EXTRA_TIME, new Date().getTime()));
            daysFromToday = getArguments().getInt(EXTRA_DAYS_FROM_TODAY, 0);
            sportID = getArguments().getInt(EXTRA_SPORT_ID, SRConstSports.SPORT_UNKNOWN.getSportId());
        } else {
            Log.e("SRLiveScore", "The fragment DayMatchListFragment was initialized without argument. Defaults were set!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Track Analytics
        final Map<String, String> args = new HashMap<>();
        // Values are sent as strings; for example, offset 1 becomes "1".
        args.put("Calendar Day Offset", "" + daysFromToday);
        args.put("Sport ID", "" + sportID);
        livescore.trackAnalyticsData(getActivity(), "Match List Shown", args);

        // Rebuilds from the cached matches without changing the panel state, unlike
        // refreshMatches.
        final List<DataItem> items = sortAndGroupMatches();
        recyclerViewAdapter.setAdapterDataAndCloseKeyboard(items, getActivity());
    }
    // endregion lifecycle

    // region Appearance
    public void refreshMatches() {
        final List<DataItem> items = sortAndGroupMatches();
        recyclerViewAdapter.setAdapterDataAndCloseKeyboard(items, getActivity());
        // Header and "no favourites" rows count as items, so such rows alone still give READY;
        // only a fully empty list gives EMPTY.
        changeState(items.size() > 0 ? PanelState.READY : PanelState.EMPTY);
    }

    private List<DataItem> sortAndGroupMatches() {
        // Builds the display list in three tiers: favourite matches and teams, favourite
        // tournaments, then all other tournaments. Tournament groups are keyed by tournament id,
        // and the id lists keep first-seen (feed) order.
        final List<DataItem> items = new ArrayList<>(matches.size());
        // favourite matches and teams local items
        DataItemGroup favouriteMatchesAndTeamsGroup = null;
        final List<DataItem> favouriteMatchesAndTeams = new ArrayList<>();
        // favourite tournaments local items
        final List<DataItemGroup> sortedFavoriteTournaments = new ArrayList<>();
        final Map<Long, DataItemGroup> favouriteTournaments = new HashMap<>();
        final List<Long> favouriteTournamentsIds = new ArrayList<>();
        final Map<DataItemGroup, List<DataItem>> favouriteTournamentItems = new HashMap<>();
        // other (non-favourite teams or matches) tournament local items
        final List<DataItemGroup> sortedOtherTournaments = new ArrayList<>();
        final Map<Long, DataItemGroup> otherTournaments = new HashMap<>();
        final List<Long> otherTournamentsIds = new ArrayList<>();
        final Map<DataItemGroup, List<DataItem>> otherTournamentItems = new HashMap<>();

        // add matches sorted and grouped according to the user preferences of favourites
        for (SRMatchBase match : matches) {

            // create nested matches group
            if (livescore.getFavoriteMatches().contains((long) match.getMatchId()) ||
                    livescore.getFavoriteTeams().contains((long) match.getTeam1().getTeamUid()) ||
                    livescore.getFavoriteTeams().contains((long) match.getTeam2().getTeamUid())) {

                // The favourites group is created lazily and takes the date of the first favourite
                // match; its totalCount is set later from the list size.
                if (favouriteMatchesAndTeamsGroup == null)
                    favouriteMatchesAndTeamsGroup = new DataItemGroup(null, getResources().getString(R.string.matchlist_favorites), null, true, true, null, true, 1, 0, match.getMatchDate());

                favouriteMatchesAndTeams.add(new DataItemMatch(match, Utils.getMatchViewType(match)));
                if (match.isLiveMatch())
                    favouriteMatchesAndTeamsGroup.partialCount++;

            }
            // create parent(s)-child grouping
            else {
                // for IDs use the Tournament ID
                Long tournamentId = (long) match.getTournament().getTournamentId();
                // Defaults to the tournament id; for an SRTournament the unique tournament id
                // replaces it, and only this id is checked against favourite tournaments.
                Long favoriteTournamentId = (long) match.getTournament().getTournamentId();

                // check if tournament is an unique tournament
                if (match.getTournament() instanceof SRTournament) {
                    // favorites are looked up by the unique tournament id
                    favoriteTournamentId = (long) ((SRTournament) match.getTournament()).getUniqeTournamentId();
                }

                // create different group according to the user preferences of favourites
                DataItemGroup group;
                List<DataItem> groupItems;
                // Looks up groups by plain tournament id, so later matches of a tournament join
                // the section chosen for its first match.
                if (favouriteTournaments.containsKey(tournamentId)) {
                    group = favouriteTournaments.get(tournamentId);
                    groupItems = favouriteTournamentItems.get(group);
                } else if (otherTournaments.containsKey(tournamentId)) {
                    group = otherTournaments.get(tournamentId);
                    groupItems = otherTournamentItems.get(group);
                } else {
                    String img;
                    // Image code: the tennis tournament's country if it has one, otherwise "_eu"
                    // when the category has no country, otherwise the category's country code.
                    if (match.getTournament() instanceof SRTournamentTennis && ((SRTournamentTennis) match.getTournament()).getCountry() != null)
                        img = ((SRTournamentTennis) match.getTournament()).getCountry().getCountryCode();
                    else if (match.getTournament().getCategory().getCountry() == null)
                        img = "_eu";
                    else
                        img = match.getTournament().getCategory().getCountry().getCountryCode();

                    final String subtitle;
                    // Subtitle is the country name when the category has a country, or the
                    // category name otherwise. GROUP_ALPHABETICAL_COMPARATOR sorts by this
                    // subtitle first.
                    if (match.getTournament().getCategory().getCountry() == null)
                        subtitle = match.getTournament().getCategory().getName();
                    else
                        subtitle = match.getTournament().getCategory().getCountry().getCountryName();

                    // Non-favourite groups keep the expanded state the adapter already holds for
                    // the tournament; favourite groups are forced open just below.
                    final boolean isSectionExpanded = recyclerViewAdapter.isTournamentSectionExpanded(match.getTournamentId());
                    group = new DataItemGroup(match.getTournament(), match.getTournament().getName(), subtitle, true, isSectionExpanded, img, false, 0, 0, match.getMatchDate());
                    groupItems = new ArrayList<>();
                    if (livescore.getFavoriteTournaments().contains(favoriteTournamentId)) {
                        group.isExpanded = true;
                        favouriteTournaments.put(tournamentId, group);
                        favouriteTournamentsIds.add(tournamentId);
                        favouriteTournamentItems.put(group, groupItems);
                    } else {
                        otherTournaments.put(tournamentId, group);
                        otherTournamentsIds.add(tournamentId);
                        otherTournamentItems.put(group, groupItems);
                    }
                }

                // count matches and live matches of the group
                group.totalCount++;
                if (match.isLiveMatch())
                    group.partialCount++;
                groupItems.add(new DataItemMatch(match, Utils.getMatchViewType(match)));
            }
        }

        // sort tournaments alphabetically unless the feed order is used
        for (Long id : favouriteTournamentsIds) {
            // Rebuilds the groups in first-seen order so that, with feed sorting on, the feed's
            // order is kept.
            sortedFavoriteTournaments.add(favouriteTournaments.get(id));
        }

        for (Long id : otherTournamentsIds) {
            sortedOtherTournaments.add(otherTournaments.get(id));
        }

        if (!SRLivescoreSettings.getInstance().useFeedSorting()) {
            // Collections.sort is stable, so groups that compare equal keep their feed order.
            Collections.sort(sortedFavoriteTournaments, Utils.GROUP_ALPHABETICAL_COMPARATOR);
            Collections.sort(sortedOtherTournaments, Utils.GROUP_ALPHABETICAL_COMPARATOR);
        }


        //combine into one ordered and grouped list of items to be displayed in the recycler view
        if (!favouriteMatchesAndTeams.isEmpty() || !sortedFavoriteTournaments.isEmpty() || !sortedOtherTournaments.isEmpty()) {

            //display a "no favorites today" item when there are no favorites, except for tennis
            if (favouriteMatchesAndTeams.isEmpty() && sortedFavoriteTournaments.isEmpty() && matches.get(0) != null && matches.get(0).getSportId() != SRConstSports.SPORT_TENNIS) {
                // This branch needs at least one other-tournament group, which means matches is
                // non-empty here. Outside tennis, the message takes the place of the favourite
                // section when that section is empty.
                items.add(new DataItem(getResources().getString(R.string.matchlist_nofavoritestoday)));
            }
            else {
                // Header first, then its matches; totalCount is the full favourite count because
                // this group's counter was never incremented per match.
                if (favouriteMatchesAndTeamsGroup != null && !favouriteMatchesAndTeams.isEmpty()) {
                    favouriteMatchesAndTeamsGroup.totalCount = favouriteMatchesAndTeams.size();
                    items.add(favouriteMatchesAndTeamsGroup);
                    items.addAll(favouriteMatchesAndTeams);
                }

                // Each favourite tournament header is followed directly by its matches.
                for (DataItemGroup group : sortedFavoriteTournaments) {
                    items.add(group);
                    items.addAll(favouriteTournamentItems.get(group));
                }

            }

            //special tennis item displayed before first other category
            if (!sortedOtherTournaments.isEmpty()) {

                // The heading depends on the sport of the first match.
                if (!matches.isEmpty() && matches.get(0).getSportId() == SRConstSports.SPORT_TENNIS)
                    items.add(new DataItem(getResources().getString(R.string.matchlist_othertournaments_tennis)));
                else
                    items.add(new DataItem(getResources().getString(R.string.matchlist_othertournaments)));


                // After the other-tournaments heading, each group is followed by its matches.
                for (DataItemGroup group : sortedOtherTournaments) {
                    items.add(group);
                    items.addAll(otherTournamentItems.get(group));
                }
            }
        }

        // Without any matches, no branch adds anything and an empty list is returned.
        return items;
    }
    // endregion appearance

    // region Net Data
    @Override
    public void fullUpdateReceived(List<SRMatchBase> matches, List<SRTournamentBase> tournamentBases, Throwable throwable) {
        // A full update replaces the cache rather than merging into it; the tournament list and
        // throwable are not used here.
        this.matches.clear();
        this.matches.addAll(matches);
        refreshMatches();
    }

    /**
     * Partial updates leave the list unchanged; only full updates redraw it.
     */
    @Override
    public void partialUpdateReceived(List<SRMatchBase> matches, List<SREvent> events, Throwable throwable) {

    }
    // endregion

    @Override
    public boolean filterMatch(SRMatchBase match) {
        // Keeps only matches whose sport id equals the argument's sportID, so a missing argument
        // keeps only SPORT_UNKNOWN matches.
        return match.getSport().getSportId().getSportId() == sportID;
    }
}
