package ag.sportradar.android.livescore.tournamentdetails.fragments;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.BaseFragment;
import ag.sportradar.android.livescore.base.adapters.GenericItemDecoration;
import ag.sportradar.android.livescore.base.adapters.GenericListAdapter;
import ag.sportradar.android.livescore.base.adapters.items.GenericListItem;
import ag.sportradar.android.livescore.playerdetails.PlayerDetailsActivity;
import ag.sportradar.android.livescore.teamdetails.TeamDetailsActivity;
import ag.sportradar.android.livescore.tournamentdetails.TopListDataItem;
import ag.sportradar.android.livescore.tournamentdetails.items.TopListItem;
import ag.sportradar.android.livescore.tournamentdetails.items.TournamentListItemFactory;
import ag.sportradar.android.livescore.views.SREmptyView;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment class takes care of displaying the toplist, it does not load data itself, the parent activity must
 * act as a delegate which provides it the necessary data.
 */
public class TopListFragment extends BaseFragment {

    /**
     * The TopListFragmentDelegate delegate
     */
    private TopListDataProvider dataProvider;

    /**
     * The statistics type of the toplist
     */
    private int type;

    /**
     * The recyclerView which implements the list
     */
    private RecyclerView recyclerView;

    /**
     * The adapter for the recyclerView
     */
    private GenericListAdapter adapter;

    /**
     * The category for the toplist
     */
    private int category;


    /**
     * The content of the fragment is created here
     *
     * @param inflater     the inflater for the view
     * @param viewToFillIn the view container into which the initiated nodes are inserted
     */
    @Override
    protected void inflateView(LayoutInflater inflater, LinearLayout viewToFillIn) {
        // The factory maps each item's view type to the holder and layout used for it.
        adapter = new GenericListAdapter(new TournamentListItemFactory());
        adapter.setClickListener(new GenericListAdapter.GenericListClickListener() {
            @Override
            public void onGenericItemClicked(GenericListAdapter.GenericListItem item) {
                // Only GenericListItem entries are handled, and their data is assumed to be a
                // TopListDataItem.
                if (item instanceof GenericListItem) {
                    GenericListItem genericListItem = (GenericListItem) item;
                    TopListDataItem topListData = (TopListDataItem) genericListItem.getData();
                    // A player takes precedence over a team. An entry with neither does nothing
                    // when clicked.
                    if (topListData.player != null) {
                        // pass the SRPlayer and start an Activity for the player
                        Intent intent = new Intent(getActivity(), PlayerDetailsActivity.class);
                        // The player object itself travels in the intent, while a team is passed
                        // only by its id.
                        intent.putExtra("sr_args_player", topListData.player);
                        TopListFragment.this.startActivity(intent);
                    } else if (topListData.team != null) {
                        // start an Activity for the team
                        Intent intent = new Intent(getActivity(), TeamDetailsActivity.class);
                        intent.putExtra("sr_args_team_id", topListData.team.getTeamUid());
                        TopListFragment.this.startActivity(intent);
                    }
                }
            }
        });
        // The list is built in code and appended to the container, with no layout file behind it.
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GenericItemDecoration(getContext()));
        viewToFillIn.addView(recyclerView);
    }

    /**
     * Fetches data for the UI.<br />
     * Requests the toplist data from the delegate and fills the list with it.
     */
    @Override
    protected void requestData() {
        // Category and type come from the arguments, and are -1 if a key was missing.
        List<TopListDataItem> data = dataProvider.getTopListData(category, type);
        if (data == null || data.size() < 1) {
            changeState(PanelState.EMPTY);
        } else {

            // Ranks are 1-based in the order the delegate returns them; the third item gets 3. The
            // delegate's own items are modified in place.
            int playerIndex = 1;
            List<GenericListAdapter.GenericListItem> items = new ArrayList<>();
            for (TopListDataItem item : data) {
                item.playerIndex = playerIndex;
                TopListItem toplistItem = new TopListItem(item);
                // A view type that TopListItem does not know is ignored, and the item keeps its
                // default type.
                toplistItem.setViewType(item.viewType);
                items.add(toplistItem);
                playerIndex += 1;
            }
            adapter.setItems(items);
            changeState(items.size() > 0 ? PanelState.READY : PanelState.EMPTY);
        }
    }

    /**
     * Defines the content of the empty view
     *
     * @param emptyView the view to be populated
     */
    @Override
    protected void populateEmptyView(SREmptyView emptyView) {
        // Set the tinted icon of the EmptyView
        Drawable drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.ico_empty_nonetwork);
        // SRC_IN keeps the icon's shape and fills it with the secondary text color.
        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.app_text_secondary), PorterDuff.Mode.SRC_IN);
        emptyView.setIcon(drawable);
    }


    /**
     * Cleanup
     */
    @Override
    protected void cleanup() {
        // Drops the activity reference; onAttach sets it again on the next attach.
        dataProvider = null;
    }

    /**
     * Initialisation on attach
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent activity must implement TopListDataProvider. Any other host fails here at
        // attach time.
        if (getActivity() instanceof TopListDataProvider) {
            dataProvider = (TopListDataProvider) getActivity();
        } else {
            throw new ClassCastException("The parent activity of the TopListFragment must implement the TopListFragmentDelegate interface!");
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
            Crashlytics.setString("current_screen", "top_list_fragment");
        }
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            // If a key is missing, both values default to -1. Without any arguments, both stay 0.
            type = getArguments().getInt("sr_args_statistics_type", -1);
            category = getArguments().getInt("sr_args_statistics_context", -1);
        } else {
            Log.e("SRLiveScore", "The fragment TopListFragment was initialized without argument. Defaults were set!");
        }
    }

    /**
     * The TopListDataProvider must be implemented by parents of this fragment to provide data necessary for display
     */
    public interface TopListDataProvider {

        /**
         * This function returns a list of TopListDataItem to the TopListFragment for display.
         *
         * @return list of TopListDataItem
         */
        List<TopListDataItem> getTopListData(int category, int type);
    }
}
