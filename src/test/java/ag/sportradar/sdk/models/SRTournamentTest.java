/*
 * Checks the tournament side of the SDK against fixed feed data. It covers the sport list, the
 * tournament structure, a tournament with its unique tournament, and what a unique tournament
 * loads: live table, season fixtures, cup roster and top list. Most tests fetch with call and load
 * with load, then check ordering rules of the results as well as fixed values. Two tests go below
 * the public calls. One edits a raw season fixture answer and parses it with
 * SRSeasonFixtureRequest directly. The other merges a partial match into the cache and watches a
 * tracked count of live matches.
 */
package ag.sportradar.sdk.models;

import static ag.sportradar.TestSupport.await;
import static ag.sportradar.TestSupport.call;
import static ag.sportradar.TestSupport.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ag.sportradar.StartedSdkTest;
import ag.sportradar.TestSupport;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.enums.SRConstLiveTableItemType;
import ag.sportradar.sdk.enums.SRConstPlayerStat;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.helper.SRFixtureStructure;
import ag.sportradar.sdk.helper.SRFixtureStructureGroup;
import ag.sportradar.sdk.internal.cache.SRCacheManager;
import ag.sportradar.sdk.internal.common.SRConfigManager;
import ag.sportradar.sdk.internal.common.SRModelFactory;
import ag.sportradar.sdk.internal.requests.SRSeasonFixtureRequest;
import ag.sportradar.sdk.propertychange.SRPropertyChange;
import ag.sportradar.sdk.propertychange.SRTournamentProperties;
import ag.sportradar.sdk.responses.SRTournamentResponse;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;

public class SRTournamentTest extends StartedSdkTest {


	@Test
	public void theSportsTheFilterLetsThroughAreFetched() throws Exception {
		List<String> names = new ArrayList<>();
		for (SRSport sport : call(SRSport.getSports()).getDataList()) {
			names.add(sport.getName());
		}

		// the app's filter leaves out handball
		assertEquals(List.of("Soccer", "Basketball", "Ice Hockey", "Tennis"), names);
	}

	@Test
	public void theStructureGroupsCategoriesBySportAndTournamentsByCategory() throws Exception {
		SRTournamentStructure structure = call(SRTournament.getTournamenStructure()).getObject();
		// Both start as null and end up holding the sport with the matching id, and the structure
		// calls below need both to be found.
		SRSport soccer = null;
		SRSport tennis = null;
		for (SRSport sport : call(SRSport.getSports()).getDataList()) {
			// The ternary keeps the earlier value when this sport isn't the one looked for.
			soccer = sport.getSportId() == SRConstSports.SPORT_SOCCER ? sport : soccer;
			tennis = sport.getSportId() == SRConstSports.SPORT_TENNIS ? sport : tennis;
		}

		List<String> categories = new ArrayList<>();
		for (SRCategory category : structure.listCategories(soccer)) {
			categories.add(category.getName());
		}
		assertEquals(List.of("England", "Germany", "International Clubs"), categories);
		SRCategory england = structure.listCategories(soccer).get(0);
		// listUniqueTournaments gives the unique tournament 1017, while listTournaments under it
		// gives tournament 101. The two ids belong to different levels, looked up separately
		// below.
		SRTournament premierLeague = structure.listUniqueTournaments(england, false).get(0);
		assertEquals(1017, premierLeague.getTournamentId());
		assertEquals(1, structure.listUniqueTournaments(england, false).size());
		assertEquals(101, structure.listTournaments(england, premierLeague, false).get(0).getTournamentId());
		assertEquals(premierLeague, structure.getUniqueTournamentById(1017));
		assertEquals("Premier League", structure.getTournamentById(101).getName());

		SRCategory atp = structure.listCategories(tennis).get(0);
		// The tennis tournaments come back as SRTournamentTennis, not the base type.
		List<SRTournament> atpTournaments = structure.listTournaments(atp, true);
		assertEquals(2, atpTournaments.size());
		assertEquals("Madrid", atpTournaments.get(0).getName());
		assertTrue(atpTournaments.get(0) instanceof SRTournamentTennis);
	}

	@Test
	public void aTournamentIsFetchedWithItsUniqueTournament() throws Exception {
		// One request for tournament 101 returns both the tournament and its unique tournament
		// 1017 with current season 9101.
		SRTournamentResponse response = call(SRTournament.getById(101));

		assertEquals("Premier League", response.getTournament().getName());
		assertEquals("England", response.getTournament().getCategory().getName());
		assertEquals(1017, response.getUniqueTournament().getTournamentId());
		assertEquals(9101, response.getUniqueTournament().getCurrentSeasonId());
		assertTrue(response.getUniqueTournament().hasLiveTable());
	}

	@Test
	public void theLiveTableIsOrderedByPointsThenGoalDifferenceThenGoals() throws Exception {
		// The live table is loaded on the unique tournament from the response, not on tournament
		// 1017 as returned.
		SRTournament premierLeague = call(SRTournament.getById(1017)).getUniqueTournament();
		load(premierLeague, SRTournamentProperties.Trackable.LiveTable);

		List<SRLiveTableItem> rows = premierLeague.getLiveTableItems();
		assertEquals(4, rows.size());
		for (int i = 0; i < rows.size(); i++) {
			Map<SRConstLiveTableItemType, Integer> row = rows.get(i).getValues();
			// Positions run from 1 with no gaps.
			assertEquals(i + 1, (int) row.get(SRConstLiveTableItemType.POSITION));
			// Points are 3 per win plus 1 per draw: 4 wins and 2 draws give 14.
			assertEquals(3 * row.get(SRConstLiveTableItemType.WIN_TOTAL) + row.get(SRConstLiveTableItemType.DRAW_TOTAL),
					(int) row.get(SRConstLiveTableItemType.POINTS_TOTAL));
			// Goal difference is goals for minus goals against: 9 for and 4 against give 5.
			assertEquals(row.get(SRConstLiveTableItemType.GOALS_FOR_TOTAL) - row.get(SRConstLiveTableItemType.GOALS_AGAINST_TOTAL),
					(int) row.get(SRConstLiveTableItemType.GOALS_DIFF));
			if (i > 0) {
				Map<SRConstLiveTableItemType, Integer> above = rows.get(i - 1).getValues();
				// Compares the row above with this one on points, then on goal difference, then on
				// goals for, using each only to break a tie. Example: 10 points each, differences
				// 3 and 3, goals 8 and 6 give order 1. A negative order would mean this row
				// outranks the one above.
				int order = Integer.compare(above.get(SRConstLiveTableItemType.POINTS_TOTAL), row.get(SRConstLiveTableItemType.POINTS_TOTAL));
				order = order != 0 ? order : Integer.compare(above.get(SRConstLiveTableItemType.GOALS_DIFF), row.get(SRConstLiveTableItemType.GOALS_DIFF));
				order = order != 0 ? order : Integer.compare(above.get(SRConstLiveTableItemType.GOALS_FOR_TOTAL), row.get(SRConstLiveTableItemType.GOALS_FOR_TOTAL));
				assertTrue(order >= 0);
			}
		}
	}

	@Test
	public void theSeasonFixturesAreGroupedByRoundInDateOrder() throws Exception {
		SRTournament premierLeague = call(SRTournament.getById(1017)).getUniqueTournament();
		load(premierLeague, SRTournamentProperties.Loadable.SeasonFixtureStructure);

		SRFixtureStructure fixtures = premierLeague.getSeasonFixtureStructure();
		List<Integer> rounds = new ArrayList<>();
		// Groups come in round order, and each group's date is that of its first match.
		for (SRFixtureStructureGroup group : fixtures.getGroups()) {
			rounds.add(group.getRound());
			List<SRMatchBase> matches = fixtures.getMatches(group);
			assertEquals(group.getDate(), matches.get(0).getMatchDate());
			for (SRMatchBase match : matches) {
				assertEquals(group.getRound(), match.getRound());
				assertEquals(101, group.getTournament().getTournamentId());
				// Later matches in a group may fall on later dates but never earlier than the
				// group date.
				assertFalse(match.getMatchDate().before(group.getDate()));
			}
		}
		assertEquals(List.of(15, 16, 17, 18), rounds);
		// The third group, round 17, holds two matches.
		assertEquals(2, fixtures.getMatches(fixtures.getGroups().get(2)).size());
	}

	@Test
	public void aFixtureWhoseTournamentIsNotListedKeepsTheOtherFixtures() throws Exception {
		SRTournament premierLeague = call(SRTournament.getById(1017)).getUniqueTournament();
		JSONObject answer;
		// Fetches the raw season fixture answer for season 9101 from the feed base URL so it can
		// be edited before parsing.
		try (InputStream in = new URL(SRConfigManager.getInstance().getFeedBaseUrl() + "livescore_season_fixtures/9101").openStream()) {
			answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// The matches sit in an object keyed per match under doc[0].data.matches.
		JSONObject matches = answer.getJSONArray("doc").getJSONObject(0).getJSONObject("data").getJSONObject("matches");
		// The first match by key gets tournament id 999, which the tournament data doesn't list.
		matches.getJSONObject(matches.names().getString(0)).put("_tid", 999);

		SRSeasonFixtureRequest request = new SRSeasonFixtureRequest(premierLeague.getTournamentId(), 9101, premierLeague.getSport());
		// The edited answer is parsed directly, with no network call through the request.
		request.parseResponse(answer);

		// Every match of the answer, the edited one included, still ends up in the response, so an
		// unknown tournament drops nothing.
		assertEquals(matches.length(), request.getResponse().getMatches().size());
	}

	@Test
	public void aCupLoadsItsRosterOfRounds() throws Exception {
		SRTournament cup = call(SRTournament.getById(1007)).getUniqueTournament();
		load(cup, SRTournamentProperties.BaseLoadable.CupRoster);

		List<SRCupRound> rounds = cup.getCupRoster().getCupRounds();
		assertEquals(2, rounds.size());
		assertEquals("Quarter-final, 1st leg", rounds.get(0).getName());
		// The first round holds match 100108 and the second 100107, so rounds follow their start
		// dates, not match ids.
		assertEquals(100108, rounds.get(0).getMatches().get(0).getMatchId());
		assertEquals(100107, rounds.get(1).getMatches().get(0).getMatchId());
		assertTrue(rounds.get(0).getStartDate().before(rounds.get(1).getStartDate()));
	}

	@Test
	public void theTopListCountsGoalsAndCardsOfTheSeason() throws Exception {
		SRTournament premierLeague = call(SRTournament.getById(1017)).getUniqueTournament();
		load(premierLeague, SRTournamentProperties.Loadable.TopList);

		List<SRTopListItem> items = premierLeague.getTopList();
		SRTopListItem wells = null;
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				// The top list is sorted by goals, highest first, and ties are allowed.
				assertTrue(items.get(i - 1).getValues().get(SRConstPlayerStat.GOALS) >= items.get(i).getValues().get(SRConstPlayerStat.GOALS));
			}
			// Finds player 3110109 anywhere in the list, keeping the last hit.
			wells = items.get(i).getPlayer().getPlayerId() == 3110109 ? items.get(i) : wells;
		}
		assertNotNull(wells);
		assertEquals("Northbridge FC", wells.getTeam().getName());
		assertEquals(2, (int) wells.getValues().get(SRConstPlayerStat.GOALS));
	}

	@Test
	public void theNumberOfLiveMatchesFollowsTheMergedMatches() throws Exception {
		// Waits until the cache holds tournament 101 and match 100102, filled without any call
		// from this test, and then reads those cached objects.
		await(() -> SRCacheManager.getInstance().get(SRTournamentBase.class, 101) != null
				&& SRCacheManager.getInstance().get(SRMatchBase.class, 100102) != null);
		SRTournamentBase premierLeague = SRCacheManager.getInstance().get(SRTournamentBase.class, 101);
		final List<SRPropertyChange> changes = new CopyOnWriteArrayList<>();
		Callback<SRPropertyChange> tracker = new Callback<SRPropertyChange>() {
			@Override
			public void onSuccess(SRPropertyChange change) {
				changes.add(change);
			}

			@Override
			public void onError(Throwable t) {
			}
		};
		// Tracking first reports the current count, 1 here, which the first await and assertion
		// read.
		premierLeague.trackProperties(tracker, SRTournamentProperties.BaseTrackable.NumberOfLiveMatches);
		await(() -> changes.size() >= 1);
		assertEquals(1, changes.get(0).getNewValue());

		// the live match ends, as a partial update merges it
		SRMatchBase live = SRCacheManager.getInstance().get(SRMatchBase.class, 100102);
		// A partial match with only id, sport, tournament and status 100, named Ended, is merged
		// into the cached live match.
		live.merge(SRModelFactory.parseMatch(new JSONObject("{\"_id\": 100102, \"_sid\": 1, \"_tid\": 101, \"status\": {\"_id\": 100, \"name\": \"Ended\"}}"),
				0, null, null, null, false, false));
		// The count is recomputed here, after the merge, and the tracker is told of the change
		// from 1 to 0.
		premierLeague.updateNumberOfLiveMatches();
		await(() -> changes.size() >= 2);
		assertEquals(0, changes.get(1).getNewValue());
		assertEquals(1, changes.get(1).getOldValue());
		// Stops tracking so the tracker gets no reports after the test.
		premierLeague.stopTracking(tracker, SRTournamentProperties.BaseTrackable.NumberOfLiveMatches);
	}
}
