package ag.sportradar.sdk.manager;

import static ag.sportradar.TestSupport.await;
import static ag.sportradar.TestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ag.sportradar.TestSupport;
import ag.sportradar.android.internal.sdk.gcm.RegistrationIntentService;
import ag.sportradar.sdk.android.SRSDK;
import ag.sportradar.sdk.interfaces.ISRConnectionStateListener;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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
		assertEquals(Arrays.asList(3, 7), call(favourites.getFavouriteTeams()).getIdList());
		assertEquals(Collections.singletonList(11), call(favourites.getFavouriteMatches()).getIdList());

		assertTrue(call(favourites.removeTeamFromFavourites(7)).isSuccessful());
		assertFalse(call(favourites.removeTeamFromFavourites(7)).isSuccessful());
		assertEquals(Collections.singletonList(3), call(favourites.getFavouriteTeams()).getIdList());
		assertTrue(call(favourites.getFavouriteTournaments()).getIdList().isEmpty());
	}

	@Test
	public void aSenderIdInTheSettingsRegistersThePushToken() throws Exception {
		final SRSDK sdk = TestSupport.startSdk("push-app-key");

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("123456789012", started.getStringExtra("GcmProjectNumber"));
		assertFalse(SRNotificationManager.getInstance().deviceTokenInstalled());

		Robolectric.buildIntentService(RegistrationIntentService.class, started).create().startCommand(0, 1);
		await(() -> SRNotificationManager.getInstance().deviceTokenInstalled());

		// the backend now answers the token as the installation's, so a restart keeps it
		String id = sdk.getInstallationId();
		TestSupport.resetSdk();
		assertEquals(id, TestSupport.startSdk("push-app-key").getInstallationId());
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

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> heard.size() == 1);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> heard.size() == 2);

		assertEquals(Arrays.asList(false, true), heard);
	}

	@Test
	public void dataUsageIsCountedPerRequestKindAndReset() throws Exception {
		SRSDK sdk = TestSupport.startSdk(TestSupport.APP_KEY);
		sdk.getDataUsageTracker().reset();

		call(sdk.getFavouritesManager().getFavouriteTeams());

		assertTrue(sdk.getDataUsageTracker().getBytesTransferred().get(null) > 0);
		sdk.getDataUsageTracker().reset();
		assertTrue(sdk.getDataUsageTracker().getBytesTransferred().isEmpty());
	}
}
