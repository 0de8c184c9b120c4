package ag.sportradar.android.livescore.menu.interfaces;

import ag.sportradar.android.livescore.menu.items.MenuItem;

import java.util.List;

/**
 * Receives menu items once a data provider has them.
 */
public interface OnMenuDataChangeListener {

    void onMenuDataReady(List<MenuItem> items);
}
