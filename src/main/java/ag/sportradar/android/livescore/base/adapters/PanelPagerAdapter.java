package ag.sportradar.android.livescore.base.adapters;

import ag.sportradar.android.livescore.base.PanelBuilder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a details screen (match, team, player): one page per panel builder, in the builders'
 * order. The tabs show icons, so pages have no titles.
 */
public class PanelPagerAdapter extends FragmentStatePagerAdapter {

    private final List<PanelBuilder> panelBuilders;

    public PanelPagerAdapter(FragmentManager fragmentManager, List<PanelBuilder> panelBuilders) {
        super(fragmentManager);
        this.panelBuilders = panelBuilders != null ? new ArrayList<>(panelBuilders) : new ArrayList<PanelBuilder>();
    }

    @Override
    public Fragment getItem(int position) {
        return panelBuilders.get(position).buildPanel();
    }

    @Override
    public int getCount() {
        return panelBuilders.size();
    }

    /**
     * Position of the first panel selected by default, 0 when none is.
     */
    public int getDefaultPanelPosition() {
        for (int i = 0; i < panelBuilders.size(); i++) {
            if (panelBuilders.get(i).isSelectedByDefault()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Position of the first panel of the type, -1 when there is none.
     */
    public int getPanelTypePosition(PanelBuilder.SpecificPanelType type) {
        for (int i = 0; i < panelBuilders.size(); i++) {
            if (panelBuilders.get(i).getType() == type) {
                return i;
            }
        }
        return -1;
    }
}
