/*
 * Shows the live table of the match's tournament through an adapter built by LivetableViews. The
 * columns and highlighted rows come from the data provider for the match's sport. requestData
 * starts tracking the table once and loads it on every call, and both the load and later tracked
 * changes re-render from the tournament's current live table items. cleanup cancels the load and
 * stops the tracking using the same callback objects. The match's own onSuccess does nothing.
 */
package ag.sportradar.android.livescore.matchdetails.panels;

import ag.sportradar.android.livescore.matchdetails.MatchPanel;
import ag.sportradar.android.livescore.matchdetails.adapters.LivetableAdapter;
import ag.sportradar.android.livescore.matchdetails.adapters.LivetableViews;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.enums.SRConstLiveTableItemType;
import ag.sportradar.sdk.models.SRLiveTableItem;
import ag.sportradar.sdk.models.SRTournament;
import ag.sportradar.sdk.propertychange.SRPropertyChange;
import ag.sportradar.sdk.propertychange.SRTournamentProperties;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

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
            // A failed table load shows the panel as empty.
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
    protected String getPanelName() {
        return "match_details_livetable";
    }

    @Override
    protected void inflateView(LayoutInflater inflater, LinearLayout parent) {
        // Reads match directly, so the match must be set before the view is inflated.
        List<SRConstLiveTableItemType> columns = livescore.getMatchDetailsDataProvider().getLivetableItemTypesForSport(match.getSportId());
        Map<Integer, List<Integer>> highlighted = livescore.getMatchDetailsDataProvider().getHighlightedLivetableItemsMatch(match.getSportId(), match);
        adapter = LivetableViews.inflate(this, inflater, parent, columns, highlighted);
    }

    @Override
    protected void requestData() {
        super.requestData();
        if (match == null) {
            return;
        }
        // The tournament is taken and tracked only while the field is still unset, so a repeated
        // requestData does not register the tracking callback twice. A tournament that is not a
        // full SRTournament is never taken.
        if (tournament == null && match.getTournament() instanceof SRTournament) {
            tournament = (SRTournament) match.getTournament();
            tournament.trackProperties(tableTrackingCallback, SRTournamentProperties.Trackable.LiveTable);
        }
        // Without a full tournament there is no table to load.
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
            // Cancelling needs the very callback instances that were used for loading and
            // tracking, which is why they are kept in fields.
            tournament.cancelLoading(tableLoadingCallback, SRTournamentProperties.Trackable.LiveTable);
            tournament.stopTracking(tableTrackingCallback, SRTournamentProperties.Trackable.LiveTable);
        }
    }

    @Override
    public void onSuccess(Enum[] enums) {
        // The match itself loads nothing here; the table comes through tableLoadingCallback.
    }

    private void renderData() {
        // Guards against a table arriving before the adapter exists.
        if (adapter == null || tournament == null) {
            return;
        }
        List<SRLiveTableItem> items = tournament.getLiveTableItems();
        // A null or empty table shows EMPTY and leaves the adapter's previous items in place.
        if (items == null || items.isEmpty()) {
            changeState(PanelState.EMPTY);
        } else {
            adapter.setItems(items);
            changeState(PanelState.READY);
        }
    }
}
