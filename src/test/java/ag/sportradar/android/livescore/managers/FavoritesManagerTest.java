/*
 * Tests FavoritesManager start-up. Each test resets the SDK, stops the manager and starts the SDK;
 * some tests then write match favourites into the app's preferences as an id list with an expiry
 * per id. The manager is then started, and the backend list is read back through the SDK. A first
 * start that fails must keep the local favourites and leave the initial-setup flag unset, so the
 * next start moves them.
 */
package ag.sportradar.android.livescore.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.base.LivescoreApplication;
import ag.sportradar.android.livescore.base.SRLivescore;
import ag.sportradar.android.livescore.common.Consts;
import ag.sportradar.sdk.android.SRSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The first start moves the favourites this client stored to the backend; later starts read them
 * from the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LivescoreApplication.class)
public class FavoritesManagerTest {

    /**
     * Passed to listFavorites to ask for the match list.
     */
    private static final int MATCH = 20;
    /** A doubles match of the stand-in world. */
    private static final long STORED_MATCH = 500104;

    private SRLivescore app;

    @Before
    public void setUp() throws Exception {
        // The manager is held statically, so stopping it here makes each test begin with no
        // instance, as on a first start.
        TestSupport.resetSdk();
        FavoritesManager.stop();
        TestSupport.startSdk(TestSupport.APP_KEY);
        app = (SRLivescore) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        FavoritesManager.stop();
        TestSupport.resetSdk();
    }

    /** Starts the manager and waits for its listener; returns what getInstance gave there. */
    private FavoritesManager start() throws Exception {
        // The listener stores the manager it sees, or the string "none" while getInstance is null.
        // A null reference therefore means only that the listener has not run yet.
        final AtomicReference<Object> seen = new AtomicReference<>();
        FavoritesManager.start(app, new ArrayList<Long>(), new ArrayList<Long>(),
                () -> seen.set(FavoritesManager.getInstance() != null ? FavoritesManager.getInstance() : "none"));
        TestSupport.await(() -> seen.get() != null);
        // Returns null when the listener ran but found no manager.
        return seen.get() instanceof FavoritesManager ? (FavoritesManager) seen.get() : null;
    }

    private void storeMatchFavorite() {
        // Writes the list as "[500104]" and an expiry one day ahead (86400000 ms), keyed by the
        // expiry key plus the id. commit writes synchronously so that start sees the values.
        app.getSharedPreferences().edit()
                .putString(Consts.SR_LIVESCORE_PREFERENCES_FAV_MATCHES, "[" + STORED_MATCH + "]")
                .putLong(Consts.SR_LIVESCORE_PREFERENCES_FAV_MATCHES_EXPIRES + STORED_MATCH, System.currentTimeMillis() + 86400000L)
                .commit();
    }

    private static List<Integer> matchesOnTheBackend() throws Exception {
        // Backend ids come back as ints, so callers compare against the id cast to int.
        return TestSupport.call(SRSDK.getInstance().getFavouritesManager().getFavouriteMatches()).getIdList();
    }

    @Test
    public void theListenerOfAFirstStartWithoutFavoritesFindsTheManager() throws Exception {
        assertNotNull(start());
    }

    @Test
    public void storedMatchFavoritesMoveToTheBackendOnTheFirstStart() throws Exception {
        storeMatchFavorite();

        start();

        assertTrue(FavoritesManager.getInstance().listFavorites(MATCH).contains(STORED_MATCH));
        // The local list holds the id at once, while the upload is asynchronous and has to be
        // polled for.
        TestSupport.await(() -> matchesOnTheBackend().contains((int) STORED_MATCH));
    }

    @Test
    public void storedMatchFavoritesOutlastAFailedFirstStart() throws Exception {
        storeMatchFavorite();
        TestSupport.server().setDown(true);

        start();

        assertEquals(List.of(STORED_MATCH), FavoritesManager.getInstance().listFavorites(MATCH));
        // The flag stays false when the move fails, which is what lets the next start try again.
        assertFalse(app.getSharedPreferences().getBoolean(Consts.SR_LIVESCORE_PREFERENCES_FAV_INITIAL_SETUP_SAPI, false));

        // the next start, with the backend up, moves them there
        TestSupport.server().setDown(false);
        // stop clears the instance so that start runs its start-up once more.
        FavoritesManager.stop();
        start();
        TestSupport.await(() -> matchesOnTheBackend().contains((int) STORED_MATCH));
    }
}
