/*
 * Drives IntroActivity, and the screens it hands on to, against StandInServer, with a local await
 * that idles the main looper in 50 ms steps. setUp resets the SDK and stops FavoritesManager so
 * each test starts the splash from scratch. tearDown clears the properties that choose the app key
 * and Play services availability, and brings the server back up. The next screen is read from the
 * application's shadow as a started intent and then built from it. This follows the chain from
 * splash to wizard or match list, and on to match details. Helpers walk view trees for shown texts
 * and sum the data usage bytes.
 */
package ag.sportradar.android.livescore.welcomescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.LivescoreApplication;
import ag.sportradar.android.livescore.base.SRLivescore;
import ag.sportradar.android.livescore.base.config.SRLivescoreSettings;
import ag.sportradar.android.livescore.common.Consts;
import ag.sportradar.android.livescore.managers.FavoritesManager;
import ag.sportradar.android.livescore.matchdetails.MatchDetailsActivity;
import ag.sportradar.android.livescore.matchlist.MatchesActivity;
import ag.sportradar.android.livescore.matchlist.fragments.DayMatchListFragment;
import ag.sportradar.sdk.android.SRSDK;
import ag.sportradar.sdk.interfaces.ISRDataUsageTracker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/**
 * The launcher: the splash starts the SDK and the app data against the stand-in backend, then
 * opens the welcome wizard on the first start and the match list after it; with the backend down
 * it offers Retry, without Play services (for an app with pushes) it offers to install them. In the
 * background the live polls stop; a lost connection is told in a toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LivescoreApplication.class)
public class IntroActivityTest {

    /**
     * Obtained from TestSupport in setUp; tests that take it down rely on tearDown to bring it up
     * again.
     */
    private StandInServer server;
    private SRLivescore app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // The SDK is reset before each test as well as after, so initialization and polling begin
        // from nothing in every test.
        TestSupport.resetSdk();
        // Stops any manager left from a previous test, so the splash has to start it again.
        FavoritesManager.stop();
        app = (SRLivescore) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Removes what withoutPlayServicesTheSplashOffersToInstallThem sets, which would otherwise
        // change the app key and the Play services check for later tests.
        System.clearProperty(LivescoreApplication.APP_KEY_PROPERTY);
        System.clearProperty("gms.available");
        server.setDown(false);
        TestSupport.resetSdk();
    }

    @Test
    public void theLauncherIsTheSplash() throws Exception {
        // The launch intent comes from the manifest's launcher entry, which must name the splash.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(IntroActivity.class.getName(), launcher.getComponent().getClassName());
    }

    @Test
    public void theFirstStartLoadsTheAppDataAndShowsTheWelcomeWizard() throws Exception {
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        IntroActivity intro = controller.get();

        ProgressBar progress = intro.findViewById(R.id.intro_progressbar);
        TextView loading = intro.findViewById(R.id.txtLoading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(app.getString(R.string.intro_welcome_initializing), loading.getText().toString());
        // two requests (sports, tournament structure): 2 * 100 + 20
        assertEquals(220, progress.getMax());

        // Idles until the splash starts its next screen; everything asserted below must have
        // happened by then.
        Intent next = awaitNextActivity();

        assertTrue(SRSDK.isInitialized());
        assertNotNull(FavoritesManager.getInstance());
        // the backend's applicationSettings are applied
        assertEquals("https://standin.invalid/match/%s", SRLivescoreSettings.getInstance().getMatchShareUrl());
        assertFalse(app.getAppDataProvider().getSports().isEmpty());
        assertNotNull(app.getAppDataProvider().getTournamentStructure());
        assertEquals(app.getString(R.string.intro_welcome_loading_done), loading.getText().toString());
        assertEquals(progress.getMax(), progress.getProgress());
        assertTrue(intro.isFinishing());

        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The flag stays false until the wizard itself completes, so until then each start would
        // show the wizard again.
        assertFalse(app.getSharedPreferences().getBoolean(Consts.SR_LIVESCORE_PREFERENCES_WELCOME_WIZARD_COMPLETED, false));

        // the wizard (one welcome page by default) is stored as done and opens the match list
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        // The done button is found by its text anywhere in the window, not by id.
        TextView done = findTextView(welcome.getWindow().getDecorView(), app.getString(R.string.welcome_done));
        assertNotNull(done);
        done.performClick();

        assertTrue(app.getSharedPreferences().getBoolean(Consts.SR_LIVESCORE_PREFERENCES_WELCOME_WIZARD_COMPLETED, false));
        assertEquals(MatchesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void afterTheWizardTheSplashOpensTheMatchList() throws Exception {
        // commit writes synchronously, so the flag is stored before the splash reads it.
        app.getSharedPreferences().edit().putBoolean(Consts.SR_LIVESCORE_PREFERENCES_WELCOME_WIZARD_COMPLETED, true).commit();

        Robolectric.buildActivity(IntroActivity.class).setup();
        Intent next = awaitNextActivity();

        assertEquals(MatchesActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK clears the existing task when the match list starts.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // the match list opens on today's matches of the default sport (soccer), by tournament
        final MatchesActivity matches = Robolectric.buildActivity(MatchesActivity.class, next).setup().get();
        // todaysTexts stays empty until the page for day offset 0 has a view, so this await also
        // covers that page being created.
        await(() -> todaysTexts(matches).contains("Kingsford City"));
        assertFalse(matches.isFinishing());
        assertEquals("Soccer", ((TextView) matches.findViewById(R.id.toolbar_sport_title)).getText().toString());
        List<String> texts = todaysTexts(matches);
        assertTrue(texts.toString(), texts.contains("Premier League"));
        assertTrue(texts.toString(), texts.contains("Ashdown Rovers"));
        assertTrue(texts.toString(), texts.contains("Bundesliga"));
        assertTrue(texts.toString(), texts.contains("FC Rheinfeld"));
        // today's basketball is not on the soccer page
        assertFalse(texts.toString(), texts.contains("Harbor City Hawks"));
    }

    @Test
    public void withTheBackendDownRetryGetsThroughOnceItIsUp() throws Exception {
        // The server is down before the splash starts, so its first load fails.
        server.setDown(true);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        final View retryPanel = intro.findViewById(R.id.panelRetry);

        await(() -> retryPanel.getVisibility() == View.VISIBLE);
        TextView error = intro.findViewById(R.id.txtErrorMessage);
        assertEquals(app.getString(R.string.loading_error), error.getText().toString());
        assertEquals(View.GONE, intro.findViewById(R.id.txtLoading).getVisibility());
        // No next screen may be started while the load has failed.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        server.setDown(false);
        intro.findViewById(R.id.btnRetry).performClick();
        // The click hides the retry panel at once, before the reload has finished.
        assertEquals(View.INVISIBLE, retryPanel.getVisibility());

        Intent next = awaitNextActivity();
        assertTrue(SRSDK.isInitialized());
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void goingToTheBackgroundAndBackIsReportedToTheApp() throws Exception {
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        awaitNextActivity();
        // Reaching the next screen leaves the app in the foreground.
        assertTrue(app.isInForeground());

        intro.pause().stop();
        // Idles 2 s of looper time so that work delayed after stop has run before the state is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(app.isInForeground());
        // the data used since the last report goes to the usage analytics (the Answers stand-in)
        boolean reported = false;
        // Any log line tagged Answers that starts with Data usage counts as the report.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) {
            reported |= item.msg.startsWith("Data usage");
        }
        assertTrue(reported);

        intro.start().resume();
        assertTrue(app.isInForeground());
    }

    @Test
    public void aMatchOpenedBeforeTheSdkStartedIsShownAfterTheSplash() throws Exception {
        // for example a tap on a push notification while the app was not running
        Intent open = new Intent(app, MatchDetailsActivity.class)
                .putExtra(Consts.ARG_MATCH_ID, 100102)
                .putExtra(Consts.ARG_SPORT_ID, 1);
        // Only create runs here, because the activity finishes inside onCreate.
        ActivityController<MatchDetailsActivity> details = Robolectric.buildActivity(MatchDetailsActivity.class, open).create();

        // it finishes in onCreate, which the system follows with onDestroy
        assertTrue(details.get().isFinishing());
        // Destroyed as the system would do after finishing; the splash intent is read only
        // afterwards.
        details.destroy();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), splash.getComponent().getClassName());
        // This extra tells the splash that a match is waiting to be opened.
        assertTrue(splash.getBooleanExtra(Consts.ARG_OPEN_MATCH_DETAILS, false));

        // the splash skips the wizard and hands the match on to the match list, which opens it
        Robolectric.buildActivity(IntroActivity.class, splash).setup();
        Intent next = awaitNextActivity();
        assertEquals(MatchesActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(MatchesActivity.class, next).setup();
        // Setting up the match list with the splash's intent must start match details for the same
        // match id.
        Intent match = shadowOf(app).getNextStartedActivity();
        assertEquals(MatchDetailsActivity.class.getName(), match.getComponent().getClassName());
        assertEquals(100102, match.getIntExtra(Consts.ARG_MATCH_ID, -1));
    }

    @Test
    public void inTheBackgroundTheSdkStopsPollingAndTheDataUsageStartsAnew() throws Exception {
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        awaitNextActivity();
        ISRDataUsageTracker usage = SRSDK.getInstance().getDataUsageTracker();
        // Sums the bytes over every entry of the tracker's map; the splash's loads must have made
        // the sum positive.
        long used = bytes(usage.getBytesTransferred());
        assertTrue(used > 0);

        intro.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // reported (goingToTheBackgroundAndBackIsReportedToTheApp) and reset
        assertTrue(bytes(usage.getBytesTransferred()) < used);
        // no live update for longer than the 10 s between two
        server.clearRequests();
        // 11 s of wall time, one more than the 10 s between polls, while await idles the looper in
        // between.
        final long until = System.currentTimeMillis() + 11000;
        await(() -> System.currentTimeMillis() > until);
        // No /event_get request may have been made while the app was in the background.
        assertFalse(server.requests().toString(), polled());

        intro.start().resume();
        // Back in the foreground, polling must resume within await's 20 s limit.
        await(this::polled);
    }

    @Test
    public void aLostConnectionShowsTheLoadingErrorToast() throws Exception {
        Robolectric.buildActivity(IntroActivity.class).setup();
        awaitNextActivity();

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity broadcast report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idles so that the receiver runs and the toast is posted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.loading_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPlayServicesTheSplashOffersToInstallThem() throws Exception {
        // the app whose settings carry a push sender id, on a device without Play services
        System.setProperty(LivescoreApplication.APP_KEY_PROPERTY, "push-app-key");
        // Both properties are read when the app starts, and tearDown clears them.
        System.setProperty("gms.available", "false");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.gpe_missing_title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.gpe_missing_description), shadowOf(dialog).getMessage().toString());
        // The retry panel is shown together with the dialog.
        assertEquals(View.VISIBLE, intro.findViewById(R.id.panelRetry).getVisibility());

        // The positive button must start an intent for the com.google.android.gms store page; the
        // looper is idled so the click's work runs first.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.google.android.gms", shadowOf(intro).getNextStartedActivity().getDataString());
    }

    /**
     * True if any request in the server's log contains /event_get.
     */
    private boolean polled() {
        for (String request : server.requests()) {
            if (request.contains("/event_get")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums the bytes over all keys of the usage map; an empty map gives 0.
     */
    private static long bytes(Map<String, Long> usage) {
        long sum = 0;
        for (Long bytes : usage.values()) {
            sum += bytes;
        }
        return sum;
    }

    /**
     * The texts shown on today's page of the match list.
     */
    private static List<String> todaysTexts(MatchesActivity activity) {
        // The match list shows its content in the fragment tagged mainContentFragment, and the day
        // pages are its child fragments.
        Fragment content = activity.getSupportFragmentManager().findFragmentByTag("mainContentFragment");
        if (content != null && content.isAdded()) {
            for (Fragment page : content.getChildFragmentManager().getFragments()) {
                // Offset 0 is today's page; the default of -1 excludes pages that have no offset
                // argument.
                if (page instanceof DayMatchListFragment && page.getView() != null
                        && page.getArguments().getInt(DayMatchListFragment.EXTRA_DAYS_FROM_TODAY, -1) == 0) {
                    return shownTexts(page.getView());
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * peek waits without removing the intent; get then removes it, so the next call sees the
     * following one.
     */
    private Intent awaitNextActivity() throws Exception {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Runs the main looper, moving its clock on (the splash animates its progress), until the
     * condition holds, for 20 s at most.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        // The limit is measured in wall time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round moves the main looper's clock on by 50 ms, which runs the splash's timed
            // progress. It then sleeps 10 ms so that work on other threads can deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * The texts of the text views shown on screen (visible, with all their parents visible).
     */
    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectShownTexts(view, texts);
        return texts;
    }

    private static void collectShownTexts(View view, List<String> texts) {
        // A view that is invisible or gone hides its whole subtree, so the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectShownTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static TextView findTextView(View view, String text) {
        // contentEquals compares against any CharSequence, spanned text included.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i), text);
                // The search is depth-first, and the first match in child order wins.
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
