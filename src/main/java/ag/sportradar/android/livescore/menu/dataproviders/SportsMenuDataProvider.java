/*
 * Supplies the navigation menu's items when sports are the first level: one item per sport from
 * the app's data provider, built once and cached, then a single matches item for whichever sport
 * is chosen. Both load methods pass their result to the listener before returning. Calls after the
 * first reuse the same list objects, so a list handed out earlier changes on the next call.
 * Choosing a sport also sends an analytics event. Most title and header getters return 0 or null,
 * and loadMatchList returns true.
 */
package ag.sportradar.android.livescore.menu.dataproviders;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.SRLivescore;
import ag.sportradar.android.livescore.common.SportHelper;
import ag.sportradar.android.livescore.menu.interfaces.MenuDataProvider;
import ag.sportradar.android.livescore.menu.interfaces.OnMenuDataChangeListener;
import ag.sportradar.android.livescore.menu.items.MenuItem;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRSport;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportsMenuDataProvider implements MenuDataProvider {

    protected SRLivescore app;

    public SportsMenuDataProvider(@NonNull SRLivescore application) {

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

        return R.drawable.ico_menu;
    }

    @Override
    public int getHeaderIconLarge() {

        return 0;
    }

    @Override
    public String getAppVersion() {

        return app.getVersion();
    }

    @Override
    public int getLiveIcon() {

        return R.drawable.ico_live_indicator;
    }

    /**
     * Filled only while empty, so the sport list is read once per instance; if the source returns
     * no sports, the next call tries again.
     */
    private List<MenuItem> firstLevel = new ArrayList<>();
    /**
     * Reused by every second-level load: cleared and refilled each time, so a list passed to a
     * listener earlier changes with it.
     */
    private List<MenuItem> generalItems = new ArrayList<>();

    @Override
    public void loadFirstLevelMenuItems(OnMenuDataChangeListener listener) {

        if (firstLevel.size() < 1) {

            for (SRSport sport : app.getAppDataProvider().getSports()) {

                MenuItem item = new MenuItem(sport.getName());
                item.setIcon(SportHelper.getSportIcon(sport.getSportId()));
                // select by default soccer
                item.setSelectedByDefault(
                        sport.getSportId().getSportId() == SRConstSports.SPORT_SOCCER.getSportId());
                // The sport is stored as the item's data so that loadSecondLevelMenuItems can
                // recognise it with instanceof SRSport.
                item.setData(sport);

                firstLevel.add(item);
            }
        }

        // Called even when no sports were found, in which case it receives an empty list.
        listener.onMenuDataReady(firstLevel);
    }

    @Override
    public void loadSecondLevelMenuItems(MenuItem firstLevelItem, OnMenuDataChangeListener listener) {

        generalItems.clear();

        // Any item whose data is not an SRSport yields an empty list, but the listener is still
        // called.
        if (firstLevelItem.getData() instanceof SRSport) {

            SRSport sport = (SRSport) firstLevelItem.getData();

            Map<String, String> analyticsArgs = new HashMap<>();
            // Concatenating with an empty string turns the numeric id into its decimal text, e.g.
            // 1 becomes "1".
            analyticsArgs.put("Sport ID", "" + sport.getSportId().getSportId());

            // Sent on every call with a sport, including when the same sport is chosen again.
            app.trackAnalyticsData(null, "Menu Sport Changed", analyticsArgs);

            MenuItem matches = new MenuItem(app.getResources().getString(R.string.general_matches));
            matches.setDataType(MenuItem.DataType.MATCHES);
            matches.setIcon(R.drawable.ico_calendar);
            matches.setData(sport);
            // The sport's only second-level entry, so it is always the default selection.
            matches.setSelectedByDefault(true);

            generalItems.add(matches);
        }

        listener.onMenuDataReady(generalItems);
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

        return true;
    }
}
