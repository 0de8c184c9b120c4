package ag.sportradar.android.livescore.teamdetails.adapters;

import ag.sportradar.android.livescore.base.PanelBuilder;
import ag.sportradar.android.livescore.base.adapters.PanelPagerAdapter;

import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * One page per panel builder of the team, in the builders' order (see {@link PanelPagerAdapter}).
 */
public class TeamDetailsAdapter extends PanelPagerAdapter {

    public TeamDetailsAdapter(FragmentManager fragmentManager, List<PanelBuilder> panelBuilders) {
        super(fragmentManager, panelBuilders);
    }
}
