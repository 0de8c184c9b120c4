/*
 * Builds one row list for a RecyclerView in which a String row is a position title and an SRPlayer
 * row is a player. Either setData overload rebuilds allRows, then derives the shown rows by
 * running filterRows with the last published search text, so new data keeps the current search.
 * The Filter from getFilter builds the filtered list in performFiltering, then in publishResults
 * swaps it in, redraws and reports the count. A tap on a player row passes the team from setTeam
 * and that player to the listener from setCallback.
 */
package ag.sportradar.android.livescore.teamdetails.adapters;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.matchlist.adapters.MatchListAdapter;
import ag.sportradar.android.livescore.teamdetails.OnPlayerClickListener;
import ag.sportradar.android.livescore.teamdetails.panels.TeamSquadPanel;
import ag.sportradar.sdk.enums.SRConstPlayerPosition;
import ag.sportradar.sdk.models.SRPlayer;
import ag.sportradar.sdk.models.SRTeamSquadBase;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rows of a team's squad: grouped by position (a section row per group) or as one flat list. The
 * filter keeps the players whose name contains the search text, and the groups that still have
 * players; the delegate hears how many players are shown.
 */
public class SquadPanelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private static final int VIEW_TYPE_SECTION = 0;
    private static final int VIEW_TYPE_PLAYER = 1;

    private final MatchListAdapter.FilterAdapterDelegate delegate;
    private SRTeamSquadBase team;
    private OnPlayerClickListener callback;

    /**
     * The unfiltered rows: a section title (String) or a player (SRPlayer).
     */
    private List<Object> allRows = new ArrayList<>();
    /**
     * The rows on screen, which are allRows after filterRows with the search text; the positions
     * used by getItemCount, binding and clicks all refer to this list.
     */
    private List<Object> rows = new ArrayList<>();
    /**
     * The last published search text, kept so that setData applies it again; it starts empty,
     * which shows every row.
     */
    private String constraint = "";
    private Filter filter;

    public SquadPanelAdapter(MatchListAdapter.FilterAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    public void setTeam(SRTeamSquadBase team) {
        this.team = team;
    }

    public void setCallback(OnPlayerClickListener callback) {
        this.callback = callback;
    }

    /**
     * The players grouped by position, the groups in the given order.
     */
    public void setData(List<SRConstPlayerPosition> positions, Map<SRConstPlayerPosition, TeamSquadPanel.PlayerPositionWrapper> players) {
        // A position missing from the map or with no players adds nothing, so a title never
        // appears without players under it; with positions [goalkeeper, defender] and only
        // defenders present, the rows are the defender title followed by its players.
        List<Object> newRows = new ArrayList<>();
        for (SRConstPlayerPosition position : positions) {
            TeamSquadPanel.PlayerPositionWrapper group = players.get(position);
            if (group != null && !group.players.isEmpty()) {
                newRows.add(group.positionName);
                newRows.addAll(group.players);
            }
        }
        allRows = newRows;
        rows = filterRows(allRows, constraint);
    }

    /**
     * The players as one list.
     */
    public void setData(List<? extends SRPlayer> players) {
        // A null list leaves no rows, and copying keeps later changes to the caller's list out of
        // allRows.
        allRows = players != null ? new ArrayList<Object>(players) : new ArrayList<>();
        rows = filterRows(allRows, constraint);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof SRPlayer ? VIEW_TYPE_PLAYER : VIEW_TYPE_SECTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_SECTION) {
            return new SectionViewHolder(inflater.inflate(R.layout.listitem_section, parent, false));
        }
        // The listener is set once per holder and reads the holder's adapter position at click
        // time, so it still points at the right row after filtering or rebinding.
        final PlayerViewHolder holder = new PlayerViewHolder(inflater.inflate(R.layout.listitem_player, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the row was removed while a layout is pending, and section
                // rows never reach the callback.
                if (callback != null && position != RecyclerView.NO_POSITION && rows.get(position) instanceof SRPlayer) {
                    callback.onPlayerClick(team, (SRPlayer) rows.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (holder instanceof SectionViewHolder) {
            ((SectionViewHolder) holder).title.setText((String) row);
        } else {
            SRPlayer player = (SRPlayer) row;
            PlayerViewHolder playerHolder = (PlayerViewHolder) holder;
            // A shirt number of zero or less leaves the cell empty.
            playerHolder.number.setText(player.getShirtNumber() > 0 ? String.valueOf(player.getShirtNumber()) : "");
            playerHolder.name.setText(player.getFullname());
            // A missing nationality sets an empty text, so a recycled view does not keep the
            // previous player's country.
            playerHolder.nationality.setText(player.getNationality() != null ? player.getNationality().getCountryName() : "");
        }
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence text) {
                    FilterResults results = new FilterResults();
                    // android.widget.Filter runs this off the main thread, so it only builds a new
                    // list, and rows is replaced later in publishResults.
                    List<Object> filtered = filterRows(allRows, text != null ? text.toString() : "");
                    results.values = filtered;
                    results.count = filtered.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence text, FilterResults results) {
                    // The text is stored before rows so that later setData calls filter with it.
                    constraint = text != null ? text.toString() : "";
                    rows = results.values != null ? (List<Object>) results.values : filterRows(allRows, constraint);
                    notifyDataSetChanged();
                    if (delegate != null) {
                        // Reports players shown, not rows, so titles are not counted; the flag is
                        // true only for text with non-blank characters, so "  " reports false.
                        delegate.adapterFinishedDisplayingData(countPlayers(rows), !constraint.trim().isEmpty(), constraint);
                    }
                }
            };
        }
        return filter;
    }

    /**
     * A blank query returns a copy of every row. Otherwise a player stays when its full name,
     * lower-cased in the default locale, contains the trimmed, lower-cased query, and a player
     * without a name never matches. With [Goalkeepers, Anna, Berta, Defenders, Clara] and query
     * "ra", only Clara matches, so the result is [Defenders, Clara].
     */
    private static List<Object> filterRows(List<Object> source, String text) {
        String query = text != null ? text.trim().toLowerCase(Locale.getDefault()) : "";
        if (query.isEmpty()) {
            return new ArrayList<>(source);
        }
        List<Object> result = new ArrayList<>();
        String section = null;
        for (Object row : source) {
            if (row instanceof SRPlayer) {
                String name = ((SRPlayer) row).getFullname();
                if (name != null && name.toLowerCase(Locale.getDefault()).contains(query)) {
                    // A group title goes in before its first player shown.
                    if (section != null) {
                        result.add(section);
                        section = null;
                    }
                    result.add(row);
                }
            } else {
                // A title only becomes pending here and is dropped if no player of its group
                // matches.
                section = (String) row;
            }
        }
        return Collections.unmodifiableList(result);
    }

    private static int countPlayers(List<Object> rows) {
        int count = 0;
        for (Object row : rows) {
            if (row instanceof SRPlayer) {
                count++;
            }
        }
        return count;
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        SectionViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txtSectionTitle);
        }
    }

    /**
     * The nationality text goes into the view with id txtPlayerExtra.
     */
    static class PlayerViewHolder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView name;
        final TextView nationality;

        PlayerViewHolder(View itemView) {
            super(itemView);
            number = (TextView) itemView.findViewById(R.id.txtPlayerNumber);
            name = (TextView) itemView.findViewById(R.id.txtPlayerName);
            nationality = (TextView) itemView.findViewById(R.id.txtPlayerExtra);
        }
    }
}
