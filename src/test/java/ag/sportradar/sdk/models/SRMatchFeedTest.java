/*
 * Tests SRMatchBase against StandInServer fixtures: fetching a match by id and its caching,
 * loading of events, statistics, commentary and lineups, and live tracking of events. The live
 * test advances the server clock and, through waitFor, idles the main looper so the posted
 * property changes are delivered while the test waits.
 */
package ag.sportradar.sdk.models;

import static ag.sportradar.TestSupport.await;
import static ag.sportradar.TestSupport.call;
import static ag.sportradar.TestSupport.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ag.sportradar.StartedSdkTest;
import ag.sportradar.TestSupport;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.enums.SRConstMatchStatuses;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.enums.SRConstStatistics;
import ag.sportradar.sdk.propertychange.SRMatchProperties;
import ag.sportradar.sdk.propertychange.SRPropertyChange;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class SRMatchFeedTest extends StartedSdkTest {


	@Test
	public void aMatchOfNoLoadedListIsFetchedByIdAndThenCached() throws Exception {
		SRMatchBase match = call(SRMatchBase.getById(100101)).getObject();

		assertEquals("Northbridge FC", match.getTeam1().getName());
		assertEquals("Eastport United", match.getTeam2().getName());
		assertEquals(SRConstSports.SPORT_SOCCER, match.getSportId());
		assertEquals("Premier League", match.getTournament().getName());
		assertEquals(SRConstMatchStatuses.MATCHSTATUS_ENDED, match.getStatus().getId());
		assertEquals(2, match.getResult().getTeam1Int());
		assertEquals(1, match.getResult().getTeam2Int());
		assertEquals(2, match.getPeriods().size());
		// A second getById returns the very same instance, so the first fetch was cached.
		assertSame(match, call(SRMatchBase.getById(100101)).getObject());
	}

	@Test
	public void aMatchLoadsItsEventsStatisticsCommentaryAndLineups() throws Exception {
		SRMatchSoccer match = (SRMatchSoccer) call(SRMatchBase.getById(100101)).getObject();
		// load fetches the named trackable and loadable properties before they are read below.
		load(match, SRMatchProperties.Trackable.Events, SRMatchProperties.Trackable.Statistics,
				SRMatchProperties.Trackable.PeriodStatistics, SRMatchProperties.Trackable.MatchCommentary, SRMatchProperties.Loadable.Lineups);

		// Copied into a list for indexed access to the first, third and last events.
		List<SREvent> events = new ArrayList<SREvent>(match.getEvents());
		assertEquals(13, events.size());
		assertEquals(SRConstEventTypes.EVENTTYPE_MATCH_STARTED, events.get(0).getTypeId());
		assertEquals(SRConstEventTypes.EVENTTYPE_MATCH_ENDED, events.get(12).getTypeId());
		// The event's team is the match's own team1 object, not a separate copy.
		assertSame(match.getTeam1(), events.get(2).getTeam());
		assertSame(events.get(12), match.getLastEvent());

		SRMatchStat yellow = stat(match.getMatchStatistics(), SRConstStatistics.STATISTICS_YELLOW_CARDS);
		assertEquals(1, yellow.getValueTeam1());
		assertEquals(2, yellow.getValueTeam2());
		assertEquals(1, stat(match.getMatchStatistics(), SRConstStatistics.STATISTICS_RED_CARDS).getValueTeam2());
		// get(1) is the second period's statistics, where team 2's yellow card is counted.
		assertEquals(1, stat(match.getMatchPeriodStatistics().get(1), SRConstStatistics.STATISTICS_YELLOW_CARDS).getValueTeam2());

		assertEquals(13, match.getMatchCommentary().size());
		assertEquals(11, match.getTeam1Lineup().getStartingPlayers().size());
		assertSame(match.getTeam2(), match.getTeam2Lineup().getTeam());
	}

	@Test
	public void aTrackedLiveMatchHearsOfTheEventsTheServerReleases() throws Exception {
		SRMatchBase match = call(SRMatchBase.getById(500101)).getObject();
		assertTrue(match.isLiveMatch());
		// Copy-on-write so the test can read the list while tracking callbacks add to it.
		final List<SRPropertyChange> changes = new CopyOnWriteArrayList<>();
		match.trackProperties(new Callback<SRPropertyChange>() {
			@Override
			public void onSuccess(SRPropertyChange change) {
				changes.add(change);
			}

			@Override
			public void onError(Throwable t) {
			}
		}, SRMatchProperties.Trackable.Events);
		// Tracking delivers a first change on its own, before the clock moves.
		await(() -> !changes.isEmpty());

		// a point is played every 40 s; each step lets the next poll (every 10 s) release one
		for (int i = 0; i < 5 && changes.size() < 2; i++) {
			// At most five rounds of 45 seconds each, stopping once a second change arrives; each
			// round waits up to 12 seconds.
			TestSupport.server().advanceClock(Duration.ofSeconds(45));
			waitFor(() -> changes.size() > 1, 12000);
		}

		assertTrue("no change after the first", changes.size() > 1);
		SRPropertyChange change = changes.get(1);
		// The second change keeps the previous value and its diff holds only events now in the
		// match, including the last one.
		assertNotNull(change.getOldValue());
		List<?> diff = (List<?>) change.getDiff();
		assertTrue(match.getEvents().containsAll(diff));
		assertTrue(diff.contains(match.getLastEvent()));
	}

	private static SRMatchStat stat(List<SRMatchStat> statistics, SRConstStatistics type) {
		for (SRMatchStat stat : statistics) {
			if (stat.getType() == type) {
				return stat;
			}
		}
		throw new AssertionError("no " + type);
	}

	/**
	 * Returns quietly on timeout, leaving the caller's assertion to fail; each turn idles the main
	 * looper so posted callbacks run before the condition is checked again.
	 */
	private static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
