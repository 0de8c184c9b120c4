/*
 * Exercises the SDK managers against the StandInServer under Robolectric: favourites, push token
 * registration, connectivity listeners, notification subscriptions, pre-match odds in a day list,
 * search and data usage. Each test starts the SDK fresh, with TestSupport.APP_KEY or with
 * "push-app-key", whose settings carry a sender id and, per the odds test, a bookmaker. Tests that
 * check what persists call resetSdk and startSdk again and read the state back through the new
 * instance. setUp and tearDown reset the SDK so no test sees another's state.
 */
package ag.sportradar.sdk.manager;

import static ag.sportradar.TestSupport.await;
import static ag.sportradar.TestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ag.sportradar.TestSupport;
import ag.sportradar.android.internal.sdk.gcm.RegistrationIntentService;
import ag.sportradar.sdk.SRMatchList;
import ag.sportradar.sdk.android.SRSDK;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.enums.SRConstMatchOddType;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.interfaces.ISRConnectionStateListener;
import ag.sportradar.sdk.interfaces.ISRMatchListCallback;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRMatchOdd;
import ag.sportradar.sdk.models.SRMatchOddOutcome;
import ag.sportradar.sdk.models.SRTournamentBase;
import ag.sportradar.sdk.search.SRSearchResultItem;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SRManagersTest {

	@Before
	public void setUp() throws Exception {
		// The server is obtained before the reset, so the SDK starts against it from a clean
		// state.
		TestSupport.server();
		TestSupport.resetSdk();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.resetSdk();
	}

	@Test
	public void favouritesAreAddedListedAndRemovedPerInstallation() throws Exception {
		ISRFavouritesManager favourites = TestSupport.startSdk(TestSupport.APP_KEY).getFavouritesManager();

		assertTrue(call(favourites.addTeamToFavourites(7)).isSuccessful());
		assertTrue(call(favourites.addTeamToFavourites(3)).isSuccessful());
		assertTrue(call(favourites.addMatchToFavourites(11)).isSuccessful());
		// Teams were added as 7 then 3 but come back as [3, 7], so the list is ordered by id
		// rather than by insertion.
		assertEquals(Arrays.asList(3, 7), call(favourites.getFavouriteTeams()).getIdList());
		assertEquals(Collections.singletonList(11), call(favourites.getFavouriteMatches()).getIdList());

		assertTrue(call(favourites.removeTeamFromFavourites(7)).isSuccessful());
		// Removing a team that is no longer a favourite reports failure instead of succeeding
		// twice.
		assertFalse(call(favourites.removeTeamFromFavourites(7)).isSuccessful());
		assertEquals(Collections.singletonList(3), call(favourites.getFavouriteTeams()).getIdList());
		// No tournament was added, so that list is empty rather than absent.
		assertTrue(call(favourites.getFavouriteTournaments()).getIdList().isEmpty());
	}

	@Test
	public void aSenderIdInTheSettingsRegistersThePushToken() throws Exception {
		final SRSDK sdk = TestSupport.startSdk("push-app-key");

		// Starting with a sender id starts a service whose intent carries that id as
		// GcmProjectNumber.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("123456789012", started.getStringExtra("GcmProjectNumber"));
		// No token is installed until that service has run.
		assertFalse(SRNotificationManager.getInstance().deviceTokenInstalled());

		// Robolectric does not run started services itself, so the captured intent is run by hand
		// with flags 0 and start id 1.
		Robolectric.buildIntentService(RegistrationIntentService.class, started).create().startCommand(0, 1);
		await(() -> SRNotificationManager.getInstance().deviceTokenInstalled());

		// the backend now answers the token as the installation's, so a restart keeps it
		String id = sdk.getInstallationId();
		TestSupport.resetSdk();
		assertEquals(id, TestSupport.startSdk("push-app-key").getInstallationId());
		// The token is still installed after the restart.
		assertTrue(SRNotificationManager.getInstance().deviceTokenInstalled());
	}

	@Test
	public void connectionListenersHearTheConnectionComeAndGo() throws Exception {
		SRSDK sdk = TestSupport.startSdk(TestSupport.APP_KEY);
		final List<Boolean> heard = new ArrayList<>();
		sdk.addConnectionStateListener(new ISRConnectionStateListener() {
			@Override
			public void connectionStateChange(boolean available) {
				heard.add(available);
			}
		});
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Disconnected Wi-Fi is set as the active network and announced by broadcast; waiting for
		// one callback before the next change keeps the two notifications in order.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> heard.size() == 1);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> heard.size() == 2);

		// The listener heard the loss first, then the return.
		assertEquals(Arrays.asList(false, true), heard);
	}

	@Test
	public void subscriptionsAreSetReadBackAndKeptByTheBackend() throws Exception {
		SRSDK sdk = TestSupport.startSdk(TestSupport.APP_KEY);
		SRMatchBase match = matchOf(call(SRMatchList.getForDay(1)).matches, SRConstSports.SPORT_SOCCER);
		Set<SRConstEventTypes> goalsAndCards = EnumSet.of(SRConstEventTypes.EVENTTYPE_SCORE_CHANGED, SRConstEventTypes.EVENTTYPE_RED_CARD);

		// Before subscribing, the score-change entry for this match is false.
		assertFalse(sdk.getNotificationManager().getSubscriptionTypes(match).get(SRConstEventTypes.EVENTTYPE_SCORE_CHANGED));
		assertTrue(call(sdk.getNotificationManager().subscribe(match, goalsAndCards)).isSuccessful());

		TestSupport.resetSdk();
		// The restarted instance must report the subscription: both chosen types true and match
		// ended, which was not chosen, false.
		Map<SRConstEventTypes, Boolean> types = TestSupport.startSdk(TestSupport.APP_KEY).getNotificationManager().getSubscriptionTypes(match);
		assertTrue(types.get(SRConstEventTypes.EVENTTYPE_SCORE_CHANGED));
		assertTrue(types.get(SRConstEventTypes.EVENTTYPE_RED_CARD));
		assertFalse(types.get(SRConstEventTypes.EVENTTYPE_MATCH_ENDED));
	}

	@Test
	public void onlySoccerOffersCardsAndSubstitutions() throws Exception {
		SRSDK sdk = TestSupport.startSdk(TestSupport.APP_KEY);
		List<SRMatchBase> tomorrow = call(SRMatchList.getForDay(1)).matches;

		assertTrue(sdk.getNotificationManager().getSubscriptionTypes(matchOf(tomorrow, SRConstSports.SPORT_SOCCER)).containsKey(SRConstEventTypes.EVENTTYPE_YELLOW_CARD));
		// The yellow card key exists for a soccer match and not for a tennis match, so the offered
		// types depend on the sport.
		assertFalse(sdk.getNotificationManager().getSubscriptionTypes(matchOf(tomorrow, SRConstSports.SPORT_TENNIS)).containsKey(SRConstEventTypes.EVENTTYPE_YELLOW_CARD));
	}

	@Test
	public void aBookmakerInTheSettingsBringsPreMatchOddsToADaysList() throws Exception {
		TestSupport.startSdk("push-app-key");
		final List<SRMatchBase> received = new ArrayList<>();
		// A list for day 1 alone; partial updates are ignored and received fills from the full
		// update.
		new SRMatchList(new ISRMatchListCallback() {
			@Override
			public void fullUpdateReceived(List<SRMatchBase> matches, List<SRTournamentBase> tournaments, Throwable exception) {
				received.addAll(matches);
			}

			@Override
			public void partialUpdateReceived(List<SRMatchBase> matches, List<SREvent> events, Throwable exception) {
			}
		}, null, 1, 1);
		await(() -> !received.isEmpty());

		// The soccer three-way market has three outcomes and the basketball two-way market two.
		SRMatchOdd soccer = (SRMatchOdd) matchOf(received, SRConstSports.SPORT_SOCCER).getPreMatchOdds().get(SRConstMatchOddType.MATCH_ODD_TPYE_THREE_WAY);
		assertEquals(3, soccer.getOdds().size());
		SRMatchOdd basketball = (SRMatchOdd) matchOf(received, SRConstSports.SPORT_BASKETBALL).getPreMatchOdds().get(SRConstMatchOddType.MATCH_ODD_TYPE_TWO_WAY);
		assertEquals(2, basketball.getOdds().size());
		for (SRMatchOddOutcome outcome : soccer.getOdds()) {
			assertTrue(outcome.getOdds() > 1);
		}
	}

	@Test
	public void searchFindsTeamsAndTournamentsByName() throws Exception {
		SRSDK sdk = TestSupport.startSdk(TestSupport.APP_KEY);

		List<SRSearchResultItem> found = call(sdk.search("bundes")).getDataList();
		List<String> names = new ArrayList<>();
		for (SRSearchResultItem item : found) {
			names.add(item.getType() + ":" + item.getName());
		}
		// Lowercase "bundes" finds both tournaments, one with it in the middle of the name, in
		// this order and typed tournament.
		assertEquals(Arrays.asList("tournament:Bundesliga", "tournament:Handball-Bundesliga"), names);
		assertEquals("team", call(sdk.search("Eastport")).getDataList().get(0).getType());
		assertTrue(call(sdk.search("nothing like this")).getDataList().isEmpty());
	}

	/**
	 * Returns the first match of the sport, or fails with a message naming it instead of returning
	 * null.
	 */
	private static SRMatchBase matchOf(List<SRMatchBase> matches, SRConstSports sport) {
		for (SRMatchBase match : matches) {
			if (match.getSportId() == sport) {
				return match;
			}
		}
		throw new AssertionError("no match of " + sport);
	}

	@Test
	public void dataUsageIsCountedPerRequestKindAndReset() throws Exception {
		SRSDK sdk = TestSupport.startSdk(TestSupport.APP_KEY);
		// Reset first so the counts come only from the call below.
		sdk.getDataUsageTracker().reset();

		call(sdk.getFavouritesManager().getFavouriteTeams());

		// The favourites request is counted under the null key of the map.
		assertTrue(sdk.getDataUsageTracker().getBytesTransferred().get(null) > 0);
		sdk.getDataUsageTracker().reset();
		// reset empties the map instead of zeroing its entries.
		assertTrue(sdk.getDataUsageTracker().getBytesTransferred().isEmpty());
	}
}
