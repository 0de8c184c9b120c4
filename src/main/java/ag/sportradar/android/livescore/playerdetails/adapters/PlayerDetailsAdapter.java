package ag.sportradar.android.livescore.playerdetails.adapters;

import ag.sportradar.android.livescore.base.PanelBuilder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per panel builder of the player, in the builders' order. The tabs show icons, so pages
 * have no titles.
 */
public class PlayerDetailsAdapter extends FragmentStatePagerAdapter {

    private final List<PanelBuilder> panelBuilders;

    public PlayerDetailsAdapter(FragmentManager fragmentManager, List<PanelBuilder> panelBuilders) {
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
}
