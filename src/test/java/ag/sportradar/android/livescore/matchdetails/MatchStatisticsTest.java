/*
 * Checks the statistics tab of a soccer match. openStatistics opens the match, moves the pager to
 * item 4 and waits until the list has rows. The tests then compare rows across period tabs,
 * reading each row as "left|label|right". A nested application class swaps in a data provider that
 * filters out yellow cards. The second test runs under it to check that the filter holds for
 * period tabs as well as the whole match.
 */
package ag.sportradar.android.livescore.matchdetails;

import static ag.sportradar.android.livescore.DetailsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import ag.sportradar.android.livescore.DetailsTestSupport;
import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.StartedAppTest;
import ag.sportradar.android.livescore.base.LivescoreApplication;
import ag.sportradar.android.livescore.base.dataproviders.MatchDetailsScreenDataProvider;
import ag.sportradar.android.livescore.matchdetails.panels.MatchStatistics;
import ag.sportradar.sdk.enums.SRConstStatistics;
import ag.sportradar.sdk.models.SRMatchBase;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The statistics tab: the whole match, and each period from its tab.
 */
public class MatchStatisticsTest extends StartedAppTest {

    private static MatchStatistics openStatistics(int matchId) throws Exception {
        MatchDetailsActivity activity = MatchDetailsActivityTest.open(matchId);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(4);
        MatchStatistics statistics = MatchTimelineTest.panel(activity, MatchStatistics.class);
        final RecyclerView list = (RecyclerView) statistics.getView().findViewById(R.id.statistics_list);
        // The adapter starts empty, and polling for a first row keeps the tests from reading
        // before the statistics arrive.
        await(() -> list.getAdapter().getItemCount() > 0);
        return statistics;
    }

    @Test
    public void theStatisticsShowTheWholeMatchAndEachPeriod() throws Exception {
        MatchStatistics statistics = openStatistics(100101);
        RecyclerView list = (RecyclerView) statistics.getView().findViewById(R.id.statistics_list);

        List<String> whole = DetailsTestSupport.rows(list);
        // For the whole match the two sides' yellow cards read 1 and 2.
        assertTrue(whole.toString(), whole.contains("1|Yellow cards|2"));

        LinearLayout tabs = (LinearLayout) statistics.getView().findViewById(R.id.tab_bar);
        // Three tabs: ALL and the two halves, with index 2 being the second half.
        assertEquals(3, tabs.getChildCount());
        assertEquals("ALL", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("2ND HALF", ((TextView) tabs.getChildAt(2)).getText().toString());

        // Clicking a period tab changes the rows of the same RecyclerView, so the same list is
        // read again.
        tabs.getChildAt(2).performClick();
        List<String> secondHalf = DetailsTestSupport.rows(list);
        assertNotEquals(whole, secondHalf);
        // The second half reads 0 and 1, unlike the whole match's 1 and 2.
        assertTrue(secondHalf.toString(), secondHalf.contains("0|Yellow cards|1"));
    }

    /**
     * An app whose match details leave out the yellow cards.
     */
    public static class NoYellowCardsApplication extends LivescoreApplication {
        @Override
        public MatchDetailsScreenDataProvider getMatchDetailsDataProvider() {
            // The provider is changed only in which statistics it filters. The returned list names
            // the statistics to leave out, here yellow cards alone.
            return new MatchDetailsDataProvider() {
                @Override
                public List<SRConstStatistics> getFilteredStatistics(SRMatchBase match) {
                    return Collections.singletonList(SRConstStatistics.STATISTICS_YELLOW_CARDS);
                }
            };
        }
    }

    @Test
    @Config(application = NoYellowCardsApplication.class)
    public void aPeriodTabLeavesOutTheFilteredStatistics() throws Exception {
        MatchStatistics statistics = openStatistics(100101);
        RecyclerView list = (RecyclerView) statistics.getView().findViewById(R.id.statistics_list);
        // Yellow cards must be absent from the whole-match rows first.
        assertFalse(DetailsTestSupport.rows(list).toString().contains("Yellow cards"));

        ((LinearLayout) statistics.getView().findViewById(R.id.tab_bar)).getChildAt(2).performClick();
        List<String> secondHalf = DetailsTestSupport.rows(list);
        // The filter must still apply after switching to the second half.
        assertFalse(secondHalf.toString(), secondHalf.toString().contains("Yellow cards"));
    }
}
