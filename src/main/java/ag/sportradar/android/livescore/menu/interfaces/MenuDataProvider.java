package ag.sportradar.android.livescore.menu.interfaces;

import ag.sportradar.android.livescore.menu.items.MenuItem;

import java.util.List;

/**
 * What a menu shows: its header and title, the first level (for example the sports) and the
 * second level of a first-level item, and whether the menu follows today's matches for its live
 * counters.
 */
public interface MenuDataProvider {

    int getTitleIcon();

    String getTitle();

    int getHeaderIcon();

    int getHeaderIconLarge();

    String getAppVersion();

    int getLiveIcon();

    void loadFirstLevelMenuItems(OnMenuDataChangeListener listener);

    /**
     * @param firstLevelItem the chosen first-level item, null for menus without a first level
     */
    void loadSecondLevelMenuItems(MenuItem firstLevelItem, OnMenuDataChangeListener listener);

    List<MenuItem> getMenuItemsForGroup(MenuItem group);

    int getHeaderColor();

    void cleanup();

    boolean loadMatchList();
}
