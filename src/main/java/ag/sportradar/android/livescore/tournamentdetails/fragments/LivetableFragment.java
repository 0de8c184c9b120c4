package ag.sportradar.android.livescore.tournamentdetails.fragments;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.BaseFragment;
import ag.sportradar.android.livescore.matchdetails.adapters.LivetableAdapter;
import ag.sportradar.android.livescore.matchdetails.adapters.LivetableViews;
import ag.sportradar.android.livescore.views.SREmptyView;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.enums.SRConstLiveTableItemType;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRLiveTableItem;
import ag.sportradar.sdk.models.SRTournament;
import ag.sportradar.sdk.propertychange.SRTournamentProperties;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;

import java.util.List;
import java.util.Map;

/**
 * Fragment displaying the livetable for a specified tournamentID
 */
public class LivetableFragment extends BaseFragment {

    private LivetableFragmentDelegate dataProvider;

    private int tournamentId;
    private int sportId;
    private LivetableAdapter adapter;
    private List<SRConstLiveTableItemType> columns;
    private SRTournament tournament;

    /**
     * A listener to be notified when the data for the tournament is loaded
     */
    private Callback<Enum[]> tournamentPropertyLoadingListener = new Callback<Enum[]>() {
        // The table is read back from the tournament itself; the enums passed in are not used.
        @Override
        public void onSuccess(Enum[] enums) {
            renderData();
        }

        @Override
        public void onError(Throwable throwable) {
            // A failed load shows the same empty panel as a table with no rows.
            changeState(PanelState.EMPTY);
        }
    };

    /**
     * Passes the livetable items of the tournament to the adapter
     */
    private void renderData() {
        List<SRLiveTableItem> data = tournament.getLiveTableItems();
        // A null or empty table shows the empty panel instead of a blank list.
        if (data == null || data.size() < 1) {
            changeState(PanelState.EMPTY);
        } else {
            adapter.setItems(data);
            changeState(PanelState.READY);
        }
    }

    /**
     * The content of the fragment is created here
     *
     * @param inflater     the inflater for the view
     * @param viewToFillIn the view container into which the initiated nodes are inserted
     */
    @Override
    protected void inflateView(LayoutInflater inflater, LinearLayout viewToFillIn) {

        // get the list of needed columns for the livetable
        columns = livescore.getMatchDetailsDataProvider().getLivetableItemTypesForSport(SRConstSports.parse(sportId));

        // Each color key is registered on the adapter together with its list of values for this
        // sport.
        Map<Integer, List<Integer>> highlighted = livescore.getMatchDetailsDataProvider().getHighlightedLivetableItemsSport(sportId);

        // the header, the row list and its adapter; a team tap starts an Activity for the team
        adapter = LivetableViews.inflate(this, inflater, viewToFillIn, columns, highlighted);

        RecyclerView rowData = viewToFillIn.findViewById(R.id.livetable_row_data);
        // The list size does not change with its content, so item changes do not trigger a
        // relayout of the list itself.
        rowData.setHasFixedSize(true);
    }

    /**
     * Fetches data for the UI.<br />
     * Requests the tournament from the delegate and starts loading its livetable.
     */
    @Override
    protected void requestData() {
        // The loading state is shown before the lookup, so a missing tournament moves straight
        // from loading to empty.
        changeState(PanelState.LOADING);
        tournament = dataProvider.getTournament(tournamentId);
        if (tournament == null) {
            changeState(PanelState.EMPTY);
        } else {
            // Only the LiveTable property is requested. The listener renders or empties the panel,
            // and cleanup cancels this same request.
            tournament.loadProperties(tournamentPropertyLoadingListener, SRTournamentProperties.Trackable.LiveTable);
        }
    }

    /**
     * Defines the content of the empty view
     *
     * @param emptyView the view to be populated
     */
    @Override
    protected void populateEmptyView(SREmptyView emptyView) {
        emptyView.setConnectionUnavailableMode();
        emptyView.setText(getResources().getString(R.string.emptyscreen_general_description));
    }

    /**
     * Cleanup
     */
    @Override
    protected void cleanup() {
        dataProvider = null;
        if (tournament != null) {
            // The same listener instance and property are passed as in requestData, so the pending
            // load can be matched and cancelled.
            tournament.cancelLoading(this.tournamentPropertyLoadingListener, SRTournamentProperties.Trackable.LiveTable);
        }
    }

    /**
     * Initialisation on attach
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent activity must implement the delegate. Any other host fails here at attach
        // time.
        if (getActivity() instanceof LivetableFragmentDelegate) {
            dataProvider = (LivetableFragmentDelegate) getActivity();
        } else {
            throw new ClassCastException("The parent activity of the LivetableFragment must implement the LivetableFragmentDelegate interface!");
        }
    }

    /**
     * Initialisation on creation
     *
     * @param savedInstanceState bundled savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Crashlytics.getInstance() != null) {
            Crashlytics.setString("current_screen", "live_table_fragment");
        }
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            // If a key is missing, the defaults are tournament 0 and sport -1. Without any
            // arguments, both fields keep their int default of 0.
            tournamentId = getArguments().getInt("sr_args_tournamentid", 0);
            sportId = getArguments().getInt("sr_args_sportid", -1);
        } else {
            Log.e("SRLiveScore", "The fragment TopListFragment was initialized without arguments. Defaults were set!");
        }
        if (Crashlytics.getInstance() != null) {
            // This runs after the arguments are read, so the log holds the values actually used,
            // defaults included.
            Crashlytics.log(String.format("tournament: %d, sport: %d", tournamentId, sportId));
        }
    }

    /**
     * The LivetableFragmentDelegate must be implemented by parents of this fragment to provide data necessary for display
     */
    public interface LivetableFragmentDelegate {

        /**
         * Returns the tournament specified by the tournamentID.
         *
         * @param tournamentID the tournamentID
         * @return a reference to an {@link SRTournament}, or null if none is available
         */
        SRTournament getTournament(int tournamentID);
    }
}
