/*
 * Shows a player's statistics as a two-column grid of cards: one optional total card plus one per
 * team that appears in the player's roles, each opening a stats dialog when tapped. onCreate reads
 * the player from the fragment arguments, and requestData and cleanup both rely on it. requestData
 * puts the panel in the loading state and loads the PlayerStatistics group with this panel as
 * callback; cleanup cancels that same group. onSuccess builds the cards in renderData, and onError
 * shows the empty state.
 */
package ag.sportradar.android.livescore.playerdetails.panels;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.BaseFragment;
import ag.sportradar.android.livescore.common.Utils;
import ag.sportradar.android.livescore.playerdetails.PlayerStatsDialog;
import ag.sportradar.android.livescore.playerdetails.adapters.PlayerTeamInfoAdapter;
import ag.sportradar.android.livescore.playerdetails.adapters.SpacingItemDecoration;
import ag.sportradar.android.livescore.playerdetails.items.PlayerTeamItem;
import ag.sportradar.android.livescore.views.SREmptyView;
import ag.sportradar.android.livescore.views.recyclerview.OnItemClickListener;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.models.SRPlayer;
import ag.sportradar.sdk.models.SRPlayerRole;
import ag.sportradar.sdk.models.SRPlayerStatistics;
import ag.sportradar.sdk.models.SRPlayerTeamStatistics;
import ag.sportradar.sdk.models.SRTeamBase;
import ag.sportradar.sdk.propertychange.SRLoadableGroup;
import ag.sportradar.sdk.propertychange.SRPlayerProperties;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerInfoPanel extends BaseFragment implements Callback<Enum[]> {
    private RecyclerView recyclerView;
    private PlayerTeamInfoAdapter adapter;
    private SRPlayer player;
    /**
     * The same group instance goes to both loadProperties and cancelLoading, so the cancel names
     * exactly what was requested.
     */
    private SRLoadableGroup propertiesToLoad
            = new SRLoadableGroup<>(SRPlayerProperties.Loadable.PlayerStatistics);

    @Override
    protected void inflateView(LayoutInflater inflater, LinearLayout container) {
        adapter = new PlayerTeamInfoAdapter();

        // An existing RecyclerView is reused if inflateView runs again, but each run gets a new
        // adapter.
        if (recyclerView == null) {
            recyclerView = new RecyclerView(getContext());
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        int paddingInPx = Utils.convertDpToPixels(10, getResources());
        recyclerView.addItemDecoration(new SpacingItemDecoration(paddingInPx));
        // The padding is asymmetric: with paddingInPx of 20 it is 20 left, 10 top, 10 right and 20
        // bottom.
        recyclerView.setPadding(paddingInPx, paddingInPx/2, paddingInPx/2, paddingInPx);
        recyclerView.setAdapter(adapter);
        container.addView(recyclerView);
    }

    @Override
    protected void requestData() {
        changeState(PanelState.LOADING);
        player.loadProperties(this, propertiesToLoad);
    }

    @Override
    protected void populateEmptyView(SREmptyView emptyView) {
    }

    @Override
    protected void cleanup() {
        player.cancelLoading(this, propertiesToLoad);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Crashlytics.getInstance() != null) {
            Crashlytics.setString("current_screen", "player_details_info");
        }
        player = (SRPlayer) getArguments().getSerializable("sr_args_player");
    }

    private void renderData() {
        // Both statistics and roles must be loaded; if either is missing, the panel shows the
        // empty state.
        if (player.getPlayerStatistics() == null || player.getPlayerRoles() == null) {
            changeState(PanelState.EMPTY);
            return;
        }

        List<SRPlayerRole> playerRoles = player.getPlayerRoles();
        SRPlayerStatistics playerStatistics = player.getPlayerStatistics();

        // Keyed by team id, so a team that appears in several roles is kept once. Roles without a
        // team are skipped. The key set later filters which team statistics get a card.
        Map<Integer, SRTeamBase> teams = new HashMap<>();
        for (SRPlayerRole role : playerRoles) {
            if (role.getTeam() != null && !teams.containsKey(role.getTeam().getTeamId()))
                teams.put(role.getTeam().getTeamId(), role.getTeam());
        }
        // For example, two distinct teams plus a total give 3. No teams and no total give 0, which
        // shows the empty state.
        int count = teams.size();
        if (playerStatistics.getTotal() != null)
            count++;
        if (count < 1) {
            changeState(PanelState.EMPTY);
        } else {
            final List<PlayerTeamItem> displayedItems = new ArrayList<>();
            // The total card comes first and has no team or team statistics, which makes the
            // holder show the info icon.
            if (playerStatistics.getTotal() != null) {
                displayedItems.add(new PlayerTeamItem(
                        getString(R.string.general_stats_total), null, null, playerStatistics.getTotal())
                );
            }

            // Cards follow the order of getTeamStatistics, and only for teams found in the roles
            // map.
            for (SRPlayerTeamStatistics teamStats : playerStatistics.getTeamStatistics()) {
                if (teamStats.getTeam() != null &&
                        teams.containsKey(teamStats.getTeam().getTeamId())) {
                    String suffix = "";
                    if (teamStats.getTeam().getSuffix() != null)
                        suffix = teamStats.getTeam().getSuffix();
                    // With a null or empty suffix the format leaves a trailing space, which trim
                    // removes.
                    String name = String.format("%1$s %2$s", teamStats.getTeam().getName(), suffix);
                    name = name.trim();
                    // A team's overall total goes on the card only when it spans more than one
                    // season; with a single season the total is null.
                    displayedItems.add(new PlayerTeamItem(
                            name, teamStats.getTeam(), teamStats,
                            teamStats.getSeasons().size() > 1 ? teamStats.getTotal() : null));
                }
            }

            if (displayedItems.size() > 0) {
                adapter.setItems(displayedItems);
                // The listener captures displayedItems, so the tapped position indexes the same
                // list the adapter was given.
                adapter.setItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        PlayerStatsDialog dialog = new PlayerStatsDialog();
                        PlayerTeamItem playerItem = displayedItems.get(position);
                        dialog.setStats(playerItem.getTotal(), playerItem.getTeamStats());
                        dialog.show(getFragmentManager(), "PlayerStatsDialog");
                    }
                });
            }

            // READY whenever there is a total or any team statistics entry, whether or not that
            // entry matched a role.
            if (playerStatistics.getTotal() == null && playerStatistics.getTeamStatistics().size() == 0)
                changeState(PanelState.EMPTY);
            else
                changeState(PanelState.READY);
        }
    }

    @Override
    public void onSuccess(Enum[] enums) {
        renderData();
    }

    @Override
    public void onError(Throwable throwable) {
        // A failed load leaves the empty view, and nothing here retries.
        changeState(PanelState.EMPTY);
    }
}
