/*
 * Checks that the info, line-ups, league table and tennis ranking tabs fill in. tab moves the
 * pager to a position and returns the fragment of the wanted type. Each check then waits until an
 * expected text appears. Texts come flattened from a panel's views, with a label and its value
 * joined by "|". Each await is also given a supplier of the panel's current texts.
 */
package ag.sportradar.android.livescore.matchdetails;

import static ag.sportradar.android.livescore.DetailsTestSupport.await;
import static org.junit.Assert.assertTrue;

import ag.sportradar.android.livescore.DetailsTestSupport;
import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.StartedAppTest;
import ag.sportradar.android.livescore.matchdetails.panels.MatchInfo;
import ag.sportradar.android.livescore.matchdetails.panels.MatchLineups;
import ag.sportradar.android.livescore.matchdetails.panels.MatchLivetable;
import ag.sportradar.android.livescore.matchdetails.panels.MatchTennisRanking;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

/**
 * The info, line-ups, league table and tennis ranking tabs show their data.
 */
public class MatchTabsTest extends StartedAppTest {

    /**
     * Positions differ by sport. For this soccer match 0 is info, 1 the table and 2 the line-ups;
     * for the tennis match 1 is the ranking.
     */
    private static <T extends Fragment> T tab(MatchDetailsActivity activity, int position, Class<T> type) throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position);
        return MatchTimelineTest.panel(activity, type);
    }

    @Test
    public void infoLineupsAndTableOfASoccerMatch() throws Exception {
        MatchDetailsActivity activity = MatchDetailsActivityTest.open(100101);

        final MatchInfo info = tab(activity, 0, MatchInfo.class);
        // Waits for one known row, round 16, before asserting other rows.
        await(() -> DetailsTestSupport.texts(info.getView()).contains("Round|16"), () -> DetailsTestSupport.texts(info.getView()));
        assertTrue(DetailsTestSupport.texts(info.getView()).contains("Tournament|Premier League"));

        final MatchLineups lineups = tab(activity, 2, MatchLineups.class);
        await(() -> DetailsTestSupport.texts(lineups.getView()).contains("Substitutes"), () -> DetailsTestSupport.texts(lineups.getView()));
        String texts = DetailsTestSupport.texts(lineups.getView());
        // Both teams appear in the line-ups, and a player row shows the shirt number and then the
        // name.
        assertTrue(texts, texts.contains("Northbridge FC") && texts.contains("Eastport United"));
        assertTrue(texts, texts.contains("9|Wells, Harry"));

        final MatchLivetable table = tab(activity, 1, MatchLivetable.class);
        final RecyclerView rows = (RecyclerView) table.getView().findViewById(R.id.livetable_row_data);
        // The table must reach exactly four rows, and one of them must name a team of the match.
        await(() -> rows.getAdapter().getItemCount() == 4);
        assertTrue(DetailsTestSupport.rows(rows).toString(), DetailsTestSupport.rows(rows).toString().contains("Northbridge FC"));
    }

    @Test
    public void theRankingOfATennisMatchsPlayers() throws Exception {
        MatchDetailsActivity activity = MatchDetailsActivityTest.open(500101);

        final MatchTennisRanking ranking = tab(activity, 1, MatchTennisRanking.class);
        // Waits on one player's name before reading both ranking rows.
        await(() -> DetailsTestSupport.texts(ranking.getView()).contains("Moreau"), () -> DetailsTestSupport.texts(ranking.getView()));
        String texts = DetailsTestSupport.texts(ranking.getView());
        // Each ranking row is the rank and then the player's name, 4 and 11 here.
        assertTrue(texts, texts.contains("4|Adler, Jonas"));
        assertTrue(texts, texts.contains("11|Moreau, Lucas"));
    }
}
