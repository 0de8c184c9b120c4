/*
 * Builds a list of label and value rows that describe one match and shows it in the panel's row
 * container. inflateView creates the PanelRows. Every later render, whether from onSuccess or from
 * a change of the tracked status, clears and rebuilds all rows from the current match. A row whose
 * value is null or empty is left out, and the panel state becomes EMPTY when no row remains, READY
 * otherwise.
 */
package ag.sportradar.android.livescore.matchdetails.panels;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.PanelRows;
import ag.sportradar.android.livescore.base.config.Configuration;
import ag.sportradar.android.livescore.common.MatchHelper;
import ag.sportradar.android.livescore.matchdetails.MatchPanel;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.propertychange.ISRTrackableProperty;
import ag.sportradar.sdk.propertychange.SRMatchProperties;
import ag.sportradar.sdk.propertychange.SRPropertyChange;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;

/**
 * Facts of the match: tournament, category, day, kickoff, round, status and, for a two-legged
 * tie, the aggregate score. The status is followed while the tab is shown.
 */
public class MatchInfo extends MatchPanel {

    private PanelRows rows;

    /**
     * Fires on each change of the tracked status and re-renders every row, not only the status
     * row.
     */
    private Callback<SRPropertyChange> propertiesToTrackCallback = new Callback<SRPropertyChange>() {
        @Override
        public void onSuccess(SRPropertyChange propertyChange) {
            renderData();
        }

        @Override
        public void onError(Throwable error) {
        }
    };

    @Override
    protected Callback<SRPropertyChange> getPropertiesToTrackCallback() {
        return propertiesToTrackCallback;
    }

    @Override
    protected ISRTrackableProperty<? super SRMatchBase>[] getPropertiesToTrack() {
        // Only the status is followed, so changes to other match fields show up only on the next
        // render.
        return new ISRTrackableProperty[] {SRMatchProperties.OnlyTrackable.Status};
    }

    @Override
    protected String getPanelName() {
        return "match_details_info";
    }

    @Override
    protected void inflateView(LayoutInflater inflater, LinearLayout parent) {
        rows = new PanelRows(getContext(), inflater, parent);
    }

    @Override
    public void onSuccess(Enum[] enums) {
        renderData();
    }

    private void renderData() {
        // A render can arrive before inflateView has created the rows, or after the panel has lost
        // its context, so nothing is drawn then.
        if (rows == null || match == null || getContext() == null) {
            return;
        }
        // Clearing first keeps repeated renders from stacking duplicate rows.
        rows.clear();

        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd.MM.yyyy", Configuration.getInstance().getLocale());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Configuration.getInstance().getLocale());

        if (match.getTournament() != null) {
            addRow(R.string.match_info_tournament, match.getTournament().getName());
        }
        if (match.getCategory() != null) {
            addRow(R.string.match_info_category, match.getCategory().getName());
        }
        addRow(R.string.match_info_date, dateFormat.format(match.getMatchDate()));
        addRow(R.string.match_info_kickoff, timeFormat.format(match.getMatchDate()));
        // A round of zero or below adds no row.
        if (match.getRound() > 0) {
            addRow(R.string.match_info_round, String.valueOf(match.getRound()));
        }
        addRow(R.string.match_info_status, MatchHelper.getPeriodName(match.getStatus(), getContext()));
        // An aggregate whose team-1 value is negative is treated as absent; otherwise the row
        // reads like "2 : 1".
        if (match.getAggregateResult() != null && match.getAggregateResult().getTeam1Int() >= 0) {
            addRow(R.string.matchlist_aggregate, String.format("%d : %d", match.getAggregateResult().getTeam1Int(), match.getAggregateResult().getTeam2Int()));
        }

        changeState(rows.isEmpty() ? PanelState.EMPTY : PanelState.READY);
    }

    private void addRow(int labelRes, String value) {
        // For example, a tournament whose name is null passes the null check in renderData but
        // still adds no row here.
        if (value == null || value.isEmpty()) {
            return;
        }
        rows.addInfoRow(getText(labelRes), value);
    }
}
