/*
 * Drives the drawer of a started MatchesActivity under Robolectric and checks what its sports list
 * and menu list show and where taps on them lead. Each test starts the app and then the activity
 * through AppListsTestSupport. It uses awaitUi to poll until the asynchronously loaded rows
 * appear, and reads the visible row texts with shownTexts. It then clicks rows and asserts on the
 * menu, the toolbar or the fragments in the support fragment manager. The SDK is reset after every
 * test, so each test must start the app itself before starting the activity.
 */
package ag.sportradar.android.livescore;

import static ag.sportradar.android.livescore.AppListsTestSupport.awaitUi;
import static ag.sportradar.android.livescore.AppListsTestSupport.find;
import static ag.sportradar.android.livescore.AppListsTestSupport.fragment;
import static ag.sportradar.android.livescore.AppListsTestSupport.menuList;
import static ag.sportradar.android.livescore.AppListsTestSupport.row;
import static ag.sportradar.android.livescore.AppListsTestSupport.rowWithText;
import static ag.sportradar.android.livescore.AppListsTestSupport.shownTexts;
import static ag.sportradar.android.livescore.AppListsTestSupport.sportList;
import static ag.sportradar.android.livescore.AppListsTestSupport.texts;
import static ag.sportradar.android.livescore.AppListsTestSupport.todaysMatches;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.base.LivescoreApplication;
import ag.sportradar.android.livescore.matchlist.MatchesActivity;
import ag.sportradar.android.livescore.matchlist.fragments.DayMatchListFragment;
import ag.sportradar.android.livescore.matchlist.fragments.containers.TournamentMatchesContainerFragment;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRMatchBase;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The drawer's sports menu lists the sports, and for the chosen sport its matches entry with
 * live and total counts, "My tournaments" and "All tournaments" by category; a category opens to
 * its tournaments, a tournament opens its matches, and another sport shows its matches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LivescoreApplication.class, qualifiers = AppListsTestSupport.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SportsMenuTest {

    /**
     * Resetting the SDK after each test keeps loaded data and the started app from leaking into
     * the next test. Nothing is set up before a test, so both tests call startApp themselves.
     */
    @After
    public void tearDown() throws Exception {
        TestSupport.resetSdk();
    }

    @Test
    public void theMenuListsSportsAndTournamentsByCategory() throws Exception {
        AppListsTestSupport.startApp();
        // get() takes the activity out of what startMatchesActivity returns. The drawer's two
        // RecyclerViews are then looked up once and reused in every wait below.
        final MatchesActivity activity = AppListsTestSupport.startMatchesActivity().get();
        // The window's decor view is the root passed to every shownTexts and row call below.
        final View root = activity.getWindow().getDecorView();
        final RecyclerView sports = sportList(activity);
        final RecyclerView menu = menuList(activity);

        // Waits for the asynchronously loaded sports first, since an assertion made straight after
        // start could see an empty list.
        awaitUi(() -> shownTexts(root, sports).contains("Soccer"));
        // containsAll checks membership only, so the order of the sports and any extra sports do
        // not affect the check.
        assertTrue(shownTexts(root, sports).containsAll(List.of("Soccer", "Basketball", "Ice Hockey", "Tennis")));
        // the chosen sport's name is light on the dark title row; the footer shows the app's version
        TextView sportName = find(activity.findViewById(R.id.sport_name_container), TextView.class);
        // Compares resolved color ints, so the text color must equal the menu_text resource
        // exactly.
        assertEquals(ContextCompat.getColor(activity, R.color.menu_text), sportName.getCurrentTextColor());
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.txtAppVersion)).getText().toString());

        // International Clubs is the third category expected after All tournaments, so waiting for
        // it means the category rows have been bound.
        awaitUi(() -> shownTexts(root, menu).contains("International Clubs"));
        List<String> items = shownTexts(root, menu);
        // items.toString() is the failure message, so a mismatch prints the whole shown menu.
        assertEquals(items.toString(), "Matches", items.get(0));
        int my = items.indexOf("My tournaments");
        int all = items.indexOf("All tournaments");
        // my > 0 rules out both a missing header (indexOf gives -1) and one placed before Matches.
        // all > my keeps All tournaments below My tournaments.
        assertTrue(items.toString(), my > 0 && all > my);
        // Checks the row directly after the My tournaments header, which holds the hint while
        // nothing is followed.
        assertEquals("Follow a tournament to see it here.", items.get(my + 1));
        // subList(all + 1, all + 4) takes exactly the three rows after the header, so the
        // categories must follow it directly and in this order. Fewer than three rows after it
        // would throw instead of failing the assertion.
        assertEquals(List.of("England", "Germany", "International Clubs"), items.subList(all + 1, all + 4));

        // today's soccer: live of all matches
        awaitUi(() -> {
            // The expected counts are recomputed from the SDK on every poll, so the check still
            // holds if live states change while waiting.
            List<SRMatchBase> matches = todaysMatches(SRConstSports.SPORT_SOCCER);
            int live = 0;
            for (SRMatchBase match : matches) {
                live += match.isLiveMatch() ? 1 : 0;
            }
            // With live matches the row reads, for example, Matches, 3, /, 12 for 3 live of 12.
            // With none it reads only Matches, 12, and the live count and slash are left out.
            List<String> expected = live > 0 ? List.of("Matches", String.valueOf(live), "/", String.valueOf(matches.size()))
                    : List.of("Matches", String.valueOf(matches.size()));
            // The texts of the whole Matches row must equal the expected list exactly and in
            // order.
            return texts(rowWithText(menu, "Matches")).equals(expected);
        });

        // a category opens to its tournaments
        row(root, menu, "England").performClick();
        // The click expands the category asynchronously, so the test waits for its tournament to
        // be listed.
        awaitUi(() -> shownTexts(root, menu).contains("Premier League"));
        items = shownTexts(root, menu);
        // The tournament must be the row right after its category, that is, listed under it.
        assertEquals("Premier League", items.get(items.indexOf("England") + 1));
        // A second click on the same category collapses it, and the wait below passes once Premier
        // League is no longer shown.
        row(root, menu, "England").performClick();
        awaitUi(() -> !shownTexts(root, menu).contains("Premier League"));

        // a tournament opens its matches
        row(root, menu, "Germany").performClick();
        // Germany's tournaments show only after it is expanded, so Bundesliga can be clicked only
        // after this wait.
        awaitUi(() -> shownTexts(root, menu).contains("Bundesliga"));
        row(root, menu, "Bundesliga").performClick();
        // fragment returns null until a TournamentMatchesContainerFragment is in the support
        // fragment manager, so this waits for the tournament's matches screen.
        awaitUi(() -> fragment(activity.getSupportFragmentManager(), TournamentMatchesContainerFragment.class) != null);
        // The toolbar must show both the tournament and its category.
        assertTrue(texts(activity.findViewById(R.id.toolbar)).containsAll(List.of("Bundesliga", "Germany")));
    }

    @Test
    public void anotherSportShowsItsMenuAndItsMatches() throws Exception {
        AppListsTestSupport.startApp();
        final MatchesActivity activity = AppListsTestSupport.startMatchesActivity().get();
        final View root = activity.getWindow().getDecorView();
        final RecyclerView sports = sportList(activity);
        final RecyclerView menu = menuList(activity);
        // Waits until the soccer menu is fully listed, so the switch below is seen as a change
        // rather than as a first load.
        awaitUi(() -> shownTexts(root, menu).contains("International Clubs"));

        // Tapping another sport replaces the menu's categories with that sport's.
        row(root, sports, "Basketball").performClick();
        awaitUi(() -> shownTexts(root, menu).contains("USA"));
        // England was in the soccer menu, so its absence shows the old categories were dropped and
        // not merely added to.
        assertFalse(shownTexts(root, menu).contains("England"));

        // The Matches entry now belongs to basketball, so opening it should name that sport in the
        // toolbar.
        row(root, menu, "Matches").performClick();
        awaitUi(() -> texts(activity.findViewById(R.id.toolbar)).contains("Basketball"));
        // The fragment and its list are checked in one poll because the fragment may be added
        // before its view or rows exist. getView() is read only once the fragment is non-null.
        awaitUi(() -> {
            DayMatchListFragment today = fragment(activity.getSupportFragmentManager(), DayMatchListFragment.class);
            return today != null && shownTexts(root, (RecyclerView) today.getView().findViewById(R.id.lvMatches)).contains("Harbor City Hawks");
        });
        // Looked up again outside the lambda, since the polled value is not kept; the wait above
        // guarantees it is non-null and has its view.
        DayMatchListFragment today = fragment(activity.getSupportFragmentManager(), DayMatchListFragment.class);
        List<String> shown = shownTexts(root, (RecyclerView) today.getView().findViewById(R.id.lvMatches));
        // The full shown list is the failure message if National League is missing.
        assertTrue(shown.toString(), shown.contains("National League"));
        // Kingsford City is a soccer team in these tests, so its absence shows that only the
        // chosen sport's matches are listed.
        assertFalse(shown.contains("Kingsford City"));
    }
}
