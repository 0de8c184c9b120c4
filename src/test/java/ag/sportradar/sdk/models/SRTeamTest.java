/*
 * Checks three things: fetching teams by tournament and by id, loading the extra properties of a
 * team and of a tennis player, and serving crest and jersey URLs as PNG images. Each test fetches
 * with call, then uses load for what it asserts on before reading getters. The expected names, ids
 * and counts are those of the fixed data the feed returns.
 */
package ag.sportradar.sdk.models;

import static ag.sportradar.TestSupport.call;
import static ag.sportradar.TestSupport.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ag.sportradar.StartedSdkTest;
import ag.sportradar.TestSupport;
import ag.sportradar.sdk.enums.SRConstPlayerPosition;
import ag.sportradar.sdk.propertychange.SRTeamProperties;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SRTeamTest extends StartedSdkTest {


	@Test
	public void theTeamsOfATournamentAreFetched() throws Exception {
		SRTournament tournament = (SRTournament) call(SRTournament.getById(101)).getTournament();

		List<String> names = new ArrayList<>();
		for (SRTeamBase team : call(SRTeamBase.getTeamsForTournament(tournament)).getDataList()) {
			names.add(team.getName());
		}

		// The expected list is alphabetical, so the test also fixes the order in which the teams
		// come back.
		assertEquals(List.of("Ashdown Rovers", "Eastport United", "Kingsford City", "Northbridge FC"), names);
	}

	@Test
	public void aTeamIsFetchedByItsUniqueIdAndLoadsItsTournaments() throws Exception {
		SRTeam team = (SRTeam) call(SRTeam.getById(31101)).getObject();
		load(team, SRTeamProperties.TeamLoadable.Tournaments);

		assertEquals("Northbridge FC", team.getName());
		// The id used to fetch, 31101, differs from the team id the model reports, 1101.
		assertEquals(1101, team.getTeamId());
		assertEquals("Premier League", team.getTournaments().get(0).getName());
	}

	@Test
	public void aTennisPlayerLoadsTournamentsAndRanking() throws Exception {
		// For this id getById returns an SRTeamTennis, so the cast is expected to hold.
		SRTeamTennis player = (SRTeamTennis) call(SRTeam.getById(35001)).getObject();
		// Loads every TennisLoadable one after another, so each one is exercised before
		// tournaments and ranking are read.
		for (SRTeamProperties.TennisLoadable property : SRTeamProperties.TennisLoadable.values()) {
			load(player, property);
		}

		assertEquals("Adler, Jonas", player.getName());
		assertEquals("Madrid", player.getTournaments().get(0).getName());
		assertEquals(4, player.getRanking());
	}

	@Test
	public void theSquadHasThePlayersWithTheirPositionsAndRoles() throws Exception {
		SRTeam team = (SRTeam) call(SRTeam.getById(31101)).getObject();
		load(team, SRTeamProperties.TeamLoadable.Squad);

		List<SRPlayer> squad = team.getTeamSquad();
		assertEquals(14, squad.size());
		// The first squad entry is the goalkeeper wearing shirt 1, held as a soccer player.
		SRPlayerSoccer keeper = (SRPlayerSoccer) squad.get(0);
		assertEquals("Hale, Tom", keeper.getFullname());
		assertEquals(1, keeper.getShirtNumber());
		assertEquals(SRConstPlayerPosition.POSITION_GOALKEEPER, keeper.getPosition().getDefaultPosition());
		assertTrue(keeper.getBirthDate() != null && keeper.getHeight() > 0 && keeper.getPreferredFoot() != null);
		assertEquals(team, keeper.getPlayerRoles().get(0).getTeam());
	}

	@Test
	public void crestsAndJerseysAreServedAsImages() throws Exception {
		SRTeamBase team = call(SRTeam.getById(31101)).getObject();

		// Both URLs are opened directly, and each must answer 200 with a PNG content type.
		for (String url : List.of(team.teamCrestURL(true), team.teamJerseyURL())) {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			assertEquals(200, connection.getResponseCode());
			assertEquals("image/png", connection.getContentType());
			connection.disconnect();
		}
	}
}
