/*
 * Builds the tab list for the player screen. For an SRPlayer it returns one builder that creates a
 * PlayerInfoPanel with the player in its arguments and is selected by default. For any other
 * object, null included, the list is empty. The header is always reported as having info.
 */
package ag.sportradar.android.livescore.playerdetails;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.PanelBuilder;
import ag.sportradar.android.livescore.base.dataproviders.PlayerDetailsScreenDataProvider;
import ag.sportradar.android.livescore.playerdetails.panels.PlayerInfoPanel;
import ag.sportradar.sdk.models.SRObject;
import ag.sportradar.sdk.models.SRPlayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Default player screen: one info tab with the player's statistics, and the facts in the header.
 */
public class PlayerDetailsDataProvider implements PlayerDetailsScreenDataProvider {

    @Override
    public List<PanelBuilder> getPanels(SRObject obj) {
        List<PanelBuilder> panels = new ArrayList<>();
        if (obj instanceof SRPlayer) {
            // Final so the anonymous builder can capture it.
            final SRPlayer player = (SRPlayer) obj;
            panels.add(new PanelBuilder() {
                @Override
                public Fragment buildPanel() {
                    Fragment fragment = new PlayerInfoPanel();
                    Bundle args = new Bundle();
                    // The player goes into the fragment's arguments Bundle, not a field, so it
                    // survives when the system recreates the fragment.
                    args.putSerializable("sr_args_player", player);
                    fragment.setArguments(args);
                    return fragment;
                }

                @Override
                public int getPanelIcon() {
                    return R.drawable.ico_info;
                }

                @Override
                public boolean isSelectedByDefault() {
                    return true;
                }

                @Override
                public SpecificPanelType getType() {
                    return SpecificPanelType.NONE;
                }
            });
        }
        // Empty, never null, when obj is not a player.
        return panels;
    }

    @Override
    public boolean hasHeaderInfo() {
        return true;
    }
}
