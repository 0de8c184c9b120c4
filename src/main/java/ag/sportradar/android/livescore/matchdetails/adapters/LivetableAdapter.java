/*
 * Keeps its own copy of the table rows and binds each one to a row view whose value cells are
 * built once per holder, one per column, in the column list's order. setItems replaces the rows,
 * and addBrandedColors fills a map from position to colour; both redraw the whole list. On
 * binding, the row's POSITION value picks both the number shown and its colour, the team fills the
 * name and crest, and each column's value goes to the cell with the same index. The click listener
 * is read when a row is tapped, so setting it after binding still takes effect.
 */
package ag.sportradar.android.livescore.matchdetails.adapters;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.views.CrestView;
import ag.sportradar.sdk.enums.SRConstLiveTableItemType;
import ag.sportradar.sdk.models.SRLiveTableItem;
import ag.sportradar.sdk.models.SRTeamBase;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of a league table: position, crest and name of the team, then one cell per column, in the
 * order of the columns given (the order of the table header). Positions listed with a branded
 * colour get their position cell in that colour. A tap on a row reports its team.
 */
public class LivetableAdapter extends RecyclerView.Adapter<LivetableAdapter.RowHolder> {

    private final Context context;
    private final List<SRConstLiveTableItemType> columns;
    private final List<SRLiveTableItem> items = new ArrayList<>();
    // colour by table position
    private final Map<Integer, Integer> brandedColors = new HashMap<>();
    private LivetableListClickListener clickListener;

    public LivetableAdapter(Context context, List<SRConstLiveTableItemType> columns) {
        this.context = context;
        // A null column list counts as no columns, so rows then show only position and team.
        this.columns = columns != null ? columns : new ArrayList<SRConstLiveTableItemType>();
    }

    /**
     * Shows the positions in the colour.
     */
    public void addBrandedColors(int color, List<Integer> positions) {
        if (positions != null) {
            for (Integer position : positions) {
                // A position given again, in this call or a later one, keeps the last colour
                // given.
                brandedColors.put(position, color);
            }
        }
        notifyDataSetChanged();
    }

    public void setClickListener(LivetableListClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItems(List<SRLiveTableItem> items) {
        // The rows are copied into this adapter's own list, so later changes to the caller's list
        // show only after setItems is called again.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_listitem_livetable_row, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        final SRLiveTableItem item = items.get(position);
        Map<SRConstLiveTableItemType, Integer> values = item.getValues();
        Integer tablePosition = values != null ? values.get(SRConstLiveTableItemType.POSITION) : null;

        holder.position.setText(tablePosition != null ? String.valueOf(tablePosition) : "");
        // Both branches set background and text colour because holders are reused; without the
        // reset, a row moved from a branded position would keep that colour.
        Integer color = tablePosition != null ? brandedColors.get(tablePosition) : null;
        if (color != null) {
            holder.position.setBackgroundColor(color);
            holder.position.setTextColor(Color.WHITE);
        } else {
            holder.position.setBackgroundColor(Color.TRANSPARENT);
            // Unbranded positions take the team name's text colour, the same colour RowHolder
            // gives the value cells.
            holder.position.setTextColor(holder.teamName.getCurrentTextColor());
        }

        SRTeamBase team = item.getTeam();
        holder.teamName.setText(team != null ? team.getName() : "");
        // The crest is skipped when the row layout has no crest view.
        if (team != null && holder.crest != null) {
            holder.crest.loadLargeImage(team);
        }

        // Cell i always shows column i, and a column with no value in this row shows "-".
        for (int i = 0; i < columns.size(); i++) {
            Integer value = values != null ? values.get(columns.get(i)) : null;
            holder.cells.get(i).setText(value != null ? String.valueOf(value) : "-");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The team is read again at tap time, and a row without a team ignores the tap.
                if (clickListener != null && item.getTeam() != null) {
                    clickListener.onTeamClicked(item.getTeam());
                }
            }
        });
    }

    /**
     * Not static, because building the cells reads the adapter's column list.
     */
    public class RowHolder extends RecyclerView.ViewHolder {
        final TextView position;
        final CrestView crest;
        final TextView teamName;
        final List<TextView> cells = new ArrayList<>();

        RowHolder(View view) {
            super(view);
            position = (TextView) view.findViewById(R.id.livetable_position);
            crest = (CrestView) view.findViewById(R.id.livetable_team_crest);
            teamName = (TextView) view.findViewById(R.id.livetable_team_name);
            LinearLayout valuesContainer = (LinearLayout) view.findViewById(R.id.livetable_values);
            for (int i = 0; i < columns.size(); i++) {
                TextView cell = new TextView(view.getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextColor(teamName.getCurrentTextColor());
                // Width 0 with weight 1 gives each cell an equal share of the row, the same way
                // LivetableViews lays out the header columns, so values line up under their
                // headings.
                cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                valuesContainer.addView(cell);
                cells.add(cell);
            }
        }
    }

    public interface LivetableListClickListener {
        void onTeamClicked(SRTeamBase team);
    }
}
