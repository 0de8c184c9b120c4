/*
 * Adapter for a RecyclerView match list that keeps the full item list and a derived list of shown
 * rows. Any change of the items, the live switch, the search text or a group's expansion runs
 * refreshDisplayedItems. That method walks the items as groups followed by their matches, filters
 * the matches, updates each group's filtered counts, drops hidden rows, notifies the view and
 * reports the match count to the FilterAdapterDelegate. Searching goes through an android Filter
 * whose result is applied in publishResults. onItemClick routes each tap by the row's data and the
 * id of the tapped view.
 */
package ag.sportradar.android.livescore.matchlist.adapters;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.config.SRLivescoreSettings;
import ag.sportradar.android.livescore.matchlist.fragments.TournamentMatchListFragment;
import ag.sportradar.android.livescore.matchlist.items.DataItem;
import ag.sportradar.android.livescore.matchlist.items.DataItemGroup;
import ag.sportradar.android.livescore.matchlist.items.ListItemBase;
import ag.sportradar.android.livescore.matchlist.items.ListItemGroup;
import ag.sportradar.android.livescore.matchlist.items.ListItemMatch;
import ag.sportradar.android.livescore.matchlist.items.ListItemMatchPeriods;
import ag.sportradar.android.livescore.matchlist.items.ListItemText;
import ag.sportradar.android.livescore.views.recyclerview.BaseRecyclerViewAdapter;
import ag.sportradar.sdk.enums.SRConstMatchOddType;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRMatchOdd;
import ag.sportradar.sdk.models.SRMatchOddOutcome;
import ag.sportradar.sdk.models.SRTeamBase;
import ag.sportradar.sdk.models.SRTournamentBase;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rows of a match list: text rows, tournament (or day) group rows and match rows. The rows shown
 * are the items last set, narrowed by the search text and the live-only switch, without the
 * matches of collapsed groups. A tap on a match row opens the match, a tap on one of its odds
 * opens that odd, and a tap on an expandable group row collapses or expands it.
 */
public class MatchListAdapter extends BaseRecyclerViewAdapter<ListItemBase> implements Filterable {

    /**
     * These codes are compared with each item's getViewType in onCreateViewHolder; an unknown code
     * falls back to a text row.
     */
    private static final int VIEW_TYPE_TEXT = 0;
    private static final int VIEW_TYPE_GROUP = 1;
    private static final int VIEW_TYPE_MATCH = 2;
    private static final int VIEW_TYPE_MATCH_PERIODS = 3;
    private static final int VIEW_TYPE_MATCH_CRICKET = 4;

    private final MatchListListener listener;
    private final FilterAdapterDelegate filterDelegate;
    private final boolean prematchOddsEnabled;

    /**
     * The source rows as last set; displayedItems is rebuilt from this list, and only in
     * refreshDisplayedItems.
     */
    private List<DataItem> items = new ArrayList<>();
    private final List<DataItem> displayedItems = new ArrayList<>();
    // expanded state of tournament groups by tournament id; a tournament not in the map is expanded
    private final Map<Integer, Boolean> expandedTournaments = new HashMap<>();

    private boolean liveFilter = false;
    private String query = "";
    private TournamentMatchListFragment.GroupBy groupBy;

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The rows are rebuilt on the main thread in publishResults, so only the text travels.
            FilterResults results = new FilterResults();
            // Only the text travels out of performFiltering; a null constraint becomes the empty
            // query.
            results.values = constraint == null ? "" : constraint.toString();
            results.count = 1;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Trimmed, so "  real " searches for "real" and a text of only spaces clears the
            // search.
            query = results.values == null ? "" : results.values.toString().trim();
            refreshDisplayedItems();
        }
    };

    public MatchListAdapter(MatchListListener listener, FilterAdapterDelegate filterDelegate) {
        this.listener = listener;
        this.filterDelegate = filterDelegate;
        // Read once here, so a later change of the setting does not reach holders created by this
        // adapter.
        this.prematchOddsEnabled = SRLivescoreSettings.getInstance().arePrematchOddsEnabled();
    }

    /**
     * Shows the given rows (filtered as before) and hides the soft keyboard of the activity.
     */
    public void setAdapterDataAndCloseKeyboard(List<DataItem> items, Activity activity) {
        // Copies the list, so later changes to the caller's list do not alter the rows; null is
        // taken as no rows.
        this.items = items == null ? new ArrayList<DataItem>() : new ArrayList<>(items);
        refreshDisplayedItems();

        // The keyboard is hidden only when some view of the activity has focus.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public void setLiveFilter(boolean liveFilter) {
        // Refreshes only when the switch actually changes.
        if (this.liveFilter != liveFilter) {
            this.liveFilter = liveFilter;
            refreshDisplayedItems();
        }
    }

    public void setGroupBy(TournamentMatchListFragment.GroupBy groupBy) {
        this.groupBy = groupBy;
    }

    /**
     * Tournament groups are expanded until the user collapses them.
     */
    public boolean isTournamentSectionExpanded(int tournamentId) {
        Boolean expanded = expandedTournaments.get(tournamentId);
        return expanded == null || expanded;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private boolean isFiltering() {
        return liveFilter || !query.isEmpty();
    }

    private boolean passesFilter(SRMatchBase match) {
        // The live switch is checked first, so a match that is not live fails even when its names
        // contain the query.
        if (liveFilter && !match.isLiveMatch()) {
            return false;
        }
        if (query.isEmpty()) {
            return true;
        }
        // Case-insensitive substring match, using the default locale, on team 1, team 2 or the
        // tournament name: the query "mad" finds the team "Real Madrid".
        String q = query.toLowerCase(Locale.getDefault());
        return containsQuery(match.getTeam1(), q) || containsQuery(match.getTeam2(), q)
                || (match.getTournament() != null && match.getTournament().getName() != null
                && match.getTournament().getName().toLowerCase(Locale.getDefault()).contains(q));
    }

    private static boolean containsQuery(SRTeamBase team, String q) {
        if (team == null) {
            return false;
        }
        return (team.getName() != null && team.getName().toLowerCase(Locale.getDefault()).contains(q))
                || (team.getLongName() != null && team.getLongName().toLowerCase(Locale.getDefault()).contains(q));
    }

    /**
     * Rebuilds the shown rows: groups keep only their matches passing the filter (a group with
     * none is dropped while filtering), collapsed groups hide their matches, and text rows are
     * shown only without a filter.
     */
    private void refreshDisplayedItems() {
        final boolean filtering = isFiltering();
        final List<DataItem> result = new ArrayList<>();
        int matchCount = 0;

        int i = 0;
        // Items are read as a group row followed by its matches. A match that comes before any
        // group, or after a non-match row, stands alone.
        while (i < items.size()) {
            DataItem item = items.get(i);
            if (item instanceof DataItemGroup) {
                DataItemGroup group = (DataItemGroup) item;
                List<DataItem> groupMatches = new ArrayList<>();
                int live = 0;
                i++;
                // A group's matches end at the next group row, or at the first item whose data is
                // not a match.
                while (i < items.size() && !(items.get(i) instanceof DataItemGroup) && items.get(i).getData() instanceof SRMatchBase) {
                    SRMatchBase match = (SRMatchBase) items.get(i).getData();
                    if (passesFilter(match)) {
                        groupMatches.add(items.get(i));
                        if (match.isLiveMatch()) {
                            live++;
                        }
                    }
                    i++;
                }
                // While filtering, the counts are those of the passing matches; without a filter
                // they are the group's own totals. For example, a group of 5 matches with 2 live
                // gives 2 and 2 when the live switch is on.
                if (filtering) {
                    group.totalCountFiltered = groupMatches.size();
                    group.partialCountFiltered = live;
                } else {
                    group.totalCountFiltered = group.totalCount;
                    group.partialCountFiltered = group.partialCount;
                }
                // A group with no passing match is dropped only while filtering; without a filter,
                // even an empty group stays.
                if (!filtering || !groupMatches.isEmpty()) {
                    result.add(group);
                    // Only an expandable, collapsed group hides its matches; a group that is not
                    // expandable shows its passing matches.
                    if (!group.expandable || group.isExpanded) {
                        result.addAll(groupMatches);
                    }
                }
                // Counted even when the group is collapsed, so the reported count is of passing
                // matches, not of shown rows.
                matchCount += groupMatches.size();
            } else if (item.getData() instanceof SRMatchBase) {
                // a match without a group row
                if (passesFilter((SRMatchBase) item.getData())) {
                    result.add(item);
                    matchCount++;
                }
                i++;
            } else {
                if (!filtering) {
                    result.add(item);
                }
                i++;
            }
        }

        displayedItems.clear();
        displayedItems.addAll(result);
        // The whole list is redrawn; no item-level change notices are sent.
        notifyDataSetChanged();

        if (filterDelegate != null) {
            filterDelegate.adapterFinishedDisplayingData(matchCount, filtering, query);
        }
    }

    @Override
    public int getItemCount() {
        return displayedItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return displayedItems.get(position).getViewType();
    }

    @Override
    public ListItemBase onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_GROUP:
                return new ListItemGroup(inflater.inflate(R.layout.listitem_match_group, parent, false));
            case VIEW_TYPE_MATCH_PERIODS:
                return new ListItemMatchPeriods(prematchOddsEnabled, inflater.inflate(R.layout.listitem_match_periods, parent, false));
            case VIEW_TYPE_MATCH:
            // Cricket rows share the plain match layout and holder.
            case VIEW_TYPE_MATCH_CRICKET:
                return new ListItemMatch(prematchOddsEnabled, inflater.inflate(R.layout.listitem_match, parent, false), true);
            case VIEW_TYPE_TEXT:
            default:
                return new ListItemText(inflater.inflate(R.layout.listitem_match_text, parent, false));
        }
    }

    @Override
    public void doBindViewHolder(ListItemBase holder, int position) {
        holder.ensureClickHandler(this);
        holder.populateView(displayedItems.get(position));
    }

    @Override
    public void onItemClick(View view, int position) {
        // Ignores a stale position, such as a tap that lands while the list is being rebuilt.
        if (position == RecyclerView.NO_POSITION || position >= displayedItems.size()) {
            return;
        }
        DataItem item = displayedItems.get(position);
        if (item instanceof DataItemGroup) {
            DataItemGroup group = (DataItemGroup) item;
            if (group.expandable) {
                // The toggled state is also stored by tournament id, which is what
                // isTournamentSectionExpanded reads.
                group.isExpanded = !group.isExpanded;
                if (group.getData() instanceof SRTournamentBase) {
                    expandedTournaments.put(((SRTournamentBase) group.getData()).getTournamentId(), group.isExpanded);
                }
                // The rows are rebuilt first, so indexOf finds the group's new position for
                // scrolling.
                refreshDisplayedItems();
                if (group.isExpanded && listener != null) {
                    listener.scrollToPosition(displayedItems.indexOf(group));
                }
            }
        } else if (item.getData() instanceof SRMatchBase && listener != null) {
            SRMatchBase match = (SRMatchBase) item.getData();
            int outcomeIndex = -1;
            // The id of the tapped view picks the outcome: home 0, draw 1, away 2. Any other view
            // opens the match.
            if (view != null) {
                if (view.getId() == R.id.layoutPrematchOddsHome) {
                    outcomeIndex = 0;
                } else if (view.getId() == R.id.layoutPrematchOddsDraw) {
                    outcomeIndex = 1;
                } else if (view.getId() == R.id.layoutPrematchOddsAway) {
                    outcomeIndex = 2;
                }
            }
            SRMatchOdd odd = null;
            if (outcomeIndex >= 0 && match.getPreMatchOdds() != null) {
                // The three-way odd is looked up only for a tap on an odds cell.
                odd = (SRMatchOdd) match.getPreMatchOdds().get(SRConstMatchOddType.MATCH_ODD_TPYE_THREE_WAY);
            }
            // If the odd is missing or has too few outcomes, for example a tap on away (2) when
            // there are only two outcomes, the tap opens the match instead.
            if (odd != null && odd.getOdds() != null && odd.getOdds().size() > outcomeIndex) {
                SRMatchOddOutcome outcome = odd.getOdds().get(outcomeIndex);
                listener.matchOddsClicked(match, odd, outcome);
            } else {
                listener.matchClicked(match);
            }
        }
    }

    /**
     * Receives the taps resolved in onItemClick, and the position to scroll to after a group
     * expands.
     */
    public interface MatchListListener {
        void matchClicked(SRMatchBase match);

        void matchOddsClicked(SRMatchBase match, SRMatchOdd odd, SRMatchOddOutcome outcome);

        void scrollToPosition(int position);
    }

    public interface FilterAdapterDelegate {
        /**
         * Called after each rebuild with the number of matches passing the filter, whether a
         * filter is on, and the trimmed query.
         */
        void adapterFinishedDisplayingData(int count, boolean isFiltering, String query);
    }
}
