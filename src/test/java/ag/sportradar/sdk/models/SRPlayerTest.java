/*
 * Checks that a player taken from a loaded team squad can load its roles and its statistics in one
 * request. The statistics are expected to be counted from the season's matches. The player comes
 * from the squad of team 31101, so its roles and team statistics are compared against that team.
 * loadProperties answers through a callback, so the test waits until the callback has stored what
 * was loaded before asserting.
 */
package ag.sportradar.sdk.models;

import static ag.sportradar.TestSupport.await;
import static ag.sportradar.TestSupport.call;
import static org.junit.Assert.assertEquals;

import ag.sportradar.StartedSdkTest;
import ag.sportradar.TestSupport;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.enums.SRConstPlayerStat;
import ag.sportradar.sdk.propertychange.SRLoadableGroup;
import ag.sportradar.sdk.propertychange.SRPlayerProperties;
import ag.sportradar.sdk.propertychange.SRTeamProperties;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class SRPlayerTest extends StartedSdkTest {


	@Test
	public void aPlayerLoadsRolesAndStatisticsCountedFromTheMatches() throws Exception {
		SRTeam team = (SRTeam) call(SRTeam.getById(31101)).getObject();
		TestSupport.load(team, SRTeamProperties.TeamLoadable.Squad);
		// Index 8 of the squad is expected to be the player checked below, and the assertion on
		// the full name guards that choice.
		SRPlayer wells = team.getTeamSquad().get(8);
		final AtomicReference<Enum[]> loaded = new AtomicReference<>();
		// Both loadables go in one SRLoadableGroup, and the callback receives the loaded
		// properties, expected to be two.
		wells.loadProperties(new Callback<Enum[]>() {
			@Override
			public void onSuccess(Enum[] properties) {
				loaded.set(properties);
			}

			@Override
			public void onError(Throwable t) {
			}
		}, new SRLoadableGroup<SRPlayer>(SRPlayerProperties.Loadable.PlayerRoles, SRPlayerProperties.Loadable.PlayerStatistics));
		await(() -> loaded.get() != null);

		assertEquals("Wells, Harry", wells.getFullname());
		assertEquals(2, loaded.get().length);
		assertEquals("Northbridge FC", wells.getPlayerRoles().get(0).getTeam().getName());
		// two ended matches of the season, one goal in each
		SRPlayerTeamStatistics northbridge = wells.getPlayerStatistics().getTeamStatistics().get(0);
		assertEquals(team, northbridge.getTeam());
		// GOALS and NUMBER_OF_MATCHES are both 2, which fits one goal in each of the two ended
		// matches.
		assertEquals(2, (int) northbridge.getTotal().get(SRConstPlayerStat.GOALS));
		assertEquals(2, (int) northbridge.getTotal().get(SRConstPlayerStat.NUMBER_OF_MATCHES));
		assertEquals(1, northbridge.getSeasons().size());
		assertEquals(2, (int) wells.getPlayerStatistics().getTotal().get(SRConstPlayerStat.GOALS));
	}
}
