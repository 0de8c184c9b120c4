package ag.sportradar.android.livescore.menu;

import ag.sportradar.android.livescore.base.SRLivescore;
import ag.sportradar.android.livescore.menu.interfaces.MenuDataProvider;
import ag.sportradar.android.livescore.menu.interfaces.OnMenuGlobalListener;
import ag.sportradar.android.livescore.menu.items.MenuItem;
import ag.sportradar.sdk.SRMatchList;
import ag.sportradar.sdk.interfaces.ISRMatchListCallback;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRSport;
import ag.sportradar.sdk.models.SRTournament;
import ag.sportradar.sdk.models.SRTournamentBase;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.List;

/**
 * Base of the drawer menus. It takes its items from the app's menu data provider, reports taps to
 * the hosting activity (an OnMenuGlobalListener) and, when the provider asks for it, follows
 * today's matches so that the items can show live and total match counts.
 */
public abstract class BaseMenu extends Fragment implements ISRMatchListCallback {

    protected SRLivescore app;
    protected MenuDataProvider dataProvider;
    protected OnMenuGlobalListener listener;

    private SRMatchList matchList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        app = (SRLivescore) context.getApplicationContext();
        if (dataProvider == null) {
            dataProvider = app.getMenuDataProvider();
        }
        if (getActivity() instanceof OnMenuGlobalListener) {
            listener = (OnMenuGlobalListener) getActivity();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (matchList == null && dataProvider != null && dataProvider.loadMatchList()) {
            // today's matches of every sport
            matchList = new SRMatchList(this, null, 0, 0);
        }
    }

    @Override
    public void onDestroyView() {
        if (matchList != null) {
            matchList.destroy();
            matchList = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataProvider != null) {
            dataProvider.cleanup();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Marks the first-level items (sports) that have a live match, and gives the second-level
     * items of a sport or a tournament the number of its live matches (extra text 1) and of all
     * its matches (extra text 2); items with other data are left alone.
     */
    protected void updateCounters(List<SRMatchBase> matches, @Nullable List<MenuItem> firstLevel, @Nullable List<MenuItem> secondLevel) {
        if (matches == null) {
            return;
        }
        if (firstLevel != null) {
            for (MenuItem item : firstLevel) {
                if (item != null && item.getData() instanceof SRSport) {
                    int[] counts = count(matches, item.getData());
                    item.setLive(counts[1] > 0);
                }
            }
        }
        if (secondLevel != null) {
            for (MenuItem item : secondLevel) {
                if (item == null || !(item.getData() instanceof SRSport || item.getData() instanceof SRTournamentBase)) {
                    continue;
                }
                int[] counts = count(matches, item.getData());
                item.setLive(counts[1] > 0);
                item.setExtraText1(counts[1] > 0 ? String.valueOf(counts[1]) : null);
                item.setExtraText2(counts[0] > 0 ? String.valueOf(counts[0]) : null);
            }
        }
    }

    /**
     * @return {all matches, live matches} of the sport or tournament
     */
    private static int[] count(List<SRMatchBase> matches, Object data) {
        int total = 0;
        int live = 0;
        for (SRMatchBase match : matches) {
            if (match != null && belongsTo(match, data)) {
                total++;
                if (match.isLiveMatch()) {
                    live++;
                }
            }
        }
        return new int[]{total, live};
    }

    private static boolean belongsTo(SRMatchBase match, Object data) {
        if (data instanceof SRSport) {
            return match.getSportId() != null && match.getSportId() == ((SRSport) data).getSportId();
        }
        SRTournamentBase tournament = (SRTournamentBase) data;
        if (match.getTournamentId() == tournament.getTournamentId()) {
            return true;
        }
        return tournament instanceof SRTournament
                && ((SRTournament) tournament).getUniqeTournamentId() > 0
                && match.getUniqueTournamentId() == ((SRTournament) tournament).getUniqeTournamentId();
    }
}
