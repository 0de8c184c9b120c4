/*
 * Loads the season top list of each tournament and then shows one page per tournament and list.
 * onCreate starts one load per tournament and pendingLoads counts the answers. After the last
 * answer, or at once when there are no tournaments, showPages fills pages with pairs of tournament
 * id and statistic ordinal and sets up the pager. Each page's fragment passes its pair back to
 * getTopListData, which finds the tournament and ranks its entries with buildTopList, so a list is
 * computed again on every request.
 */
package ag.sportradar.android.livescore.tournamentdetails;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.common.Consts;
import ag.sportradar.android.livescore.tournamentdetails.fragments.TopListFragment;
import ag.sportradar.android.livescore.tournamentdetails.items.TopListItem;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.enums.SRConstPlayerStat;
import ag.sportradar.sdk.models.SRTopListItem;
import ag.sportradar.sdk.models.SRTournament;
import ag.sportradar.sdk.propertychange.SRTournamentProperties;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Top lists (goals, assists, cards) of a tournament's current season, started with the unique
 * tournament id ("sr_args_unique_tournamentid"). It loads the season top list of each season
 * tournament of it, then shows one TopListFragment page per tournament and list; a page asks for
 * its entries with the tournament id (statistics context) and the player statistic (statistics
 * type, the SRConstPlayerStat ordinal; YELLOW_CARDS stands for all cards).
 */
public class TopListActivity extends TournamentPagesActivity implements TopListFragment.TopListDataProvider {

    /**
     * The lists offered, where the sport has the statistic.
     */
    private static final List<SRConstPlayerStat> LISTS = Arrays.asList(SRConstPlayerStat.GOALS, SRConstPlayerStat.ASSISTS, SRConstPlayerStat.YELLOW_CARDS);

    /**
     * One entry per page: index 0 holds the tournament id and index 1 the SRConstPlayerStat
     * ordinal; the pager reads an entry by position.
     */
    private final List<int[]> pages = new ArrayList<>();
    private int pendingLoads;

    /**
     * An error counts as an answer too, so a failed load cannot keep the pages from showing.
     */
    private final Callback<Enum[]> topListCallback = new Callback<Enum[]>() {
        @Override
        public void onSuccess(Enum[] enums) {
            loadFinished();
        }

        @Override
        public void onError(Throwable throwable) {
            loadFinished();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.string.options_menu_toplists);

        // Uses tournaments as they stand after super.onCreate and sets the count before any load
        // starts; with no tournaments the fallback page appears at once.
        pendingLoads = tournaments.size();
        if (pendingLoads == 0) {
            showPages();
        } else {
            // A copy is iterated, so changes to tournaments while the loads start cannot disturb
            // the loop.
            for (SRTournament tournament : new ArrayList<>(tournaments)) {
                tournament.loadProperties(topListCallback, SRTournamentProperties.Loadable.TopList);
            }
        }

        trackShown(Consts.MIXPANEL_EVENT_TORNAMENT_TOPLIST_SHOWN);
    }

    @Override
    protected void onDestroy() {
        for (SRTournament tournament : tournaments) {
            tournament.cancelLoading(topListCallback, SRTournamentProperties.Loadable.TopList);
        }
        super.onDestroy();
    }

    /**
     * Every season tournament of the unique tournament gets its lists loaded.
     */
    @Override
    protected boolean hasPages(SRTournament tournament) {
        return true;
    }

    private void loadFinished() {
        pendingLoads--;
        // No pager is set up once the activity is finishing.
        if (pendingLoads <= 0 && !isFinishing()) {
            showPages();
        }
    }

    /**
     * One page per tournament and list that has entries; a single (empty) goals page when none
     * has.
     */
    private void showPages() {
        pages.clear();
        // A list is ranked here only to test for entries. With tournament A having goals and cards
        // and tournament B only goals, the pages are A goals, A cards and B goals.
        for (SRTournament tournament : tournaments) {
            for (SRConstPlayerStat stat : LISTS) {
                if (!buildTopList(tournament, stat).isEmpty()) {
                    pages.add(new int[]{tournament.getTournamentId(), stat.ordinal()});
                }
            }
        }
        if (pages.isEmpty()) {
            // The fallback page takes the first tournament, or -1 when there is none;
            // getTopListData finds no tournament for -1 and returns an empty list.
            pages.add(new int[]{tournaments.isEmpty() ? -1 : tournaments.get(0).getTournamentId(), SRConstPlayerStat.GOALS.ordinal()});
        }
        showPager(new TopListsAdapter(getSupportFragmentManager()));
    }

    @Override
    public List<TopListDataItem> getTopListData(int category, int type) {
        // A type outside the enum's ordinals, or a category that matches no tournament id, yields
        // an empty list.
        if (type < 0 || type >= SRConstPlayerStat.values().length) {
            return new ArrayList<>();
        }
        for (SRTournament tournament : tournaments) {
            if (tournament.getTournamentId() == category) {
                return buildTopList(tournament, SRConstPlayerStat.values()[type]);
            }
        }
        return new ArrayList<>();
    }

    /**
     * The players of the tournament's top list with a value for the statistic, highest first (ties
     * by name). For cards the value is all cards, with the red ones breaking ties.
     */
    static List<TopListDataItem> buildTopList(SRTournament tournament, SRConstPlayerStat stat) {
        List<TopListDataItem> result = new ArrayList<>();
        List<SRTopListItem> topList = tournament.getTopList();
        if (topList == null) {
            return result;
        }
        // For cards, the three counts are kept on the item and the row uses the cards view type.
        final boolean cards = stat == SRConstPlayerStat.YELLOW_CARDS;
        for (SRTopListItem entry : topList) {
            Map<SRConstPlayerStat, Integer> values = entry.getValues();
            // Entries without values, or with neither a player nor a team, are skipped.
            if (values == null || (entry.getPlayer() == null && entry.getTeam() == null)) {
                continue;
            }
            TopListDataItem item = new TopListDataItem(entry.getPlayer(), entry.getTeam());
            if (cards) {
                item.yellowCards = valueOf(values, SRConstPlayerStat.YELLOW_CARDS);
                item.yellowRedCards = valueOf(values, SRConstPlayerStat.YELLOW_RED_CARDS);
                item.redCards = valueOf(values, SRConstPlayerStat.RED_CARDS);
                item.value = item.yellowCards + item.yellowRedCards + item.redCards;
                item.viewType = TopListItem.VIEW_ITEM_TOPLIST_CARDS;
            } else {
                item.value = valueOf(values, stat);
            }
            // Only a positive value is listed, so a player without goals has no goals row.
            if (item.value > 0) {
                result.add(item);
            }
        }
        Collections.sort(result, new Comparator<TopListDataItem>() {
            @Override
            public int compare(TopListDataItem lhs, TopListDataItem rhs) {
                // Example: 3 yellow plus 1 red and 4 yellow both give 4; the first ranks higher
                // because red and yellow-red cards break the tie before names, which are compared
                // ignoring case.
                int compare = rhs.value - lhs.value;
                if (compare == 0 && cards) {
                    compare = (rhs.redCards + rhs.yellowRedCards) - (lhs.redCards + lhs.yellowRedCards);
                }
                if (compare == 0) {
                    compare = nameOf(lhs).compareToIgnoreCase(nameOf(rhs));
                }
                return compare;
            }
        });
        return result;
    }

    private static int valueOf(Map<SRConstPlayerStat, Integer> values, SRConstPlayerStat stat) {
        Integer value = values.get(stat);
        // A statistic missing from the map counts as zero.
        return value != null ? value : 0;
    }

    private static String nameOf(TopListDataItem item) {
        // Ties sort by the player's name, then the team's name, then an empty string.
        if (item.player != null && item.player.getFullname() != null) {
            return item.player.getFullname();
        }
        return item.team != null && item.team.getName() != null ? item.team.getName() : "";
    }

    private String listName(int statOrdinal) {
        // Any ordinal other than assists or cards gets the goals title.
        SRConstPlayerStat stat = SRConstPlayerStat.values()[statOrdinal];
        switch (stat) {
            case ASSISTS:
                return getResources().getString(R.string.toplist_assists);
            case YELLOW_CARDS:
                return getResources().getString(R.string.toplist_cards);
            default:
                return getResources().getString(R.string.toplist_goals);
        }
    }

    private class TopListsAdapter extends FragmentStatePagerAdapter {

        TopListsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // The pair goes to the fragment as statistics category and statistics type, which are
            // the two values getTopListData receives.
            args.putInt(Consts.ARG_STATISTICS_CATEGORY, pages.get(position)[0]);
            args.putInt(Consts.ARG_STATISTICS_TYPE, pages.get(position)[1]);
            TopListFragment fragment = new TopListFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String name = listName(pages.get(position)[1]);
            // The tournament name is added only when there is more than one tournament, and a page
            // whose id matches none, such as the -1 fallback, shows the list name alone.
            if (tournaments.size() > 1) {
                for (SRTournament tournament : tournaments) {
                    if (tournament.getTournamentId() == pages.get(position)[0]) {
                        return tournament.getName() + " - " + name;
                    }
                }
            }
            return name;
        }
    }
}
