/*
 * Checks the timeline panel of the match details screen for three match ids. Each test opens a
 * match, then waits through the shared panel helper for a MatchTimeline fragment whose view
 * exists. It then reads that view's RecyclerView rows as strings through DetailsTestSupport. Row
 * order is checked by comparing the indices that indexOf returns for substrings. The live test
 * moves the server clock on and then waits, because new events reach the list and header only
 * after a later poll.
 */
package ag.sportradar.android.livescore.matchdetails;

import static ag.sportradar.android.livescore.DetailsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.DetailsTestSupport;
import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.StartedAppTest;
import ag.sportradar.android.livescore.matchdetails.panels.MatchTimeline;
import ag.sportradar.android.livescore.matchdetails.panels.MatchTimelinePrematchLayout;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.time.Duration;

import java.util.List;

import org.junit.Test;

/**
 * The timeline tab: the events of a match, newest first, and the pre-match card of a match not
 * started, which leads to the notifications tab.
 */
public class MatchTimelineTest extends StartedAppTest {

    /**
     * Waits until a fragment of the given class is attached and has a view, then searches again to
     * return it, because await only reports a boolean. The null return is reached only if the
     * second pass finds no such fragment.
     */
    static <T extends Fragment> T panel(final MatchDetailsActivity activity, final Class<T> type) throws Exception {
        await(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // A fragment without a view has no tree to search yet, so it must not count as
                // found.
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void theTimelineListsTheEventsNewestFirst() throws Exception {
        MatchDetailsActivity activity = MatchDetailsActivityTest.open(100101);
        MatchTimeline timeline = panel(activity, MatchTimeline.class);
        final RecyclerView list = DetailsTestSupport.find(timeline.getView(), RecyclerView.class);
        // The adapter fills after the data arrives; reading rows earlier would make both lookups
        // below return -1.
        await(() -> list.getAdapter().getItemCount() > 0);

        List<String> rows = DetailsTestSupport.rows(list);
        // indexOf matches by substring, so each pattern only has to appear somewhere inside one
        // row.
        int firstGoal = indexOf(rows, "1 - 0|Wells, Harry");
        int penalty = indexOf(rows, "2 - 1|Mason, Jack (P)");
        // Newest first means the later penalty has the smaller index, e.g. penalty at row 1 and
        // first goal at row 4 passes because 1 < 4. Both indices are required to be at least 0,
        // since a missing penalty (-1) would otherwise pass the comparison.
        assertTrue(rows.toString(), firstGoal >= 0 && penalty >= 0 && penalty < firstGoal);
        assertTrue(rows.toString(), indexOf(rows, "Pike, Joel / Grant, Leon") >= 0);
    }

    @Test
    public void aLiveMatchsTimelineAndHeaderFollowItsNewEvents() throws Exception {
        MatchDetailsActivity activity = MatchDetailsActivityTest.open(100102);
        MatchTimeline timeline = panel(activity, MatchTimeline.class);
        final RecyclerView list = DetailsTestSupport.find(timeline.getView(), RecyclerView.class);
        // Waits for the first goal, then checks that the later scorer is absent, so the check
        // after the clock moves proves an update rather than the initial load.
        await(() -> indexOf(DetailsTestSupport.rows(list), "1 - 0|Stone, Max") >= 0);
        assertEquals(-1, indexOf(DetailsTestSupport.rows(list), "Lowe, Callum"));

        // the away goal at 24:30 of the script; the SDK polls the live feed every 10 s
        TestSupport.server().advanceClock(Duration.ofMinutes(5));
        // A 30 s limit, longer than the default, leaves time for the advanced clock to cause a
        // poll and its answer; the second lambda supplies the current rows as the failure message.
        await(() -> indexOf(DetailsTestSupport.rows(list), "1 - 1|Lowe, Callum") >= 0, () -> DetailsTestSupport.rows(list).toString(), 30000);
        final TextView score = (TextView) activity.findViewById(R.id.match_score);
        // The header score must follow the same event, so a new event has to reach both the
        // timeline and the score view.
        await(() -> "1 : 1".equals(score.getText().toString()), () -> score.getText().toString());
    }

    @Test
    public void thePrematchCardOfAMatchNotStartedOpensTheNotificationsTab() throws Exception {
        MatchDetailsActivity activity = MatchDetailsActivityTest.open(100104);
        MatchTimeline timeline = panel(activity, MatchTimeline.class);
        // A match not started must show the pre-match card inside the timeline's view, hence the
        // null check before it is clicked.
        MatchTimelinePrematchLayout card = DetailsTestSupport.find(timeline.getView(), MatchTimelinePrematchLayout.class);
        assertNotNull(card);

        card.performClick();

        // The click must switch the details ViewPager to its item 5.
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /**
     * Returns the index of the first row that contains text, or -1 if none does; the order
     * assertions compare these first hits.
     */
    private static int indexOf(List<String> rows, String text) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }
}
