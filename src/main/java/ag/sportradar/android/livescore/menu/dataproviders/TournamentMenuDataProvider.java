/*
 * Supplies the menu for a single-tournament screen: there is never a first level, and the second
 * level holds one matches item for the tournament field, or nothing while that field is null. The
 * field is protected and not assigned in this class, so it has to be set before
 * loadSecondLevelMenuItems for the item to appear. loadMatchList returns false here, and the
 * header uses the app icon.
 */
package ag.sportradar.android.livescore.menu.dataproviders;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.SRLivescore;
import ag.sportradar.android.livescore.menu.interfaces.MenuDataProvider;
import ag.sportradar.android.livescore.menu.interfaces.OnMenuDataChangeListener;
import ag.sportradar.android.livescore.menu.items.MenuItem;
import ag.sportradar.sdk.models.SRTournamentBase;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * @class TournamentMenuDataProvider
 * @description Data provider for matches by tournament
 */

public class TournamentMenuDataProvider implements MenuDataProvider {

    protected SRLivescore app;
    protected SRTournamentBase tournament;

    public TournamentMenuDataProvider(@NonNull SRLivescore application) {

        app = application;
    }

    @Override
    public int getTitleIcon() {

        return 0;
    }

    @Override
    public String getTitle() {

        return null;
    }

    @Override
    public int getHeaderIcon() {

        return R.drawable.ico_app;
    }

    @Override
    public int getHeaderIconLarge() {

        return 0;
    }

    @Override
    public int getLiveIcon() {

        return 0;
    }

    @Override
    public String getAppVersion() {

        return app.getVersion();
    }

    @Override
    public void loadFirstLevelMenuItems(OnMenuDataChangeListener listener) {

        // A fresh empty list on each call, so this menu never has first-level items.
        listener.onMenuDataReady(new ArrayList<MenuItem>());
    }

    /**
     * Shared across calls: cleared and refilled, so lists passed to listeners earlier change too.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    @Override
    public void loadSecondLevelMenuItems(MenuItem firstLevelItem, OnMenuDataChangeListener listener) {

        menuItems.clear();

        // The firstLevelItem argument is ignored; only the tournament field decides what is
        // returned.
        if (tournament != null) {

            MenuItem matches = new MenuItem(app.getResources().getString(R.string.general_matches));
            // Tagged TOURNAMENT rather than MATCHES, and carries the tournament instead of a sport
            // as its data.
            matches.setDataType(MenuItem.DataType.TOURNAMENT);
            matches.setData(tournament);
            matches.setIcon(R.drawable.ico_calendar);
            matches.setSelectedByDefault(true);

            menuItems.add(matches);
        }

        listener.onMenuDataReady(menuItems);
    }

    @Override
    public List<MenuItem> getMenuItemsForGroup(MenuItem group) {

        return new ArrayList<>();
    }

    @Override
    public int getHeaderColor() {

        return 0;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public boolean loadMatchList() {

        return false;
    }
}
