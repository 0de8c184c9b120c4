/*
 * Shows a team's squad as a searchable list on the team details screen. requestData asks the team
 * to load its squad with this panel as the callback, and onSuccess runs updateUI. For soccer,
 * updateUI groups players by position, orders the groups and the shirt numbers, and otherwise
 * hands the adapter the flat squad. Each search keystroke runs the adapter's filter, and the
 * adapter reports back through adapterFinishedDisplayingData, which keeps the query so the empty
 * view can tell "no data" from "no search results". The host activity must implement
 * SquadPanelDelegate, whose player click listener goes to the adapter.
 */
package ag.sportradar.android.livescore.teamdetails.panels;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.BaseFragment;
import ag.sportradar.android.livescore.matchlist.adapters.MatchListAdapter;
import ag.sportradar.android.livescore.teamdetails.OnPlayerClickListener;
import ag.sportradar.android.livescore.teamdetails.adapters.SquadPanelAdapter;
import ag.sportradar.android.livescore.views.FontManager;
import ag.sportradar.android.livescore.views.SREmptyView;
import ag.sportradar.android.livescore.views.SRSearchView;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.enums.SRConstPlayerPosition;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRPlayer;
import ag.sportradar.sdk.models.SRTeamSquadBase;
import ag.sportradar.sdk.propertychange.SRTeamProperties;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the squad load callback, the adapter's filter delegate, the close button's click
 * listener and the search view's query listener.
 */
public class TeamSquadPanel extends BaseTeamPanel implements Callback<Enum[]>, MatchListAdapter.FilterAdapterDelegate, View.OnClickListener, SearchView.OnQueryTextListener {

    /**
     * Set in onAttach and cleared in cleanup; inflateView reads it for the player click listener,
     * so it must be attached before the view is built.
     */
    protected SquadPanelDelegate squadPanelDelegate;

    protected LinearLayout searchViewPlaceholder;
    private SRSearchView searchTextView;
    private ImageView searchCloseButton;

    // kept here to specify custom text depending on whether we are filtering or not
    private String searchConstraint = "";

    private SREmptyView emptyView;
    private RecyclerView recyclerView;
    private SquadPanelAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host activity that does not implement the delegate fails here with a
        // ClassCastException, at attach time, before inflateView ever dereferences the delegate.
        if (!(getActivity() instanceof SquadPanelDelegate)) {
            throw new ClassCastException("The parent activity must implement the SquadPanelDelegate interface!");
        } else {
            squadPanelDelegate = (SquadPanelDelegate) getActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags crash reports with this screen, and is skipped when no Crashlytics instance exists.
        if (Crashlytics.getInstance() != null) {
            Crashlytics.setString("current_screen", "team_details_squad");
        }
    }

    /**
     * Picks the text from the last search query: with searchConstraint "xyz" it shows the
     * no-search-results text, and with "" or null it shows the no-data text. The icon is tinted
     * with the secondary text color each time.
     */
    protected void populateCustomEmptyView() {
        emptyView.setFunfactTitle(getResources().getString(R.string.emptyscreen_quote_title));
        String text = getResources().getString(R.string.emptyscreen_nodata_description);
        if (searchConstraint != null && !searchConstraint.isEmpty()) {
            text = getResources().getString(R.string.emptyscreen_nosearchresults_description);
        }
        emptyView.setText(text);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ico_empty_nonetwork);
        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.app_text_secondary), PorterDuff.Mode.SRC_IN);
        emptyView.setIcon(drawable);
    }

    @Override
    protected void inflateView(LayoutInflater inflater, LinearLayout container) {
        // The panel itself is passed as the filter delegate, so filtering results come back
        // through adapterFinishedDisplayingData.
        adapter = new SquadPanelAdapter(this);
        // The cast requires the delegate's team to be an SRTeamSquadBase; updateUI relies on the
        // same type.
        adapter.setTeam((SRTeamSquadBase) delegate.getTeam());
        adapter.setCallback(squadPanelDelegate.getOnPlayerClickListener());

        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        container.addView(recyclerView);

        final View searchLayout = inflater.inflate(R.layout.view_matchlist_search, container, false);
        // Index 0 places the search bar above the recycler view, which was added first.
        container.addView(searchLayout, 0);

        // hide filter button
        final View liveFilterButton = searchLayout.findViewById(R.id.btnLiveFilter);
        // The shared match list search layout has a live filter button that has no use in a squad
        // list.
        liveFilterButton.setVisibility(View.GONE);

        // get a reference to the search text view

        searchTextView = (SRSearchView) searchLayout.findViewById(R.id.search);
        searchTextView.setIconifiedByDefault(false);
        searchTextView.setQueryHint(getResources().getString(android.R.string.search_go));
        searchTextView.setOnQueryTextListener(this);

        // getIdentifier returns 0 when the platform lacks the named id, so each styling block
        // below is guarded with > 0 and is skipped instead of failing.
        final int searchTextViewId = searchTextView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        final int searchIcoViewId = searchTextView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        final int searchCloseIcoId = searchTextView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);

        searchViewPlaceholder = ((LinearLayout) searchTextView.getParent());

        // configure the close button
        if (searchCloseIcoId > 0) {
            // Clicks on the close button are routed to onClick, which clears the query.
            searchCloseButton = (ImageView) searchTextView.findViewById(searchCloseIcoId);
            searchCloseButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.app_secondary));
            searchCloseButton.setOnClickListener(this);
        }

        // change the color of the "contents"
        if (searchTextViewId > 0) {
            TextView textView = (TextView) searchTextView.findViewById(searchTextViewId);
            if (textView != null) {
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.app_text_secondary));
                textView.setHintTextColor(ContextCompat.getColor(getContext(), R.color.match_status_bg));
                FontManager.setFont(textView, FontManager.Font.RegularFont);
            }
        }

        // change the color of the search icon
        if (searchIcoViewId > 0) {
            ImageView imageView = (ImageView) searchTextView.findViewById(searchIcoViewId);
            if (imageView != null) {
                imageView.setColorFilter(ContextCompat.getColor(container.getContext(), R.color.match_status_bg));
            }
        }

        // Starts hidden; updateUI and adapterFinishedDisplayingData switch visibility between it
        // and the recycler view.
        emptyView = new SREmptyView(container.getContext());
        emptyView.setVisibility(View.GONE);
        emptyView.setNoDataMode();
        final ViewGroup.LayoutParams relParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(relParams);
        container.addView(emptyView);
    }

    @Override
    protected void requestData() {
        // The panel stays in LOADING until onSuccess or onError changes its state.
        changeState(PanelState.LOADING);
        delegate.getTeam().loadProperties(this, SRTeamProperties.TeamLoadable.Squad);
    }

    @Override
    protected void cleanup() {
        // Cancels the squad load that requestData registered with this panel as callback, before
        // the delegate reference is dropped.
        delegate.getTeam().cancelLoading(this, SRTeamProperties.TeamLoadable.Squad);
        squadPanelDelegate = null;
        super.cleanup();
    }

    /**
     * Group order for the soccer squad: for example, goalkeeper gives 0 and striker gives 3, so
     * goalkeepers are listed first. Unknown and any other positions share the last slot, 4.
     */
    protected int getPlayerPositionGroupSortIndex(SRConstPlayerPosition playerPositionType) {
        switch (playerPositionType) {
            case POSITION_GOALKEEPER:
                return 0;
            case POSITION_DEFENDER:
                return 1;
            case POSITION_MIDFIELDER:
                return 2;
            case POSITION_STRIKER:
                return 3;
            case POSITION_UNKNOWN:
            default:
                return 4;
        }
    }

    protected void updateUI() {
        SRTeamSquadBase<?, ?, ?> team = (SRTeamSquadBase<?, ?, ?>) delegate.getTeam();

        // Position grouping is done only for soccer; every other sport gets the plain squad list.
        if (team.getSportId() == SRConstSports.SPORT_SOCCER) {
            final Map<SRConstPlayerPosition, PlayerPositionWrapper> teamPlayers = new HashMap<>();
            for (SRPlayer player : team.getTeamSquad()) {
                // Players without a position, or whose default position is unknown, go into no
                // group.
                if (player.getPosition() == null) {
                    continue;
                }
                if (player.getPosition().getDefaultPosition() == SRConstPlayerPosition.POSITION_UNKNOWN) {
                    continue;
                }
                // A missing position name becomes "-", so the length check below drops only
                // players whose name is an empty string.
                String playerPositionName = player.getPosition().getDefaultPositionName() != null ?
                        player.getPosition().getDefaultPositionName() : "-";
                if (playerPositionName == null || playerPositionName.length() <= 0) {
                    continue;
                }
                SRConstPlayerPosition key = player.getPosition().getDefaultPosition();
                // The first player seen for a position creates its group with that player's
                // position name; later players of the same position are appended to it.
                if (teamPlayers.get(key) == null) {
                    teamPlayers.put(key, new PlayerPositionWrapper(playerPositionName));
                }
                teamPlayers.get(key).players.add(player);
            }

            // If no player had a usable position, the flat squad is shown instead, so the list
            // does not end up empty.
            if (teamPlayers.size() > 0) {
                final List<SRConstPlayerPosition> positions = new ArrayList<SRConstPlayerPosition>(teamPlayers.keySet());

                // Sorts the group keys by getPlayerPositionGroupSortIndex: defenders (1) versus
                // midfielders (2) compares to -1, so defenders come first.
                Collections.sort(positions, new Comparator<SRConstPlayerPosition>() {
                    @Override
                    public int compare(SRConstPlayerPosition position1, SRConstPlayerPosition position2) {
                        int pos1 = getPlayerPositionGroupSortIndex(position1);
                        int pos2 = getPlayerPositionGroupSortIndex(position2);

                        return pos1 < pos2 ? -1 : pos1 == pos2 ? 0 : 1;
                    }
                });

                for (SRConstPlayerPosition positionKey : positions) {
                    final PlayerPositionWrapper playerPositionWrapper = teamPlayers.get(positionKey);

                    // Orders each group by ascending shirt number: numbers 12, 1 and 4 end up as
                    // 1, 4, 12.
                    Collections.sort(playerPositionWrapper.players, new Comparator<SRPlayer>() {
                        @Override
                        public int compare(SRPlayer player1, SRPlayer player2) {
                            int number1 = player1.getShirtNumber();
                            int number2 = player2.getShirtNumber();

                            return number1 < number2 ? -1 : number1 == number2 ? 0 : 1;
                        }
                    });
                }

                adapter.setData(positions, teamPlayers);
            } else {
                adapter.setData(team.getTeamSquad());
            }
        } else {
            adapter.setData(team.getTeamSquad());
        }

        changeState(PanelState.READY);
        // With rows, the list is refreshed and shown; with none, the empty view is filled and
        // shown in its place.
        if (adapter.getItemCount() > 0) {
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            populateCustomEmptyView();
        }
    }

    @Override
    public void onSuccess(Enum[] response) {
        updateUI();
    }

    @Override
    public void onError(Throwable error) {
        // A failed squad load leaves the panel in its EMPTY state, without showing the list.
        changeState(PanelState.EMPTY);
    }

    @Override
    public void adapterFinishedDisplayingData(int count, boolean isFiltering, String searchConstraint) {
        // Kept so that populateCustomEmptyView can show the no-search-results text while a query
        // is active.
        this.searchConstraint = searchConstraint;
        changeState(PanelState.READY);
        if (count < 1) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            populateCustomEmptyView();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Filtering has already happened in onQueryTextChange, so submitting only clears focus;
        // returning true marks the submit as handled.
        searchTextView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters on every keystroke. Android's Filter produces its result off the calling thread,
        // and the outcome reaches the panel through adapterFinishedDisplayingData.
        adapter.getFilter().filter(newText);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (searchCloseButton == v) {
            // Clearing the text fires onQueryTextChange with an empty query, which refilters the
            // adapter back to the full list.
            searchTextView.setQuery(null, true);
            searchTextView.clearFocus();
        }
    }

    /**
     * Must be implemented by the host activity; onAttach enforces this.
     */
    public interface SquadPanelDelegate extends BaseTeamPanel.PanelDelegate {
        /**
         * returns player click listener
         */
        OnPlayerClickListener getOnPlayerClickListener();
    }

    /**
     * One position group: the display name taken from the first player of that position, and its
     * players, which updateUI fills and then sorts by shirt number.
     */
    public static class PlayerPositionWrapper {
        public final String positionName;
        public final List<SRPlayer> players;

        private PlayerPositionWrapper(String positionName) {
            this.positionName = positionName;
            this.players = new ArrayList<>();
        }
    }
}
