/*
 * Checks, under Robolectric, how a match parsed from JSON takes in updates and holds its events.
 * The three tests cover two things: merge copies status, result and a newer last event into the
 * cached match, and it reports old and new values to property trackers. Matches and events are
 * built from inline JSON through SRModelFactory, so each test sets exactly the status ids, scores
 * and event times it compares. The tests poll the number of reported changes with await instead of
 * asserting right after tracking or merging.
 */
package ag.sportradar.sdk.models;

import static ag.sportradar.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.enums.SRConstMatchStatuses;
import ag.sportradar.sdk.internal.common.SRModelFactory;
import ag.sportradar.sdk.propertychange.SRMatchProperties;
import ag.sportradar.sdk.propertychange.SRPropertyChange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SRMatchRulesTest {

	/**
	 * Team JSON shared by every match built here, with home as _id 1 and away as _id 2, so a
	 * cached match and its update carry the same teams.
	 */
	private static final String TEAMS = "\"teams\": {\"home\": {\"_id\": 1, \"name\": \"Home\"}, \"away\": {\"_id\": 2, \"name\": \"Away\"}}";

	/**
	 * Builds match 7 from a status id, a score and comma-separated event objects. An empty events
	 * string gives an empty array. The remaining parseMatch arguments stay the same in every call
	 * here.
	 */
	private static SRMatchBase match(String status, int home, int away, String events) throws Exception {
		return SRModelFactory.parseMatch(new JSONObject("{\"_id\": 7, \"_sid\": 1, " + TEAMS + ", \"status\": {\"_id\": " + status
				+ "}, \"result\": {\"home\": " + home + ", \"away\": " + away + "}, \"events\": [" + events + "]}"), 1000, null, null, null, false, true);
	}

	/**
	 * Builds a home event of type 20 for the given match. Only id and uts vary, and the tests
	 * below compare events by these two.
	 */
	private static SREvent event(SRMatchBase match, int id, long uts) throws Exception {
		return SRModelFactory.parseEvent(new JSONObject("{\"_id\": " + id + ", \"type\": 20, \"team\": \"home\", \"uts\": " + uts + "}"), match);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void anUpdateMergedIntoTheCachedMatchReachesItsTrackers() throws Exception {
		SRMatchBase cached = match("6", 0, 0, "{\"_id\": 1, \"type\": 1, \"uts\": 100}");
		final List<SRPropertyChange> changes = new CopyOnWriteArrayList<>();
		// Tracking reports the current Status and Events first, which is why the first await waits
		// for two changes before anything is merged.
		cached.trackProperties(new Callback<SRPropertyChange>() {
			@Override
			public void onSuccess(SRPropertyChange change) {
				changes.add(change);
			}

			@Override
			public void onError(Throwable t) {
			}
		}, SRMatchProperties.OnlyTrackable.Status, SRMatchProperties.Trackable.Events);
		await(() -> changes.size() == 2);
		// Kept to check that merge leaves the cached team object in place instead of taking the
		// update's.
		SRTeamBase home = cached.getTeam1();

		// The update carries status 31 and a 1:0 score but no events, so its only new event comes
		// in through setLastEvent.
		SRMatchBase update = match("31", 1, 0, "");
		// The goal is parsed against the cached match, with uts 200, later than the cached event
		// at 100.
		SREvent goal = event(cached, 2, 200);
		update.setLastEvent(goal);
		cached.merge(update);
		// A merge that changes both status and events adds two changes, for four in all.
		await(() -> changes.size() == 4);

		assertEquals(SRConstMatchStatuses.MATCHSTATUS_HALFTIME, cached.getStatus().getId());
		assertEquals(1, cached.getResult().getTeam1Int());
		assertSame(home, cached.getTeam1());
		assertSame(goal, cached.getLastEvent());
		// The two merge changes may arrive in either order, so they are told apart by property and
		// not by index.
		SRPropertyChange status = changes.get(2).getProperty() == SRMatchProperties.OnlyTrackable.Status ? changes.get(2) : changes.get(3);
		SRPropertyChange events = changes.get(2) == status ? changes.get(3) : changes.get(2);
		assertEquals(SRConstMatchStatuses.MATCHSTATUS_FIRST_HALF, ((SRMatchStatus) status.getOldValue()).getId());
		// getDiff holds only what the merge added, here the goal, while the old value is the
		// one-event set from before.
		assertEquals(Collections.singletonList(goal), events.getDiff());
		assertEquals(1, ((Set<SREvent>) events.getOldValue()).size());
	}

	@Test
	public void anOlderUpdateKeepsTheNewerLastEvent() throws Exception {
		// Cached events at uts 100 and 300, so the last event is id 3.
		SRMatchBase cached = match("6", 0, 0, "{\"_id\": 1, \"type\": 1, \"uts\": 100}, {\"_id\": 3, \"type\": 20, \"uts\": 300}");
		SREvent last = cached.getLastEvent();
		SRMatchBase update = match("6", 0, 0, "");
		update.setLastEvent(event(cached, 2, 200));

		// The update's last event at uts 200 is older than the cached last event at 300.
		cached.merge(update);

		// The older event is still added, which gives three events, but it doesn't replace the
		// last event.
		assertSame(last, cached.getLastEvent());
		assertEquals(3, cached.getEvents().size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void eventsAreOrderedByTimeAndKnownByTheirId() throws Exception {
		SRMatchBase match = match("6", 0, 0, "");
		// A match parsed with an empty events array has no event set until events are added.
		assertNull(match.getEvents());
		SREvent late = event(match, 3, 300);
		SREvent early = event(match, 1, 100);
		SREvent sameTime = event(match, 2, 100);
		// Events arrive out of time order and over two calls. The tie at uts 100 comes out as id 1
		// before id 2, although id 2 was added first.
		match.addEvents(Arrays.asList(late, sameTime));
		match.addEvents(Collections.singletonList(early));

		assertEquals(Arrays.asList(early, sameTime, late), new ArrayList<SREvent>(match.getEvents()));

		SREvent lateAgain = event(match, 3, 300);
		// A second parse with the same id and uts is equal to the first and hashes alike, so the
		// set treats it as a duplicate.
		assertEquals(late, lateAgain);
		assertEquals(late.hashCode(), lateAgain.hashCode());
		assertFalse(late.equals(early));
		// Adding the equal event keeps the size at three, and afterwards the set holds the new
		// instance in last place: the duplicate replaces the old one.
		match.addEvents(Collections.singletonList(lateAgain));
		assertEquals(3, match.getEvents().size());
		assertSame(lateAgain, new ArrayList<SREvent>(match.getEvents()).get(2));
	}
}
