package ag.sportradar.android.livescore.matchdetails.panels;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.adapters.GenericItemDecoration;
import ag.sportradar.android.livescore.common.TranslationProvider;
import ag.sportradar.android.livescore.matchdetails.MatchPanel;
import ag.sportradar.android.livescore.matchdetails.adapters.LivetableAdapter;
import ag.sportradar.android.livescore.teamdetails.TeamDetailsActivity;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.enums.SRConstLiveTableItemType;
import ag.sportradar.sdk.models.SRLiveTableItem;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRTeamBase;
import ag.sportradar.sdk.models.SRTournament;
import ag.sportradar.sdk.propertychange.ISRTrackableProperty;
import ag.sportradar.sdk.propertychange.SRLoadableGroup;
import ag.sportradar.sdk.propertychange.SRPropertyChange;
import ag.sportradar.sdk.propertychange.SRTournamentProperties;

import android.content.Intent;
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
 * League table of the match's tournament, with the columns of the match's sport and the rows the
 * data provider highlights for this match. The table is followed while the tab lives; a team tap
 * opens the team.
 */
public class MatchLivetable extends MatchPanel {

    private LivetableAdapter adapter;
    private SRTournament tournament;

    private Callback<Enum[]> tableLoadingCallback = new Callback<Enum[]>() {
        @Override
        public void onSuccess(Enum[] enums) {
            renderData();
        }

        @Override
        public void onError(Throwable throwable) {
            changeState(PanelState.EMPTY);
        }
    };

    private Callback<SRPropertyChange> tableTrackingCallback = new Callback<SRPropertyChange>() {
        @Override
        public void onSuccess(SRPropertyChange propertyChange) {
            renderData();
        }

        @Override
        public void onError(Throwable throwable) {
        }
    };

    @Override
    protected Callback<SRPropertyChange> getPropertiesToTrackCallback() {
        return null;
    }

    @Override
    protected SRLoadableGroup<? super SRMatchBase> getPropertiesToLoad() {
        return null;
    }

    @Override
    protected ISRTrackableProperty<? super SRMatchBase>[] getPropertiesToTrack() {
        return null;
    }

    @Override
    protected String getPanelName() {
        return "match_details_livetable";
    }

    @Override
    protected void inflateView(LayoutInflater inflater, LinearLayout parent) {
        View container = inflater.inflate(R.layout.match_details_livetable_container, parent, true);

        List<SRConstLiveTableItemType> columns = livescore.getMatchDetailsDataProvider().getLivetableItemTypesForSport(match.getSportId());
        LinearLayout header = (LinearLayout) container.findViewById(R.id.livetable_columns);
        for (SRConstLiveTableItemType column : columns) {
            TextView columnView = (TextView) inflater.inflate(R.layout.match_details_livetable_column, null);
            columnView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            columnView.setText(TranslationProvider.getInstance().getLivetableColumnName(column, getResources()));
            header.addView(columnView);
        }

        adapter = new LivetableAdapter(getContext(), columns);
        Map<Integer, List<Integer>> highlighted = livescore.getMatchDetailsDataProvider().getHighlightedLivetableItemsMatch(match.getSportId(), match);
        for (int color : highlighted.keySet()) {
            adapter.addBrandedColors(color, highlighted.get(color));
        }
        adapter.setClickListener(new LivetableAdapter.LivetableListClickListener() {
            @Override
            public void onTeamClicked(SRTeamBase team) {
                Intent intent = new Intent(getActivity(), TeamDetailsActivity.class);
                intent.putExtra("sr_args_team_id", team.getTeamUid());
                startActivity(intent);
            }
        });

        RecyclerView rowData = (RecyclerView) parent.findViewById(R.id.livetable_row_data);
        rowData.addItemDecoration(new GenericItemDecoration(getContext()));
        rowData.setLayoutManager(new LinearLayoutManager(getContext()));
        rowData.setAdapter(adapter);
        rowData.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void requestData() {
        super.requestData();
        if (match == null) {
            return;
        }
        if (tournament == null && match.getTournament() instanceof SRTournament) {
            tournament = (SRTournament) match.getTournament();
            tournament.trackProperties(tableTrackingCallback, SRTournamentProperties.Trackable.LiveTable);
        }
        if (tournament == null) {
            changeState(PanelState.EMPTY);
        } else {
            tournament.loadProperties(tableLoadingCallback, SRTournamentProperties.Trackable.LiveTable);
        }
    }

    @Override
    protected void cleanup() {
        super.cleanup();
        if (tournament != null) {
            tournament.cancelLoading(tableLoadingCallback, SRTournamentProperties.Trackable.LiveTable);
            tournament.stopTracking(tableTrackingCallback, SRTournamentProperties.Trackable.LiveTable);
        }
    }

    @Override
    public void onSuccess(Enum[] enums) {
        // The match itself loads nothing here; the table comes through tableLoadingCallback.
    }

    @Override
    public void onError(Throwable throwable) {
        changeState(PanelState.EMPTY);
    }

    private void renderData() {
        if (adapter == null || tournament == null) {
            return;
        }
        List<SRLiveTableItem> items = tournament.getLiveTableItems();
        if (items == null || items.isEmpty()) {
            changeState(PanelState.EMPTY);
        } else {
            adapter.setItems(items);
            changeState(PanelState.READY);
        }
    }
}
