/*
 * Checks that today's soccer list and the menu's Matches counter keep up with the matches as the
 * test server's clock moves, and that pre-match odds appear and open a link when the settings
 * enable them. The live test snapshots each match's score and status, advances the server clock by
 * 15 minutes, and polls the SDK until some match differs. It then polls the UI until the rows and
 * the counter agree with the SDK's current data. The odds test sets an app key by system property
 * before startApp, and feeds a settings JSON after startApp but before the activity opens.
 * tearDown clears that property and resets the SDK.
 */
package ag.sportradar.android.livescore;

import static ag.sportradar.android.livescore.AppListsTestSupport.awaitUi;
import static ag.sportradar.android.livescore.AppListsTestSupport.fragment;
import static ag.sportradar.android.livescore.AppListsTestSupport.menuList;
import static ag.sportradar.android.livescore.AppListsTestSupport.row;
import static ag.sportradar.android.livescore.AppListsTestSupport.rowWithText;
import static ag.sportradar.android.livescore.AppListsTestSupport.shownTexts;
import static ag.sportradar.android.livescore.AppListsTestSupport.texts;
import static ag.sportradar.android.livescore.AppListsTestSupport.todaysMatches;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.base.LivescoreApplication;
import ag.sportradar.android.livescore.base.config.SRLivescoreSettings;
import ag.sportradar.android.livescore.matchlist.MatchesActivity;
import ag.sportradar.android.livescore.matchlist.fragments.DayMatchListFragment;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRMatchBase;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Today's rows and the menu's live counters follow the live matches as the stand-in's clock
 * moves on. With odds in the settings, rows of matches not started show the three-way odds,
 * and a tap on one opens the bookmaker's link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LivescoreApplication.class, qualifiers = AppListsTestSupport.PHONE)
public class MatchListLiveAndOddsTest {

    @After
    public void tearDown() throws Exception {
        // System properties are shared across the whole JVM, so clearing the key keeps it from
        // reaching a later test's app start.
        System.clearProperty(LivescoreApplication.APP_KEY_PROPERTY);
        TestSupport.resetSdk();
    }

    /**
     * The day fragment is added after the activity starts, so it is awaited before its match list
     * is returned.
     */
    private static RecyclerView todaysList(final MatchesActivity activity) throws Exception {
        awaitUi(() -> fragment(activity.getSupportFragmentManager(), DayMatchListFragment.class) != null);
        return (RecyclerView) fragment(activity.getSupportFragmentManager(), DayMatchListFragment.class).getView().findViewById(R.id.lvMatches);
    }

    /**
     * "score status" of each match by its home team.
     */
    private static Map<String, String> states(List<SRMatchBase> matches) {
        // Keys are home team names, so a later match with the same home team overwrites an earlier
        // entry. Each value is the score and the status id, e.g. "2 : 1 7" for a 2–1 result with
        // status id 7. With no result, the score part is empty and the value is " 7".
        Map<String, String> states = new HashMap<>();
        for (SRMatchBase match : matches) {
            String score = match.getResult() != null ? match.getResult().getTeam1Int() + " : " + match.getResult().getTeam2Int() : "";
            states.put(match.getTeam1().getName(), score + " " + match.getStatus().getId());
        }
        return states;
    }

    @Test
    public void liveRowsAndCountersFollowTheMatches() throws Exception {
        AppListsTestSupport.startApp();
        final MatchesActivity activity = AppListsTestSupport.startMatchesActivity().get();
        final View root = activity.getWindow().getDecorView();
        final RecyclerView list = todaysList(activity);
        final RecyclerView menu = menuList(activity);
        awaitUi(() -> shownTexts(root, list).contains("FC Rheinfeld"));
        // This snapshot is taken before the clock moves, as the baseline for spotting changes.
        final Map<String, String> before = states(todaysMatches(SRConstSports.SPORT_SOCCER));

        // a quarter of an hour on, some live match has a new score or period (none of today's
        // soccer scripts has a longer pause between its goals, cards, breaks and ends)
        TestSupport.server().advanceClock(Duration.ofMinutes(15));
        // The list is filled inside the poll and cleared at each attempt, so afterwards it holds
        // only the matches found changed by the last, successful poll.
        final List<SRMatchBase> changed = new ArrayList<>();
        awaitUi(() -> {
            changed.clear();
            for (SRMatchBase match : todaysMatches(SRConstSports.SPORT_SOCCER)) {
                // Wrapping one match in List.of reuses states for the same format. A home team
                // absent from the snapshot gives null, which never equals a string, so that match
                // counts as changed.
                if (!states(List.of(match)).get(match.getTeam1().getName()).equals(before.get(match.getTeam1().getName()))) {
                    changed.add(match);
                }
            }
            return !changed.isEmpty();
        }, 40000);

        // the rows show the matches as they are now
        for (final SRMatchBase match : changed) {
            awaitUi(() -> {
                // row may return null while the match's row is not yet shown, in which case the
                // poll retries.
                View row = row(root, list, match.getTeam1().getName());
                String score = match.getResult().getTeam1Int() + " : " + match.getResult().getTeam2Int();
                return row != null && texts(row).contains(score)
                        && (!match.isEndedMatch() || texts(row).contains("ENDED"));
            }, 40000);
        }

        // and the menu counts the live ones of all
        awaitUi(() -> {
            // The expected counter text depends on the live count. With any live match it is
            // "Matches", live, "/", total, e.g. 3 live of 10 gives [Matches, 3, /, 10]. With none
            // it is [Matches, 10].
            List<SRMatchBase> matches = todaysMatches(SRConstSports.SPORT_SOCCER);
            int live = 0;
            for (SRMatchBase match : matches) {
                live += match.isLiveMatch() ? 1 : 0;
            }
            List<String> expected = live > 0 ? List.of("Matches", String.valueOf(live), "/", String.valueOf(matches.size()))
                    : List.of("Matches", String.valueOf(matches.size()));
            // The whole text list of the menu row must match, not just contain the numbers.
            return texts(row(root, menu, "Matches")).equals(expected);
        }, 40000);
    }

    @Test
    public void oddsShowOnRowsAndOpenTheBookmaker() throws Exception {
        // the app whose settings give a bookmaker
        System.setProperty(LivescoreApplication.APP_KEY_PROPERTY, "push-app-key");
        AppListsTestSupport.startApp();
        // The settings are given after startApp and before the activity opens. They enable
        // pre-match odds and give a link template whose placeholder is filled per outcome, as the
        // asserted link below shows.
        SRLivescoreSettings.getInstance().setup(new JSONObject()
                .put("prematch_odds_enabled", true)
                .put("prematch_odds_deeplink", "https://bookmaker.invalid/bet/{bookmaker_id}"));
        final MatchesActivity activity = AppListsTestSupport.startMatchesActivity().get();
        final View root = activity.getWindow().getDecorView();
        final RecyclerView list = todaysList(activity);

        // Northbridge - Eastport starts in two hours
        awaitUi(() -> {
            // The result of shownTexts is unused. Only the row lookup and the odds layout's
            // visibility decide this poll.
            shownTexts(root, list);
            View row = rowWithText(list, "Northbridge FC");
            return row != null && row.findViewById(R.id.layoutPrematchOdds).getVisibility() == View.VISIBLE;
        });
        View row = rowWithText(list, "Northbridge FC");
        List<String> odds = texts(row.findViewById(R.id.layoutPrematchOdds));
        // The odds layout holds six texts: labels at indexes 0, 2 and 4, which must be 1, X and 2,
        // each followed by another text.
        assertEquals(odds.toString(), 6, odds.size());
        assertEquals(List.of("1", "X", "2"), List.of(odds.get(0), odds.get(2), odds.get(4)));
        // a match under way shows none
        assertEquals(View.GONE, rowWithText(list, "Kingsford City").findViewById(R.id.layoutPrematchOdds).getVisibility());

        // Tapping the draw cell must start an ACTION_VIEW intent carrying the filled-in template.
        row.findViewById(R.id.layoutPrematchOddsDraw).performClick();
        // Robolectric records started activities instead of launching them. getNextStartedActivity
        // returns the recorded intent.
        Intent bet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bet.getAction());
        assertEquals("https://bookmaker.invalid/bet/1-100104", bet.getDataString());
    }
}
