package ag.sportradar.android.livescore;

import static ag.sportradar.android.livescore.AppListsTestSupport.awaitUi;
import static ag.sportradar.android.livescore.AppListsTestSupport.fragment;
import static ag.sportradar.android.livescore.AppListsTestSupport.rowWithText;
import static ag.sportradar.android.livescore.AppListsTestSupport.shownTexts;
import static org.junit.Assert.assertTrue;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.base.LivescoreApplication;
import ag.sportradar.android.livescore.base.config.SRLivescoreSettings;
import ag.sportradar.android.livescore.matchlist.MatchesActivity;
import ag.sportradar.android.livescore.matchlist.fragments.DayMatchListFragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's analytics reach their packages: screens and taps go to Mixpanel (when the app has a
 * token), user actions to Answers and the shown screen to the Crashlytics keys (the stand-ins of
 * both log what they get).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AnalyticsTest.MixpanelApp.class, qualifiers = AppListsTestSupport.PHONE)
public class AnalyticsTest {

    /**
     * The app with a Mixpanel token.
     */
    public static class MixpanelApp extends LivescoreApplication {
        @Override
        protected String getMixpanelToken() {
            return "test-token";
        }
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(LivescoreApplication.APP_KEY_PROPERTY);
        TestSupport.resetSdk();
    }

    @Test
    public void theMatchListAndAnOddsTapAreTracked() throws Exception {
        // the app whose settings give a bookmaker, with odds shown
        System.setProperty(LivescoreApplication.APP_KEY_PROPERTY, "push-app-key");
        AppListsTestSupport.startApp();
        SRLivescoreSettings.getInstance().setup(new JSONObject().put("prematch_odds_enabled", true));
        final MatchesActivity activity = AppListsTestSupport.startMatchesActivity().get();
        final View root = activity.getWindow().getDecorView();
        awaitUi(() -> fragment(activity.getSupportFragmentManager(), DayMatchListFragment.class) != null);
        final RecyclerView list = fragment(activity.getSupportFragmentManager(), DayMatchListFragment.class).getView().findViewById(R.id.lvMatches);

        assertTrue(logged("Crashlytics", "current_screen = match_list_calendar"));
        awaitUi(() -> mixpanelEvents().contains("Match List Shown"));

        // Northbridge - Eastport starts in two hours: its row shows odds
        awaitUi(() -> {
            shownTexts(root, list);
            View row = rowWithText(list, "Northbridge FC");
            return row != null && row.findViewById(R.id.layoutPrematchOdds).getVisibility() == View.VISIBLE;
        });
        rowWithText(list, "Northbridge FC").findViewById(R.id.layoutPrematchOddsDraw).performClick();

        assertTrue(logged("Answers", "Match list odds {"));
        awaitUi(() -> mixpanelEvents().contains("Match List Odds Clicked"));
    }

    /**
     * Whether a line of the tag that starts with the text was logged.
     */
    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The names of the events Mixpanel has stored for sending.
     */
    private static List<String> mixpanelEvents() throws Exception {
        List<String> events = new ArrayList<>();
        File file = RuntimeEnvironment.getApplication().getDatabasePath("mixpanel");
        if (file.exists()) {
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor rows = db.rawQuery("SELECT data FROM events", null)) {
                while (rows.moveToNext()) {
                    events.add(new JSONObject(rows.getString(0)).getString("event"));
                }
            } catch (SQLiteException notYetMade) {
                // the table comes with the first event
            }
        }
        return events;
    }
}
