package ag.sportradar.android.livescore.matchdetails.adapters;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.adapters.GenericItemDecoration;
import ag.sportradar.android.livescore.common.TranslationProvider;
import ag.sportradar.android.livescore.teamdetails.TeamDetailsActivity;
import ag.sportradar.sdk.enums.SRConstLiveTableItemType;
import ag.sportradar.sdk.models.SRTeamBase;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Builds a league table, for the match's table tab and the tournament's table screen: the table
 * layout, one header column per column (in the order the rows show their cells, each an equal
 * share of the row) and the rows list with a {@link LivetableAdapter}, whose team tap opens the
 * team's screen.
 */
public final class LivetableViews {

    private LivetableViews() {
    }

    /**
     * Inflates the table into the container.
     *
     * @param brandedColors table positions by the colour they are shown in
     * @return the adapter of the rows, still empty
     */
    public static LivetableAdapter inflate(final Fragment fragment, LayoutInflater inflater, LinearLayout container,
                                           List<SRConstLiveTableItemType> columns, Map<Integer, List<Integer>> brandedColors) {
        View view = inflater.inflate(R.layout.match_details_livetable_container, container, true);

        LinearLayout header = (LinearLayout) view.findViewById(R.id.livetable_columns);
        for (SRConstLiveTableItemType column : columns) {
            // inflated without a parent, so it gets its layout params here
            TextView columnView = (TextView) inflater.inflate(R.layout.match_details_livetable_column, null);
            columnView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            columnView.setText(TranslationProvider.getInstance().getLivetableColumnName(column, fragment.getResources()));
            header.addView(columnView);
        }

        LivetableAdapter adapter = new LivetableAdapter(fragment.getContext(), columns);
        for (int color : brandedColors.keySet()) {
            adapter.addBrandedColors(color, brandedColors.get(color));
        }
        adapter.setClickListener(new LivetableAdapter.LivetableListClickListener() {
            @Override
            public void onTeamClicked(SRTeamBase team) {
                Intent intent = new Intent(fragment.getActivity(), TeamDetailsActivity.class);
                intent.putExtra("sr_args_team_id", team.getTeamUid());
                fragment.startActivity(intent);
            }
        });

        // inflating with attachToRoot returns the container, so the rows list is found in it
        RecyclerView rowData = (RecyclerView) container.findViewById(R.id.livetable_row_data);
        rowData.addItemDecoration(new GenericItemDecoration(fragment.getContext()));
        rowData.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
        rowData.setAdapter(adapter);
        rowData.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return adapter;
    }
}
