/*
 * Exercises SRMatchList against the StandInServer: each test builds a list, waits until its full
 * update has been stored by the Received callback, and then checks ids, sports, tournaments and
 * live partial updates. The list helper constructs the SRMatchList and waits until
 * fullUpdateReceived has stored a non-null list, so tests that read full go through it or wait the
 * same way. The failure tests take the server down and use awaitPoll to see a poll reach the
 * downed server before bringing it back. The last test feeds hand-built JSON straight into
 * SRFullFeedUpdateRequest, with no list involved.
 */
package ag.sportradar.sdk;

import static ag.sportradar.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ag.sportradar.StartedSdkTest;
import ag.sportradar.TestSupport;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.interfaces.ISRMatchListCallback;
import ag.sportradar.sdk.interfaces.ISRMatchListFilter;
import ag.sportradar.sdk.internal.requests.SRFullFeedUpdateRequest;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRTournamentBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import stub.server.StandInServer;

public class SRMatchListTest extends StartedSdkTest {

	/**
	 * Keeps what a match list delivered.
	 */
	private static class Received implements ISRMatchListCallback {
		/**
		 * Stays null until the first full update arrives, so list() and the offline test use its
		 * null check as the sign that the list has loaded.
		 */
		List<SRMatchBase> full;
		List<SRTournamentBase> tournaments;
		/**
		 * Final and filled by appending, so it gathers every partial batch since creation; a test
		 * can clear it to count only later batches.
		 */
		final List<SRMatchBase> partial = new ArrayList<>();

		@Override
		public void fullUpdateReceived(List<SRMatchBase> matches, List<SRTournamentBase> tournaments, Throwable exception) {
			// The exception argument is not kept, so a test sees only which matches and
			// tournaments arrived.
			this.full = matches;
			this.tournaments = tournaments;
		}

		@Override
		public void partialUpdateReceived(List<SRMatchBase> matches, List<SREvent> events, Throwable exception) {
			// Each batch is appended and the events argument is dropped, so the tests judge
			// partial updates by the matches they carry.
			partial.addAll(matches);
		}
	}


	/**
	 * start and end go to SRMatchList unchanged; the tests use 0, 0 for today alone and 1, -1 for
	 * the span compared with days -1 and 1.
	 */
	private static Received list(ISRMatchListFilter filter, int start, int end) throws Exception {
		final Received received = new Received();
		new SRMatchList(received, filter, start, end);
		await(() -> received.full != null);
		return received;
	}

	/**
	 * A set makes contains checks go by match id rather than by object, and a match delivered
	 * twice counts once.
	 */
	private static Set<Integer> ids(List<SRMatchBase> matches) {
		Set<Integer> ids = new HashSet<>();
		for (SRMatchBase match : matches) {
			ids.add(match.getMatchId());
		}
		return ids;
	}

	@Test
	public void todaysListHoldsTodaysMatchesThatTheBackendsFilterLetsThrough() throws Exception {
		// A null filter leaves only the backend's own filtering, which the handball check below
		// depends on.
		Received today = list(null, 0, 0);

		Set<Integer> ids = ids(today.full);
		assertTrue(ids.contains(100102));
		assertTrue(ids.contains(500101));
		assertFalse("handball is not in the app's filter", ids.contains(600101));
		// indexOf gives -1 for a missing id, but 100102 was asserted present above, so get
		// receives a valid index.
		SRMatchBase live = today.full.get(indexOf(today.full, 100102));
		assertTrue(live.isLiveMatch());
		assertEquals(SRConstSports.SPORT_SOCCER, live.getSportId());
		// The live match's tournament must be among the tournaments delivered with the same full
		// update.
		assertTrue(today.tournaments.contains(live.getTournament()));
	}

	/**
	 * Linear scan returning the first index whose match id equals id, or -1 when none does.
	 */
	private static int indexOf(List<SRMatchBase> matches, int id) {
		for (int i = 0; i < matches.size(); i++) {
			if (matches.get(i).getMatchId() == id) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void liveEventsReachTheListsThatAreNotDestroyed() throws Exception {
		Received kept = list(null, 0, 0);
		Received destroyed = new Received();
		// destroy runs right after construction, before any update, so this list must receive no
		// partial update at all.
		new SRMatchList(destroyed, null, 0, 0).destroy();

		// Advancing the server clock two minutes lets it release live events, which reach the kept
		// list through partialUpdateReceived.
		TestSupport.server().advanceClock(Duration.ofMinutes(2));
		await(() -> !kept.partial.isEmpty());

		for (SRMatchBase match : kept.partial) {
			assertTrue(match.isLiveMatch());
			assertNotNull(match.getLastEvent());
		}
		// Checked only after kept has had updates, so polls did run while the destroyed list
		// stayed empty.
		assertTrue(destroyed.partial.isEmpty());
	}

	@Test
	public void aRangeOfDaysIsDeliveredOnceAndFiltered() throws Exception {
		// The filter keeps soccer only; the span is compared below with the lists for day -1 and
		// day 1.
		Received threeDays = list(new ISRMatchListFilter() {
			@Override
			public boolean filterMatch(SRMatchBase match) {
				return match.getSportId() == SRConstSports.SPORT_SOCCER;
			}
		}, 1, -1);

		Set<Integer> yesterday = ids(TestSupport.call(SRMatchList.getForDay(-1)).matches);
		Set<Integer> tomorrow = ids(TestSupport.call(SRMatchList.getForDay(1)).matches);
		Set<Integer> all = ids(threeDays.full);
		assertTrue(all.contains(100102));
		for (SRMatchBase match : threeDays.full) {
			assertEquals(SRConstSports.SPORT_SOCCER, match.getSportId());
		}
		for (SRMatchBase match : TestSupport.call(SRMatchList.getForDay(1)).matches) {
			// For each match of tomorrow, being in the span must equal being soccer: a soccer
			// match gives true == true, a tennis match false == false.
			assertEquals(match.getSportId() == SRConstSports.SPORT_SOCCER, all.contains(match.getMatchId()));
		}
		assertFalse(yesterday.isEmpty());
		assertFalse(tomorrow.isEmpty());
		assertTrue(Collections.disjoint(yesterday, tomorrow));
	}

	/**
	 * Requests are cleared first so that only an /event_get request made after this call counts as
	 * the awaited poll.
	 */
	private static void awaitPoll(StandInServer server) throws Exception {
		server.clearRequests();
		await(() -> server.requests().stream().anyMatch(r -> r.contains("/event_get")));
	}

	@Test
	public void todaysListArrivesWhenTheFirstFullFeedFailed() throws Exception {
		// Offline, the SDK starts from its stored settings and today's full feed fails.
		TestSupport.resetSdk();
		StandInServer server = TestSupport.server();
		// Taken down before startSdk, so both the start and today's first full feed meet a failing
		// server.
		server.setDown(true);
		TestSupport.startSdk(TestSupport.APP_KEY);
		Received today = new Received();
		new SRMatchList(today, null, 0, 0);

		// A poll seen after the failed full feed shows the list keeps going; only then does the
		// server come back and the full update arrive.
		awaitPoll(server);
		server.setDown(false);
		await(() -> today.full != null);

		assertTrue(ids(today.full).contains(100102));
	}

	@Test
	public void liveEventsGoOnAfterAFailedPoll() throws Exception {
		Received kept = list(null, 0, 0);
		StandInServer server = TestSupport.server();
		server.setDown(true);
		awaitPoll(server);
		server.setDown(false);
		// Cleared after the failed poll, so any partial batch seen below comes from polls after
		// the failure.
		kept.partial.clear();

		server.advanceClock(Duration.ofMinutes(2));
		await(() -> !kept.partial.isEmpty());
	}

	@Test
	public void eventsOfAnUnknownTypeOrWithoutIdAreLeftOut() throws Exception {
		SRMatchBase live = list(null, 0, 0).full.get(0);
		// Event type 999 and a copy of type 20 without _id, both tied to a real match's sport,
		// category, tournament and id.
		JSONObject unknown = new JSONObject().put("_id", 1).put("type", 999).put("uts", 1)
				.put("_sid", live.getSportId().getSportId()).put("_rcid", live.getCategory().getCategoryId())
				.put("_tid", live.getTournamentId()).put("matchid", live.getMatchId());
		// Copied through toString so that removing _id from the copy leaves unknown intact.
		JSONObject withoutId = new JSONObject(unknown.toString()).put("type", 20);
		withoutId.remove("_id");
		JSONObject doc = new JSONObject().put("event", "event_get").put("_maxage", 10).put("_dob", 1)
				.put("data", new JSONArray().put(unknown).put(withoutId));

		SRFullFeedUpdateRequest request = new SRFullFeedUpdateRequest();
		// The response is wrapped as {"doc": [doc]}, the shape parseResponse reads here.
		request.parseResponse(new JSONObject().put("doc", new JSONArray().put(doc)));

		// Neither event survives parsing: one for its type, the other for its missing _id.
		assertTrue(request.getResponse().events.isEmpty());
	}
}
