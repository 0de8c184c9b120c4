// Stand-in for the vendor's feed server (the live-score feeds), for runs and tests. Not vendor code.
package stub.server;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Locale;
import java.util.Map;

/**
 * The live-score feeds of the stand-in server, computed from the world in {@code world.json} of the
 * data dir and the server's clock:
 * <ul>
 * <li>{@code livescore_fullfeed/<day>}: sports, their categories ("realcategories"), tournaments and
 * the matches starting on that day (an offset from today, the calendar day of the server clock in
 * the request's time zone), each match in its state at the server's "now", with its events so
 * far.</li>
 * <li>{@code event_get}: the events that happened on the server clock since the previous
 * {@code event_get} of the same client id, language and time zone (the last 60 seconds on a first
 * poll), oldest first, each with the current state of its match.</li>
 * </ul>
 * Every match has a script: steps at times after its start. The generic steps are {@code period}
 * (the next period starts), {@code break} (the period ends, a pause follows), {@code end},
 * {@code goal} / {@code score} (team, player, points, flags), {@code scoring} (a run of plays
 * "H2 A3 ..." spread evenly from "at" to "to"), {@code cancel} and {@code review} (of a goal),
 * {@code yellow}, {@code red}, {@code yellowred}, {@code substitution}, {@code suspension},
 * {@code timeout}, {@code freethrows} and {@code missed}. A tennis script lists the points of each
 * set instead; sets, games, tie-breaks, service and opportunities follow from the rules. Status,
 * score, periods, clock, cards and events at any instant are replayed from the script.
 */
public final class Feed
{
	/** Server seconds per real second; default 1. */
	public static final String CLOCK_SPEED_PROPERTY = "standin.clockSpeed";
	/** Optional start of the server clock: an ISO instant, or "HH:mm" (UTC, on today's real UTC date). */
	public static final String CLOCK_START_PROPERTY = "standin.clockStart";

	/**
	 * The "_maxage" that envelope writes for the full feed, odds and search answers, their error
	 * answers included; the event_get answers use EVENT_GET_MAX_AGE instead.
	 */
	static final int FULL_FEED_MAX_AGE = 60;
	static final int EVENT_GET_MAX_AGE = 10;
	/**
	 * How far back the first event_get of a client id, language and time zone reaches: its window
	 * starts at now minus 60 000 server milliseconds.
	 */
	static final int FIRST_POLL_SECONDS = 60;

	/**
	 * The server's clock: starts at real time (or -Dstandin.clockStart), runs at -Dstandin.clockSpeed
	 * times real speed, and can be moved forward.
	 */
	public static final class ServerClock
	{
		/**
		 * Server time at construction in epoch milliseconds. Elapsed time is measured from
		 * originNanos with System.nanoTime, which is monotonic, so changes to the machine's wall
		 * clock do not move the server clock.
		 */
		private final long originMillis;
		private final long originNanos;
		private final double speed;
		/**
		 * Total of all advance calls. millis adds it unscaled, so advancing by one minute moves
		 * the clock one minute at any speed.
		 */
		private long advancedMillis; // guarded by this

		public ServerClock(Instant origin, double speed)
		{
			// Written as !(speed > 0) so that NaN is rejected too; speed <= 0 would be false for
			// NaN.
			if (!(speed > 0))
				throw new IllegalArgumentException("clock speed must be > 0: " + speed);
			this.originMillis = origin.toEpochMilli();
			this.originNanos = System.nanoTime();
			this.speed = speed;
		}

		/** Real time at speed 1, or what -Dstandin.clockStart and -Dstandin.clockSpeed say. */
		public static ServerClock fromSystemProperties()
		{
			String speed = System.getProperty(CLOCK_SPEED_PROPERTY);
			String start = System.getProperty(CLOCK_START_PROPERTY);
			Instant origin = Instant.now();
			// A blank property counts as unset, and the clock then starts at the real now.
			if (start != null && !start.isBlank()) {
				start = start.trim();
				// "H:mm" and "HH:mm" are read as a UTC time on today's UTC date. LocalTime.parse
				// needs a two-digit hour, so "9:30" (length 4) becomes "09:30". Anything else must
				// be an ISO instant, and Instant.parse throws on other text.
				origin = start.matches("\\d{1,2}:\\d{2}")
						? LocalDate.now(ZoneOffset.UTC).atTime(LocalTime.parse(start.length() == 4 ? "0" + start : start)).toInstant(ZoneOffset.UTC)
						: Instant.parse(start);
			}
			// An unset or blank speed gives 1.0. Text that is not a number throws
			// NumberFormatException, and zero or a negative value is rejected by the constructor.
			return new ServerClock(origin, speed == null || speed.isBlank() ? 1.0 : Double.parseDouble(speed.trim()));
		}

		/** Server time in epoch milliseconds. */
		public synchronized long millis()
		{
			// Worked example: at speed 60, with 2 real seconds since construction and nothing
			// advanced, the result is originMillis + 120 000. The long cast drops any fraction of
			// a millisecond. The method is synchronized so that it reads advancedMillis
			// consistently with advance.
			return originMillis + advancedMillis + (long) ((System.nanoTime() - originNanos) / 1_000_000.0 * speed);
		}

		public Instant now() { return Instant.ofEpochMilli(millis()); }

		/** Where the clock started (the anchor of the world's relative match starts). */
		public Instant origin() { return Instant.ofEpochMilli(originMillis); }

		public double speed() { return speed; }

		/** Moves the clock forward. */
		public synchronized void advance(Duration d)
		{
			// Rejecting negative durations keeps millis non-decreasing, given the positive speed
			// the constructor requires. eventGet's poll windows and the replay of steps both
			// depend on that.
			if (d.isNegative())
				throw new IllegalArgumentException("the server clock only moves forward: " + d);
			advancedMillis += d.toMillis();
		}
	}

	// ---- the world ----

	private static final int NOT_STARTED = 0, PLAYING = 1, PAUSED = 2, ENDED = 3;
	/**
	 * Index 0 is home and index 1 is away, the same order as every int[2] in State and as the
	 * value side() returns.
	 */
	private static final String[] SIDES = {"home", "away"};

	/**
	 * A period, a break, or the fixed not-started (0) and ended (100) states. matchJson writes its
	 * id and name as the match's "status", and its id as a period's "type".
	 */
	private static final class Status
	{
		final int id;
		final String name;

		Status(int id, String name) { this.id = id; this.name = name; }
	}

	private static final Status STATUS_NOT_STARTED = new Status(0, "Not started");
	private static final Status STATUS_ENDED = new Status(100, "Ended");

	/**
	 * A sport as loaded from world.json. Its periods and breaks are indexed by State.period, and
	 * load requires at least one of each.
	 */
	private static final class Sport
	{
		int id;
		String name;
		List<Status> periods = new ArrayList<>();
		List<Status> breaks = new ArrayList<>();
		/**
		 * When this is 0, matchJson writes no "timeinfo" and buildScript puts no "time" minute on
		 * events.
		 */
		int periodSeconds; // 0: no match clock
		/**
		 * When set, matchClock stops the clock at periodSeconds even while the period is still
		 * PLAYING. Otherwise the clock runs on past the period's length, as in stoppage time.
		 */
		boolean clockStops; // the clock stops at the period's length
		boolean cards;
		boolean tennis;
		/**
		 * The event name of a "score" step. A "goal" step is always named "Goal". When the sport
		 * gives none, this is "Goal" as well.
		 */
		String scoreName;
	}

	private static final class Category
	{
		int id;
		Sport sport;
		String name;
		/**
		 * The raw "country" object from the file, written as "cc" only when present.
		 */
		Map<String, Object> country;
	}

	private static final class Tournament
	{
		int id;
		Category category;
		String name;
		/**
		 * Written as "_utid". It defaults to the tournament's id when the file gives none.
		 */
		int uniqueId;
		int seasonId;
		boolean liveTable;
		boolean cupRoster;
		Map<String, Object> country;
	}

	private static final class Team
	{
		int id;
		int uid;
		Sport sport;
		String name;
		String abbr;
		Map<String, Object> country;
		/**
		 * Shirt number to player name, in file order. playerJson looks players up here and throws
		 * for a shirt that is not listed.
		 */
		Map<Integer, String> squad = new LinkedHashMap<>();
		/**
		 * Teams listed earlier in "teams", resolved by id at load time. teamJson nests them as
		 * "players".
		 */
		List<Team> players = new ArrayList<>(); // doubles partners
	}

	/** A state change of a match at a time, with the event it makes and the state after it. */
	private static final class Step
	{
		final long time; // epoch seconds
		final Map<String, Object> event;
		/**
		 * The state after this step. The builders store a copy, so later steps never change it.
		 */
		final State state;

		Step(long time, Map<String, Object> event, State state)
		{
			this.time = time;
			this.event = event;
			this.state = state;
		}
	}

	private static final class Match
	{
		int id;
		Tournament tournament;
		Team home;
		Team away;
		/**
		 * Either the clock's anchor plus "minutes", or a UTC time on a day offset from the
		 * anchor's UTC date.
		 */
		long start; // epoch seconds
		/**
		 * Home and away totals of earlier legs. matchJson adds the current score to them for
		 * "aggregate".
		 */
		int[] aggregateBefore;
		/**
		 * Set by buildTennis from the script's bestOf (default 3). The first side to win bestOf /
		 * 2 + 1 sets wins the match.
		 */
		int bestOf = 3; // tennis
		int round; // 0: none
		/**
		 * These steps are in non-decreasing time order. matchJson stops at the first step after
		 * now and relies on that order.
		 */
		List<Step> steps = new ArrayList<>();

		Sport sport() { return tournament.category.sport; }
	}

	/** What a match is at one moment. Copied into every step. */
	private static final class State
	{
		/**
		 * One of NOT_STARTED, PLAYING, PAUSED and ENDED.
		 */
		int phase = NOT_STARTED;
		/**
		 * This is -1 before the first period starts. After that it indexes sport.periods, and
		 * periodScores has period + 1 entries.
		 */
		int period = -1;
		/**
		 * Epoch seconds at which the current period began, which matchClock measures elapsed time
		 * from.
		 */
		long periodStart;
		Status status = STATUS_NOT_STARTED;
		/**
		 * The total score, home then away. In tennis it counts sets won.
		 */
		int[] score = new int[2];
		/**
		 * One home/away pair per period started. In tennis these are the games of each set.
		 */
		List<int[]> periodScores = new ArrayList<>();
		int[] yellow = new int[2];
		int[] red = new int[2];
		// tennis
		int[] points = new int[2];
		boolean tiebreak;
		/**
		 * The side serving the current game. buildTennis flips it after every game.
		 */
		int gameServer;

		/**
		 * A deep copy, with every array cloned. Without it the stored snapshots would share arrays
		 * with the builder's working state, and every step would end up showing the final score.
		 */
		State copy()
		{
			State c = new State();
			c.phase = phase;
			c.period = period;
			c.periodStart = periodStart;
			c.status = status;
			c.score = score.clone();
			for (int[] p : periodScores)
				c.periodScores.add(p.clone());
			c.yellow = yellow.clone();
			c.red = red.clone();
			c.points = points.clone();
			c.tiebreak = tiebreak;
			c.gameServer = gameServer;
			return c;
		}

		/**
		 * Throws when no period has started yet. The builders call it only after playing() or once
		 * a period is in progress.
		 */
		int[] currentPeriodScore() { return periodScores.get(periodScores.size() - 1); }

		/** Who serves the next point (tennis). */
		int pointServer()
		{
			if (!tiebreak)
				return gameServer;
			// In a tie-break, the game's server serves the first point and the sides then
			// alternate every two points. With p points played so far: p = 0 gives the game
			// server, p = 1 and 2 the other side, p = 3 and 4 the game server, p = 5 and 6 the
			// other side.
			int p = points[0] + points[1];
			return ((p + 1) / 2) % 2 == 0 ? gameServer : 1 - gameServer;
		}
	}

	private final ServerClock clock;
	/**
	 * The clock's origin floored to whole seconds. "minutes" and "day" match starts are placed
	 * relative to it, and schedule prints times as offsets from it.
	 */
	private final long anchor; // epoch seconds of the clock's start
	private final List<Sport> sports = new ArrayList<>();
	private final List<Category> categories = new ArrayList<>();
	private final List<Tournament> tournaments = new ArrayList<>();
	/**
	 * Sorted by start time, then by id, at the end of load. Every feed that lists matches follows
	 * this order.
	 */
	private final List<Match> matches = new ArrayList<>();
	/**
	 * Maps "clientId/lang/timezone" to the server milliseconds of that key's previous event_get.
	 */
	private final Map<String, Long> lastPolls = new HashMap<>(); // guarded by itself

	/** Loads {@code world.json} of the data dir; match starts are anchored at the clock's origin. */
	public Feed(Path dataDir, ServerClock clock) throws IOException
	{
		this.clock = clock;
		this.anchor = Math.floorDiv(clock.origin().toEpochMilli(), 1000L);
		Path file = dataDir.resolve("world.json");
		// A missing file fails before anything is parsed, and the message gives the absolute path.
		if (!Files.isRegularFile(file))
			throw new IOException("missing data file " + file.toAbsolutePath());
		try {
			load(Json.obj(Json.parse(Files.readString(file, StandardCharsets.UTF_8))));
		}
		catch (RuntimeException e) {
			throw new IOException(file + ": " + e.getMessage(), e);
		}
	}

	// ---- feeds ----

	/** {@code livescore_fullfeed/<day>} */
	public StandInServer.Reply fullFeed(StandInServer.FeedRequest r)
	{
		// The clock is read once, so every match in the answer is shown at the same instant and
		// "_dob" agrees with them.
		long now = clock.millis();
		int day;
		try {
			// No argument means day 0, today. For example, 1 is tomorrow and -1 is yesterday.
			day = r.args.isEmpty() ? 0 : Integer.parseInt(r.args.get(0));
		}
		catch (NumberFormatException e) {
			// A day that is not an integer is still answered through the envelope, with an
			// exception document as its data.
			return envelope(r, FULL_FEED_MAX_AGE, now, exception("InvalidArgument", "day must be an integer: " + r.args.get(0), 400, r.feed));
		}
		ZoneId zone = zoneOf(r.timezone);
		// Today is the date in the request's zone, not in UTC. At 23:30 UTC, for a zone of UTC+2,
		// day 0 is already the next UTC calendar date.
		LocalDate date = Instant.ofEpochMilli(now).atZone(zone).toLocalDate().plusDays(day);
		// The day is the half-open range [from, to) in epoch seconds. Taking each bound from
		// atStartOfDay gives days of 23 or 25 hours where the zone changes its offset.
		long from = date.atStartOfDay(zone).toEpochSecond();
		long to = date.plusDays(1).atStartOfDay(zone).toEpochSecond();

		List<Object> data = new ArrayList<>();
		// The answer nests sport, then category, then tournament, then match. Any level with no
		// match on the day is left out. Sports come in id order, categories and tournaments in
		// file order, and matches in start order.
		for (Sport sport : sports) {
			List<Object> cats = new ArrayList<>();
			for (Category category : categories) {
				if (category.sport != sport)
					continue;
				List<Object> tours = new ArrayList<>();
				for (Tournament tournament : tournaments) {
					if (tournament.category != category)
						continue;
					List<Object> ms = new ArrayList<>();
					for (Match m : matches)
						if (m.tournament == tournament && m.start >= from && m.start < to)
							ms.add(matchJson(m, now, true));
					if (!ms.isEmpty()) {
						Map<String, Object> t = tournamentJson(tournament);
						t.put("matches", ms);
						tours.add(t);
					}
				}
				if (!tours.isEmpty()) {
					Map<String, Object> c = categoryJson(category);
					c.put("tournaments", tours);
					cats.add(c);
				}
			}
			if (!cats.isEmpty()) {
				Map<String, Object> s = new LinkedHashMap<>();
				s.put("_doc", "sport");
				s.put("_id", sport.id);
				s.put("name", sport.name);
				s.put("realcategories", cats);
				data.add(s);
			}
		}
		return envelope(r, FULL_FEED_MAX_AGE, now, data);
	}

	/** {@code event_get} */
	public StandInServer.Reply eventGet(StandInServer.FeedRequest r)
	{
		// Polls are tracked per client id, language and time zone together. The same client asking
		// in two languages therefore has two independent windows.
		String key = r.clientId + "/" + r.lang + "/" + r.timezone;
		long now;
		long from;
		// Reading the clock and recording the poll under one lock means concurrent polls with the
		// same key get adjacent windows, with nothing reported twice and nothing skipped.
		synchronized (lastPolls) {
			now = clock.millis();
			Long previous = lastPolls.get(key);
			// Worked example: a first poll at server 12:00:00 covers (11:59:00, 12:00:00]. A
			// second poll at 12:00:10 covers (12:00:00, 12:00:10].
			from = previous != null ? Math.min(previous, now) : now - FIRST_POLL_SECONDS * 1000L;
			lastPolls.put(key, now);
		}
		List<Step> happened = new ArrayList<>();
		Map<Step, Match> matchOf = new HashMap<>();
		for (Match m : matches)
			for (Step s : m.steps)
				if (s.time * 1000L > from && s.time * 1000L <= now) {
					happened.add(s);
					matchOf.put(s, m);
				}
		// newest first, as the feed lists them: the SDK keeps the first copy of a match in an answer
		happened.sort(Comparator.<Step>comparingLong(s -> s.time).thenComparingLong(s -> ((Number) s.event.get("_id")).longValue()).reversed());

		// One match JSON per match, built at now rather than at each event's time, and the same
		// map is shared by all of that match's events in this answer.
		Map<Match, Map<String, Object>> states = new HashMap<>();
		List<Object> data = new ArrayList<>();
		for (Step s : happened) {
			Match m = matchOf.get(s);
			// The step's event is copied, so that "_rcid", "_tid", "matchid" and "match" do not
			// end up in the stored step, which the full feed also lists.
			Map<String, Object> ev = new LinkedHashMap<>(s.event);
			ev.put("_rcid", m.tournament.category.id);
			ev.put("_tid", m.tournament.id);
			ev.put("matchid", m.id);
			ev.put("match", states.computeIfAbsent(m, x -> matchJson(x, now, false)));
			data.add(ev);
		}
		return envelope(r, EVENT_GET_MAX_AGE, now, data);
	}

	/**
	 * {@code match_prematchodds/<bookmaker>/<day>}: odds for the day's matches from each team's
	 * strength (the points it scores in the world's scripts); three-way where a draw can end a
	 * match, two-way otherwise; the bookmaker's id sets its margin.
	 */
	public StandInServer.Reply odds(StandInServer.FeedRequest r)
	{
		long now = clock.millis();
		// The arguments must be the bookmaker and then the day. The day, unlike fullFeed's, is
		// parsed without a guard.
		if (r.args.size() < 2)
			return envelope(r, FULL_FEED_MAX_AGE, now, exception("InvalidArgument", "bookmaker and day wanted", 400, r.feed));
		// The hundredths added to 1.04 come from the bookmaker id's hash. For example, a remainder
		// of 1 gives a margin of 1.05 for every match of that bookmaker.
		double margin = 1.04 + (Math.abs(r.args.get(0).hashCode()) % 5) / 100.0;
		ZoneId zone = zoneOf(r.timezone);
		LocalDate date = Instant.ofEpochMilli(now).atZone(zone).toLocalDate().plusDays(Integer.parseInt(r.args.get(1)));
		long from = date.atStartOfDay(zone).toEpochSecond();
		long to = date.plusDays(1).atStartOfDay(zone).toEpochSecond();
		List<Object> data = new ArrayList<>();
		for (Match m : matches) {
			if (m.start < from || m.start >= to)
				continue;
			// Adding 1 keeps a team with no points from getting a probability of zero, and gives
			// 0.5 / 0.5 when neither team has any points.
			double home = strength(m.home) + 1;
			double away = strength(m.away) + 1;
			// Only sports 1 and 4 get a draw outcome, with a fixed probability of 0.25. The other
			// two outcomes share the remaining 0.75 in proportion to strength.
			boolean draws = m.sport().id == 1 || m.sport().id == 4;
			double draw = draws ? 0.25 : 0;
			List<Object> outcomes = new ArrayList<>();
			// Worked example: home strength 5 and away 1 give 6 and 2, so home is 0.75 * 6 / 8 =
			// 0.5625, the draw 0.25 and away 0.1875. With a margin of 1.05 the odds are 1.69, 3.81
			// and 5.08.
			outcomes.add(outcome("1", (1 - draw) * home / (home + away), margin, m.id));
			if (draws)
				outcomes.add(outcome("X", draw, margin, m.id));
			outcomes.add(outcome("2", (1 - draw) * away / (home + away), margin, m.id));
			Map<String, Object> odd = new LinkedHashMap<>();
			odd.put("matchid", m.id);
			odd.put("type", draws ? "3way" : "2way");
			odd.put("bookmakerbetid", r.args.get(0) + "-" + m.id);
			odd.put("outcomes", outcomes);
			data.add(odd);
		}
		return envelope(r, FULL_FEED_MAX_AGE, now, data);
	}

	private static Map<String, Object> outcome(String name, double probability, double margin, int matchId)
	{
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("name", name);
		// The decimal odds are 1 / (probability * margin), rounded to two places through
		// Math.round on hundredths.
		o.put("odds", Math.round(100 / (probability * margin)) / 100.0);
		o.put("tbid", matchId + "-" + name);
		return o;
	}

	/** Points the team scores in all its scripted matches. */
	private int strength(Team team)
	{
		// Uses the final step's score of each match, whatever the clock says, so odds do not move
		// as matches are played. In tennis the score counts sets.
		int points = 0;
		for (Match m : matches)
			if (!m.steps.isEmpty() && (m.home == team || m.away == team))
				points += m.steps.get(m.steps.size() - 1).state.score[m.home == team ? 0 : 1];
		return points;
	}

	/** {@code search/<text>}: the tournaments and teams whose names hold the text, ignoring case. */
	public StandInServer.Reply search(StandInServer.FeedRequest r)
	{
		// The argument is URL-decoded, so '+' becomes a space. An empty text matches nothing,
		// although every name contains "".
		String text = r.args.isEmpty() ? "" : URLDecoder.decode(r.args.get(0), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
		// Map.of values compare by content, so a team that plays several matches is listed once,
		// at its first appearance.
		Set<Object> found = new LinkedHashSet<>();
		for (Tournament t : tournaments)
			if (!text.isEmpty() && t.name.toLowerCase(Locale.ROOT).contains(text))
				found.add(Map.of("_type", "tournament", "_id", t.id, "name", t.name));
		for (Match m : matches)
			for (Team t : List.of(m.home, m.away))
				if (!text.isEmpty() && t.name.toLowerCase(Locale.ROOT).contains(text))
					found.add(Map.of("_type", "team", "_id", t.uid, "name", t.name));
		return envelope(r, FULL_FEED_MAX_AGE, clock.millis(), new ArrayList<>(found));
	}

	/**
	 * The answer has the shape {queryUrl, doc: [{event, _maxage, _dob, data}]}, where "_dob" is
	 * the server time in whole seconds.
	 */
	static StandInServer.Reply envelope(StandInServer.FeedRequest r, int maxAge, long nowMillis, Object data)
	{
		Map<String, Object> doc = new LinkedHashMap<>();
		doc.put("event", r.feed);
		doc.put("_maxage", maxAge);
		doc.put("_dob", Math.floorDiv(nowMillis, 1000L));
		doc.put("data", data);
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("queryUrl", r.call.rawQuery);
		out.put("doc", List.of(doc));
		return StandInServer.Reply.ok(out);
	}

	static Map<String, Object> exception(String name, String message, int code, String query)
	{
		Map<String, Object> e = new LinkedHashMap<>();
		e.put("_doc", "exception");
		e.put("name", name);
		e.put("message", message);
		e.put("code", code);
		e.put("queryname", query);
		return e;
	}

	/** The request's time zone: ':' stands for '/'; unknown zones count as UTC. */
	static ZoneId zoneOf(String raw)
	{
		// '+' is escaped before decoding so that offsets such as "+02:00" and ids such as
		// "Etc/GMT+2" keep their plus sign instead of turning into a space.
		String s = raw == null ? "" : URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
		// The ':'-to-'/' form is tried first, so "Europe:Berlin" becomes "Europe/Berlin". If it
		// fails, the text is tried as it stands, which lets "+02:00" parse. SHORT_IDS also accepts
		// the short ids listed in ZoneId.
		for (String candidate : new String[] {s.replace(':', '/'), s}) {
			try {
				return ZoneId.of(candidate, ZoneId.SHORT_IDS);
			}
			catch (RuntimeException ignored) {
				// next
			}
		}
		// A zone that fails in both forms is treated as UTC, and the caller is not told.
		return ZoneOffset.UTC;
	}

	// ---- JSON of the world ----

	private static Map<String, Object> categoryJson(Category c)
	{
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("_doc", "category");
		m.put("_id", c.id);
		m.put("_sid", c.sport.id);
		m.put("name", c.name);
		if (c.country != null)
			m.put("cc", c.country);
		return m;
	}

	private static Map<String, Object> tournamentJson(Tournament t)
	{
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("_doc", "tournament");
		m.put("_id", t.id);
		m.put("_sid", t.category.sport.id);
		m.put("_rcid", t.category.id);
		m.put("_utid", t.uniqueId);
		m.put("seasonid", t.seasonId);
		m.put("name", t.name);
		m.put("livetable", t.liveTable);
		m.put("cuproster", t.cupRoster);
		if (t.country != null)
			m.put("cc", t.country);
		return m;
	}

	private static Map<String, Object> teamJson(Team t)
	{
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("_doc", "team");
		m.put("_id", t.id);
		m.put("uid", t.uid);
		m.put("_sid", t.sport.id);
		m.put("name", t.name);
		if (t.abbr != null)
			m.put("abbr", t.abbr);
		m.put("iscountry", false);
		if (t.country != null)
			m.put("cc", t.country);
		// Doubles partners are written as full team documents, nested through teamJson.
		if (!t.players.isEmpty()) {
			List<Object> players = new ArrayList<>();
			for (Team p : t.players)
				players.add(teamJson(p));
			m.put("players", players);
		}
		return m;
	}

	private static Map<String, Object> playerJson(Team team, int shirt)
	{
		String name = team.squad.get(shirt);
		if (name == null)
			throw new IllegalArgumentException("team " + team.id + " has no player with shirt number " + shirt);
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("_doc", "player");
		// The player id is the team's uid times 100 plus the shirt number, so uid 42 with shirt 7
		// gives 4207.
		p.put("_id", team.uid * 100 + shirt);
		p.put("_sid", team.sport.id);
		p.put("name", name);
		p.put("shirtnumber", shirt);
		return p;
	}

	private static Map<String, Object> score(int home, int away)
	{
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("home", home);
		m.put("away", away);
		return m;
	}

	/** The state of a match at {@code nowMillis} on the server clock. */
	private Map<String, Object> matchJson(Match m, long nowMillis, boolean withEvents)
	{
		// Replays the steps up to nowMillis, and s ends as the snapshot of the last step at or
		// before it. When no step has happened yet, the fresh State shows the match as not
		// started.
		State s = new State();
		List<Object> events = new ArrayList<>();
		for (Step step : m.steps) {
			// Steps are in time order, so the first step in the future ends the replay.
			if (step.time * 1000L > nowMillis)
				break;
			s = step.state;
			events.add(step.event);
		}
		Sport sport = m.sport();
		boolean started = s.phase != NOT_STARTED;

		Map<String, Object> j = new LinkedHashMap<>();
		j.put("_doc", "match");
		j.put("_id", m.id);
		j.put("_sid", sport.id);
		j.put("_rcid", m.tournament.category.id);
		j.put("_tid", m.tournament.id);
		j.put("_utid", m.tournament.uniqueId);
		if (m.round > 0)
			j.put("round", m.round);
		j.put("uts", m.start);
		Map<String, Object> teams = new LinkedHashMap<>();
		teams.put("home", teamJson(m.home));
		teams.put("away", teamJson(m.away));
		j.put("teams", teams);
		Map<String, Object> status = new LinkedHashMap<>();
		status.put("_id", s.status.id);
		status.put("name", s.status.name);
		j.put("status", status);
		if (started) {
			Map<String, Object> result = score(s.score[0], s.score[1]);
			// "winner" is written only once the match has ended, and not when the scores are
			// level.
			if (s.phase == ENDED && s.score[0] != s.score[1])
				result.put("winner", s.score[0] > s.score[1] ? "home" : "away");
			j.put("result", result);
			List<Object> periods = new ArrayList<>();
			for (int i = 0; i < s.periodScores.size(); i++) {
				Map<String, Object> p = new LinkedHashMap<>();
				p.put("type", sport.periods.get(i).id);
				p.put("home", s.periodScores.get(i)[0]);
				p.put("away", s.periodScores.get(i)[1]);
				periods.add(p);
			}
			j.put("periods", periods);
		}
		// "aggregate" is written even before kickoff, when it simply equals aggregateBefore.
		if (m.aggregateBefore != null)
			j.put("aggregate", score(m.aggregateBefore[0] + s.score[0], m.aggregateBefore[1] + s.score[1]));
		if (sport.periodSeconds > 0 && started) {
			Map<String, Object> time = new LinkedHashMap<>();
			long[] clockNow = matchClock(sport, s, Math.floorDiv(nowMillis, 1000L));
			// "running" is true only while a period is PLAYING and, for sports whose clock stops,
			// only before the period's length is reached.
			time.put("running", clockNow[1] != 0);
			time.put("played", clockNow[0]);
			j.put("timeinfo", time);
		}
		if (sport.cards) {
			Map<String, Object> cards = new LinkedHashMap<>();
			for (int side = 0; side < 2; side++) {
				Map<String, Object> c = new LinkedHashMap<>();
				c.put("yellow", s.yellow[side]);
				c.put("red", s.red[side]);
				cards.put(SIDES[side], c);
			}
			j.put("cards", cards);
		}
		if (sport.tennis && started)
			tennisJson(m, s, j);
		// eventGet passes false, so the match inside each event carries no event list.
		if (withEvents)
			j.put("events", events);
		return j;
	}

	/** Seconds played and whether the clock runs (1) at {@code time}. */
	private static long[] matchClock(Sport sport, State s, long time)
	{
		// Every completed period counts as exactly periodSeconds, however long it really lasted.
		// Before the first period, period -1 is clamped to 0.
		long base = (long) Math.max(0, s.period) * sport.periodSeconds;
		if (s.phase == PLAYING) {
			long elapsed = Math.max(0, time - s.periodStart);
			// With a period length of 2700, elapsed 600 in the second period gives 3300 and
			// running. Elapsed 2800 gives 2700 and stopped when the clock stops at the period's
			// end, and 2800 and running when it does not.
			if (sport.clockStops && elapsed >= sport.periodSeconds)
				return new long[] {base + sport.periodSeconds, 0};
			return new long[] {base + elapsed, 1};
		}
		// During a pause, or after the end, the clock shows the end of the current period, for
		// example 2700 in the break after the first of 2700-second periods.
		return new long[] {base + sport.periodSeconds, 0};
	}

	private static int matchMinute(Sport sport, State s, long time)
	{
		long played = matchClock(sport, s, time)[0];
		// The minute is played seconds / 60 rounded up, and at least 1. So 0 s gives 1, 60 s gives
		// 1, 61 s gives 2, and 2700 s gives 45.
		return (int) Math.max(1, (played + 59) / 60);
	}

	/** Tennis: "tennis" (break, opportunities) and "service". */
	private static void tennisJson(Match m, State s, Map<String, Object> j)
	{
		Map<String, Object> tennis = new LinkedHashMap<>();
		// "break" is true in the pause between sets.
		tennis.put("break", s.phase == PAUSED);
		List<Object> opportunities = new ArrayList<>();
		if (s.phase == PLAYING) {
			for (int side = 0; side < 2; side++) {
				List<String> o = opportunities(m, s, side);
				if (!o.isEmpty()) {
					opportunities.addAll(o);
					tennis.put("opportunityteam", SIDES[side]);
					// Only the side that leads the game can have an opportunity, so at most one
					// side is written. The count is its lead in points: at 40-30 (3-2) it is 1.
					tennis.put("opportunitycount", s.points[side] - s.points[1 - side]);
				}
			}
		}
		tennis.put("opportunities", opportunities);
		j.put("tennis", tennis);
		Map<String, Object> service = new LinkedHashMap<>();
		if (s.phase == PLAYING || s.phase == PAUSED) {
			service.put("team", SIDES[s.pointServer()]);
			// The server is on the right when an even number of points has been played in the game
			// or tie-break, and on the left when the number is odd.
			service.put("position", (s.points[0] + s.points[1]) % 2 == 0 ? "right" : "left");
			service.put("secondserve", false);
		}
		j.put("service", service); // empty once ended, so that merging it clears the server
	}

	/** What winning the next point would win for a side: game/break point, set point, match point. */
	private static List<String> opportunities(Match m, State s, int side)
	{
		List<String> o = new ArrayList<>();
		// The same thresholds as buildTennis: 4 points in a game or 7 in a tie-break, each with a
		// lead of two.
		int target = s.tiebreak ? 7 : 4;
		int p = s.points[side] + 1;
		// Asks whether winning the next point would end the game. At 3-3 the next point gives 4-3,
		// a lead of one, so there is no opportunity. At 4-3 the next point gives 5-3, which wins
		// the game.
		if (p < target || p - s.points[1 - side] < 2)
			return o;
		// The opportunity is a game point for the server and a break point for the receiver. In a
		// tie-break, neither label is used.
		if (!s.tiebreak)
			o.add(side == s.pointServer() ? "gamepoint" : "breakpoint");
		int[] games = s.currentPeriodScore();
		int g = games[side] + 1;
		// The game would win the set when the side reaches at least 6 games with a lead of two; a
		// tie-break always decides the set. At 5-4 winning the game gives 6-4, a set point. At 5-5
		// it gives 6-5, which is not.
		if (s.tiebreak || (g >= 6 && g - games[1 - side] >= 2)) {
			o.add("setpoint");
			// Winning the set would reach bestOf / 2 + 1 sets, which is 2 in a best of 3 and 3 in
			// a best of 5.
			if (s.score[side] + 1 == m.bestOf / 2 + 1)
				o.add("matchpoint");
		}
		return o;
	}

	/** Points of the current game as shown: 0, 15, 30, 40, 50 (advantage); plain counts in a tie-break. */
	private static int[] gamePoints(State s)
	{
		// For example, 2-1 shows 30-15, 3-3 shows 40-40, and 4-3 shows 50-40, the advantage. After
		// a game is won the points are reset, so the display shows 0-0.
		int a = s.points[0], b = s.points[1];
		if (s.tiebreak)
			return new int[] {a, b};
		if (a >= 3 && b >= 3)
			return a == b ? new int[] {40, 40} : a > b ? new int[] {50, 40} : new int[] {40, 50};
		int[] shown = {0, 15, 30, 40};
		return new int[] {shown[Math.min(a, 3)], shown[Math.min(b, 3)]};
	}

	// ---- loading ----

	private void load(Map<String, Object> root)
	{
		// The root is null when the top level of world.json is not an object.
		if (root == null)
			throw new IllegalArgumentException("expected a JSON object");
		Map<Integer, Sport> sportById = new HashMap<>();
		for (Object o : list(root, "sports")) {
			Map<String, Object> j = Json.obj(o);
			Sport s = new Sport();
			s.id = integer(j, "id");
			s.name = string(j, "name");
			s.periods = statuses(j.get("periods"));
			s.breaks = statuses(j.get("breaks"));
			if (s.periods.isEmpty() || s.breaks.isEmpty())
				throw new IllegalArgumentException("sport " + s.id + " needs periods and breaks");
			s.periodSeconds = j.containsKey("periodSeconds") ? integer(j, "periodSeconds") : 0;
			s.clockStops = Boolean.TRUE.equals(j.get("clockStopsAtPeriodEnd"));
			s.cards = Boolean.TRUE.equals(j.get("cards"));
			s.tennis = Boolean.TRUE.equals(j.get("tennis"));
			s.scoreName = j.containsKey("scoreName") ? string(j, "scoreName") : "Goal";
			sports.add(s);
			sportById.put(s.id, s);
		}
		// Sports are sorted by id. Categories and tournaments keep their order in the file.
		sports.sort(Comparator.comparingInt(s -> s.id));

		Map<Integer, Category> categoryById = new HashMap<>();
		for (Object o : list(root, "categories")) {
			Map<String, Object> j = Json.obj(o);
			Category c = new Category();
			c.id = integer(j, "id");
			c.sport = ref(sportById, integer(j, "sport"), "sport");
			c.name = string(j, "name");
			c.country = Json.obj(j.get("country"));
			categories.add(c);
			categoryById.put(c.id, c);
		}

		Map<Integer, Tournament> tournamentById = new HashMap<>();
		for (Object o : list(root, "tournaments")) {
			Map<String, Object> j = Json.obj(o);
			Tournament t = new Tournament();
			t.id = integer(j, "id");
			t.category = ref(categoryById, integer(j, "category"), "category");
			t.name = string(j, "name");
			t.uniqueId = j.containsKey("uniqueId") ? integer(j, "uniqueId") : t.id;
			t.seasonId = j.containsKey("seasonId") ? integer(j, "seasonId") : 0;
			t.liveTable = Boolean.TRUE.equals(j.get("liveTable"));
			t.cupRoster = Boolean.TRUE.equals(j.get("cupRoster"));
			t.country = Json.obj(j.get("country"));
			tournaments.add(t);
			tournamentById.put(t.id, t);
		}

		Map<Integer, Team> teamById = new HashMap<>();
		for (Object o : list(root, "teams")) {
			Map<String, Object> j = Json.obj(o);
			Team t = new Team();
			t.id = integer(j, "id");
			t.uid = j.containsKey("uid") ? integer(j, "uid") : t.id;
			t.sport = ref(sportById, integer(j, "sport"), "sport");
			t.name = string(j, "name");
			t.abbr = Json.str(j.get("abbr"));
			t.country = Json.obj(j.get("country"));
			Map<String, Object> squad = Json.obj(j.get("squad"));
			if (squad != null)
				for (Map.Entry<String, Object> e : squad.entrySet())
					t.squad.put(Integer.parseInt(e.getKey()), (String) e.getValue());
			// teamById grows as the loop goes, so partners must be listed earlier in the file than
			// the doubles team that names them.
			if (j.get("players") != null)
				for (Object id : Json.arr(j.get("players")))
					t.players.add(ref(teamById, ((Number) id).intValue(), "team (players must be listed before their doubles team)"));
			teamById.put(t.id, t);
		}

		Map<String, Object> scripts = Json.obj(root.get("scripts"));
		// "day" starts count days from the clock origin's UTC date, and their "time" is read as
		// UTC.
		LocalDate anchorDate = Instant.ofEpochSecond(anchor).atZone(ZoneOffset.UTC).toLocalDate();
		for (Object o : list(root, "matches")) {
			Map<String, Object> j = Json.obj(o);
			Match m = new Match();
			m.id = integer(j, "id");
			// The limit keeps event ids, id * 1000 + seq with seq at most 999, within an int and
			// apart between matches. The largest is 1999999 * 1000 + 999 = 1 999 999 999.
			if (m.id <= 0 || m.id >= 2_000_000)
				throw new IllegalArgumentException("match ids must be in 1..1999999 (event ids are id * 1000 + n): " + m.id);
			m.tournament = ref(tournamentById, integer(j, "tournament"), "tournament");
			m.home = ref(teamById, integer(j, "home"), "team");
			m.away = ref(teamById, integer(j, "away"), "team");
			Map<String, Object> start = Json.obj(j.get("start"));
			if (start == null)
				throw new IllegalArgumentException("match " + m.id + " needs a start");
			if (start.containsKey("minutes"))
				m.start = anchor + Math.round(((Number) start.get("minutes")).doubleValue() * 60);
			else
				m.start = anchorDate.plusDays(integer(start, "day")).atTime(LocalTime.parse(string(start, "time")))
						.toEpochSecond(ZoneOffset.UTC);
			m.round = j.containsKey("round") ? integer(j, "round") : 0;
			Map<String, Object> agg = Json.obj(j.get("aggregateBefore"));
			if (agg != null)
				m.aggregateBefore = new int[] {integer(agg, "home"), integer(agg, "away")};
			// Scripts are looked up by name, so several matches can share one script. Each match
			// still builds its own steps, with its own start time and event ids.
			Object script = scripts == null ? null : scripts.get(string(j, "script"));
			if (script == null)
				throw new IllegalArgumentException("match " + m.id + ": no script " + j.get("script"));
			try {
				// A tennis sport takes a script object. Every other sport takes an array of steps.
				if (m.sport().tennis)
					buildTennis(m, Json.obj(script));
				else
					buildScript(m, Json.arr(script));
			}
			catch (RuntimeException e) {
				throw new IllegalArgumentException("match " + m.id + " (script " + j.get("script") + "): " + e.getMessage(), e);
			}
			matches.add(m);
		}
		// Matches are sorted by start time, with the id breaking ties.
		matches.sort(Comparator.<Match>comparingLong(x -> x.start).thenComparingInt(x -> x.id));
	}

	private static List<Object> list(Map<String, Object> j, String key)
	{
		List<Object> l = Json.arr(j.get(key));
		if (l == null)
			throw new IllegalArgumentException("\"" + key + "\" must be an array");
		return l;
	}

	private static int integer(Map<String, Object> j, String key)
	{
		Object v = j.get(key);
		// Any JSON number is accepted, and intValue truncates it, so 2.7 becomes 2.
		if (!(v instanceof Number))
			throw new IllegalArgumentException("\"" + key + "\" must be a number in " + Json.write(j));
		return ((Number) v).intValue();
	}

	private static String string(Map<String, Object> j, String key)
	{
		String v = Json.str(j.get(key));
		if (v == null)
			throw new IllegalArgumentException("\"" + key + "\" must be a string in " + Json.write(j));
		return v;
	}

	private static <T> T ref(Map<Integer, T> byId, int id, String what)
	{
		T t = byId.get(id);
		if (t == null)
			throw new IllegalArgumentException("unknown " + what + " " + id);
		return t;
	}

	private static List<Status> statuses(Object o)
	{
		List<Status> out = new ArrayList<>();
		if (o != null)
			for (Object s : Json.arr(o))
				out.add(new Status(integer(Json.obj(s), "status"), string(Json.obj(s), "name")));
		return out;
	}

	/** "m:ss" or "h:mm:ss" to seconds. */
	private static long seconds(String at)
	{
		// Each part shifts the value by 60. "1:30" gives 90 and "1:02:03" gives 3723. A single
		// number is read as minutes, so "5" gives 300.
		String[] p = at.trim().split(":");
		long s = 0;
		for (String x : p)
			s = s * 60 + Long.parseLong(x);
		return p.length >= 2 ? s : s * 60;
	}

	private static int side(Map<String, Object> step)
	{
		String team = Json.str(step.get("team"));
		if ("home".equals(team))
			return 0;
		if ("away".equals(team))
			return 1;
		throw new IllegalArgumentException("step needs \"team\": \"home\" or \"away\": " + Json.write(step));
	}

	// ---- scripts ----

	/** Builds the steps of a match from a generic script. */
	private static void buildScript(Match m, List<Object> script)
	{
		if (script == null)
			throw new IllegalArgumentException("script must be an array of steps");
		Sport sport = m.sport();
		// expand runs of plays, then order by time (stable, so equal times keep the script's order)
		List<long[]> order = new ArrayList<>(); // {offset, index into items}
		List<Map<String, Object>> items = new ArrayList<>();
		for (Object o : script) {
			Map<String, Object> step = Json.obj(o);
			long at = seconds(string(step, "at"));
			// A scoring run is expanded into single "score" items that share the run's name.
			if ("scoring".equals(step.get("step"))) {
				long to = seconds(string(step, "to"));
				if (to < at)
					throw new IllegalArgumentException("scoring run ends before it starts: " + Json.write(step));
				String[] plays = string(step, "plays").trim().split("\\s+");
				for (int i = 0; i < plays.length; i++) {
					String play = plays[i];
					Map<String, Object> single = new LinkedHashMap<>();
					single.put("step", "score");
					// A play that starts with neither H nor A gets a null team, and side() rejects
					// it when the item is built below.
					single.put("team", play.startsWith("H") ? "home" : play.startsWith("A") ? "away" : null);
					// The number after the letter is the play's points: "H2" is 2 points for home,
					// and "A" alone is 1.
					single.put("points", (long) (play.length() > 1 ? Integer.parseInt(play.substring(1)) : 1));
					if (step.get("name") != null)
						single.put("name", step.get("name"));
					// The plays are spread evenly, including both ends. A run "at" 10:00 and "to"
					// 10:40 with 5 plays puts them at offsets 600, 610, 620, 630 and 640. A single
					// play goes at "at".
					long offset = plays.length == 1 ? at : at + Math.round((double) (to - at) * i / (plays.length - 1));
					order.add(new long[] {offset, items.size()});
					items.add(single);
				}
			}
			else {
				order.add(new long[] {at, items.size()});
				items.add(step);
			}
		}
		// List.sort is stable, so items in the same second keep their script order, for example a
		// goal listed before "end".
		order.sort(Comparator.comparingLong(x -> x[0]));

		// A single working State is changed step by step, and each step stores a copy of it.
		State s = new State();
		int seq = 0;
		for (long[] o : order) {
			Map<String, Object> step = items.get((int) o[1]);
			long t = m.start + o[0];
			String kind = string(step, "step");
			// seq starts at 1, so a match's event ids are id * 1000 + 1, id * 1000 + 2, and so on.
			Map<String, Object> ev = event(m, ++seq, t);
			// The state before the change, kept for the minute of break and end events below.
			State before = s.copy();
			int team;
			switch (kind) {
				case "period": {
					// A period may start only before the match or during a pause, and only while
					// the sport still has periods left.
					if (s.phase != NOT_STARTED && s.phase != PAUSED)
						throw new IllegalArgumentException("period at " + step.get("at") + " while not before the match or in a pause");
					if (s.period + 1 >= sport.periods.size())
						throw new IllegalArgumentException("more periods than the sport has");
					s.period++;
					s.phase = PLAYING;
					s.periodStart = t;
					s.status = sport.periods.get(s.period);
					s.periodScores.add(new int[2]);
					// The first period is type 1, "Match started". The second is type 6, and any
					// later period is type 5.
					type(ev, s.period == 0 ? 1 : s.period == 1 ? 6 : 5, s.period == 0 ? "Match started" : s.status.name + " started");
					break;
				}
				case "break": {
					playing(s, step);
					s.phase = PAUSED;
					// After period k the status is break k, capped at the sport's last break. With
					// two breaks, a pause after period 3 uses the second break.
					s.status = sport.breaks.get(Math.min(s.period, sport.breaks.size() - 1));
					String periodName = sport.periods.get(s.period).name;
					// Pauses after the first three periods are types 21, 22 and 23, "Score after
					// <period>". Later pauses are type 3 with the break's name.
					if (s.period < 3)
						type(ev, 21 + s.period, "Score after " + periodName);
					else
						type(ev, 3, s.status.name);
					int[] ps = s.currentPeriodScore();
					ev.put("periodscore", score(ps[0], ps[1]));
					ev.put("result", score(s.score[0], s.score[1]));
					break;
				}
				case "end": {
					if (s.phase != PLAYING && s.phase != PAUSED)
						throw new IllegalArgumentException("end at " + step.get("at") + " while not playing");
					s.phase = ENDED;
					s.status = STATUS_ENDED;
					type(ev, 2, "Match ended");
					ev.put("result", score(s.score[0], s.score[1]));
					break;
				}
				case "goal":
				case "score": {
					playing(s, step);
					team = side(step);
					int points = step.containsKey("points") ? integer(step, "points") : 1;
					s.score[team] += points;
					s.currentPeriodScore()[team] += points;
					type(ev, 20, "goal".equals(kind) ? "Goal" : sport.scoreName);
					ev.put("team", SIDES[team]);
					ev.put("result", score(s.score[0], s.score[1]));
					ev.put("points", points);
					if (step.containsKey("player"))
						ev.put("player", playerJson(teamOf(m, team), integer(step, "player")));
					if (step.containsKey("flags"))
						ev.put("flags", integer(step, "flags"));
					break;
				}
				case "cancel": {
					playing(s, step);
					team = side(step);
					int points = step.containsKey("points") ? integer(step, "points") : 1;
					// A cancel may remove only points that the team has scored in the current
					// period. It then takes them off both the total and the period score.
					if (s.currentPeriodScore()[team] < points)
						throw new IllegalArgumentException("cancel at " + step.get("at") + ": no such goal in this period");
					s.score[team] -= points;
					s.currentPeriodScore()[team] -= points;
					type(ev, 27, "Goal cancelled");
					teamPlayerReason(m, step, ev, team);
					ev.put("result", score(s.score[0], s.score[1]));
					break;
				}
				case "review":
					playing(s, step);
					type(ev, 28, "Goal under review");
					teamPlayerReason(m, step, ev, side(step));
					break;
				case "yellow":
				case "red":
				// Cards need no period in progress. A red card and a yellow/red card both count in
				// red.
				case "yellowred": {
					team = side(step);
					if ("yellow".equals(kind)) {
						s.yellow[team]++;
						type(ev, 30, "Yellow card");
					}
					else {
						s.red[team]++;
						type(ev, "red".equals(kind) ? 31 : 32, "red".equals(kind) ? "Red card" : "Yellow/red card");
					}
					ev.put("team", SIDES[team]);
					ev.put("player", playerJson(teamOf(m, team), integer(step, "player")));
					break;
				}
				case "substitution":
					team = side(step);
					type(ev, 33, "Substitution");
					ev.put("team", SIDES[team]);
					ev.put("playerin", playerJson(teamOf(m, team), integer(step, "playerin")));
					ev.put("playerout", playerJson(teamOf(m, team), integer(step, "playerout")));
					break;
				case "suspension":
					team = side(step);
					type(ev, 34, "Suspension");
					ev.put("team", SIDES[team]);
					ev.put("player", playerJson(teamOf(m, team), integer(step, "player")));
					break;
				case "timeout":
					type(ev, 10, "Timeout");
					ev.put("team", SIDES[side(step)]);
					break;
				case "freethrows":
					type(ev, 40, "Free throws");
					ev.put("team", SIDES[side(step)]);
					ev.put("awarded", integer(step, "awarded"));
					break;
				case "missed":
					team = side(step);
					type(ev, 41, "Missed attempt");
					ev.put("team", SIDES[team]);
					// A missed attempt is worth 2 points when the step gives no points.
					ev.put("points", step.containsKey("points") ? integer(step, "points") : 2);
					if (step.containsKey("player"))
						ev.put("player", playerJson(teamOf(m, team), integer(step, "player")));
					break;
				default:
					throw new IllegalArgumentException("unknown step \"" + kind + "\"");
			}
			// A step's own "name" replaces the event name that type() set.
			if (step.get("name") != null)
				ev.put("name", step.get("name"));
			if (sport.periodSeconds > 0) {
				// Break and end events take the minute from the state before the step, while the
				// period was still PLAYING. A first-half break at 47:00 is then minute 47; the
				// paused state would show the full period, 45.
				State clockState = "break".equals(kind) || "end".equals(kind) ? before : s;
				ev.put("time", matchMinute(sport, clockState, t));
			}
			m.steps.add(new Step(t, ev, s.copy()));
		}
	}

	private static void playing(State s, Map<String, Object> step)
	{
		if (s.phase != PLAYING)
			throw new IllegalArgumentException(step.get("step") + " at " + step.get("at") + " while no period is being played");
	}

	private static void teamPlayerReason(Match m, Map<String, Object> step, Map<String, Object> ev, int team)
	{
		ev.put("team", SIDES[team]);
		if (step.containsKey("player"))
			ev.put("player", playerJson(teamOf(m, team), integer(step, "player")));
		if (step.get("reason") != null)
			ev.put("reason", step.get("reason"));
	}

	private static Team teamOf(Match m, int side) { return side == 0 ? m.home : m.away; }

	private static Map<String, Object> event(Match m, int seq, long time)
	{
		// Capping seq at 999 keeps one match's event ids out of the next match id's range.
		if (seq >= 1000)
			throw new IllegalArgumentException("more than 999 events");
		Map<String, Object> ev = new LinkedHashMap<>();
		ev.put("_doc", "event");
		ev.put("_id", m.id * 1000 + seq);
		ev.put("_sid", m.sport().id);
		// Every case of buildScript and buildTennis overwrites type 0 and the empty name through
		// type().
		ev.put("type", 0);
		ev.put("name", "");
		ev.put("uts", time);
		return ev;
	}

	private static void type(Map<String, Object> ev, int type, String name)
	{
		ev.put("type", type);
		ev.put("name", name);
	}

	/**
	 * Builds the steps of a tennis match: {"bestOf", "firstServer", "pointSeconds",
	 * "changeoverSeconds" (after odd games of a set), "setBreakSeconds", "sets": ["points of set 1
	 * with games separated by spaces", ...]}. H/A: point of home/away, S: ace, D: double fault.
	 */
	private static void buildTennis(Match m, Map<String, Object> script)
	{
		if (script == null)
			throw new IllegalArgumentException("a tennis script must be an object");
		Sport sport = m.sport();
		// bestOf defaults to 3, while pointSeconds has no default and must be given.
		m.bestOf = script.containsKey("bestOf") ? integer(script, "bestOf") : 3;
		long pointSeconds = integer(script, "pointSeconds");
		long changeover = script.containsKey("changeoverSeconds") ? integer(script, "changeoverSeconds") : 0;
		long setBreak = script.containsKey("setBreakSeconds") ? integer(script, "setBreakSeconds") : 0;
		List<Object> sets = list(script, "sets");
		// Each set needs a period status, so bestOf may not exceed the sport's periods.
		if (sets.size() > m.bestOf || m.bestOf > sport.periods.size())
			throw new IllegalArgumentException("more sets than bestOf or than the sport's periods");

		State s = new State();
		// Home serves first unless the script says "away".
		s.gameServer = "away".equals(script.get("firstServer")) ? 1 : 0;
		int seq = 0;
		long t = m.start;
		// The first set starts at m.start, and the script needs no "period" step for it.
		s.period = 0;
		s.phase = PLAYING;
		s.periodStart = t;
		s.status = sport.periods.get(0);
		s.periodScores.add(new int[2]);
		Map<String, Object> ev = event(m, ++seq, t);
		type(ev, 1, "Match started");
		m.steps.add(new Step(t, ev, s.copy()));

		for (int set = 0; set < sets.size(); set++) {
			String[] games = ((String) sets.get(set)).trim().split("\\s+");
			for (String game : games) {
				boolean gameWon = false;
				for (int k = 0; k < game.length(); k++) {
					// Rejects a point after its game is won, after its set has ended (the period
					// has moved past this set), or after the match has ended.
					if (s.phase != PLAYING || s.period != set || gameWon)
						throw new IllegalArgumentException("set " + (set + 1) + ", game \"" + game + "\": points after the end of the game, set or match");
					char c = game.charAt(k);
					int server = s.pointServer();
					int winner;
					String scoreType = "point";
					switch (c) {
						case 'H': winner = 0; break;
						case 'A': winner = 1; break;
						// An ace is won by the server, and a double fault by the receiver.
						case 'S': winner = server; scoreType = "ace"; break;
						case 'D': winner = 1 - server; scoreType = "doublefault"; break;
						default: throw new IllegalArgumentException("unknown point '" + c + "' (H, A, S or D)");
					}
					// Each point takes pointSeconds before it is recorded, so the first point
					// comes at start + pointSeconds.
					t += pointSeconds;
					// Whether this point was in a tie-break, saved before a won game resets the
					// flag.
					boolean tiebreak = s.tiebreak;
					s.points[winner]++;
					List<String> won = new ArrayList<>();
					boolean setWon = false;
					boolean matchWon = false;
					int target = tiebreak ? 7 : 4;
					if (s.points[winner] >= target && s.points[winner] - s.points[1 - winner] >= 2) {
						gameWon = true;
						if (!tiebreak)
							won.add(winner == server ? "gamepoint" : "breakpoint");
						int[] g = s.currentPeriodScore();
						g[winner]++;
						s.points = new int[2];
						s.tiebreak = false;
						// Service passes to the other side after every game, tie-breaks included.
						s.gameServer = 1 - s.gameServer;
						// A set is won 7-5 or 6-4, and 6-5 plays on. At 6-6 the set goes to a
						// tie-break, and the tie-break's winner takes the set.
						if (tiebreak || (g[winner] >= 6 && g[winner] - g[1 - winner] >= 2)) {
							setWon = true;
							won.add("setpoint");
							s.score[winner]++;
							if (s.score[winner] == m.bestOf / 2 + 1) {
								matchWon = true;
								won.add("matchpoint");
							}
						}
						else if (g[0] == 6 && g[1] == 6) {
							s.tiebreak = true;
						}
					}
					// Read after the update, so the event shows the games including this point.
					// After a won game, the game points show 0-0.
					int[] g = s.currentPeriodScore();
					int[] gp = gamePoints(s);
					ev = event(m, ++seq, t);
					type(ev, 60, "Point");
					ev.put("team", SIDES[winner]);
					ev.put("scoretype", scoreType);
					ev.put("service", SIDES[server]);
					ev.put("won", won);
					ev.put("gamepoints", score(gp[0], gp[1]));
					ev.put("gamescore", score(g[0], g[1]));
					ev.put("setscore", score(s.score[0], s.score[1]));
					m.steps.add(new Step(t, ev, s.copy()));

					// The end of the match is recorded in the same second as its last point.
					if (matchWon) {
						s.phase = ENDED;
						s.status = STATUS_ENDED;
						ev = event(m, ++seq, t);
						type(ev, 2, "Match ended");
						ev.put("result", score(s.score[0], s.score[1]));
						m.steps.add(new Step(t, ev, s.copy()));
					}
					else if (setWon) {
						s.phase = PAUSED;
						s.status = sport.breaks.get(Math.min(s.period, sport.breaks.size() - 1));
						ev = event(m, ++seq, t);
						if (s.period < 3)
							type(ev, 21 + s.period, "Score after " + sport.periods.get(s.period).name);
						else
							type(ev, 3, s.status.name);
						ev.put("periodscore", score(g[0], g[1]));
						ev.put("result", score(s.score[0], s.score[1]));
						m.steps.add(new Step(t, ev, s.copy()));

						t += setBreak;
						s.period++;
						s.phase = PLAYING;
						s.periodStart = t;
						s.status = sport.periods.get(s.period);
						s.periodScores.add(new int[2]);
						ev = event(m, ++seq, t);
						type(ev, s.period == 1 ? 6 : 5, s.status.name + " started");
						m.steps.add(new Step(t, ev, s.copy()));
					}
					else if (gameWon && (g[0] + g[1]) % 2 == 1) {
						t += changeover;
					}
				}
				// Each game string must end its game, so a game with points missing is rejected.
				if (!gameWon)
					throw new IllegalArgumentException("set " + (set + 1) + ", game \"" + game + "\" does not end the game");
			}
			// Every set except the last must be finished by its games. The last set may stop
			// part-way, which leaves the match in play at the end of its script.
			if (s.phase == PLAYING && s.period == set && set < sets.size() - 1)
				throw new IllegalArgumentException("set " + (set + 1) + " does not end with its points");
		}
	}

	// ---- for the tournament, team and player feeds (TournamentFeeds) ----

	/**
	 * The world at the server's now as feed JSON: "now" (epoch ms), "sports", "categories",
	 * "tournaments", "teams" (those of the matches) and "matches", each with its events so far.
	 */
	Map<String, Object> world()
	{
		// A single clock reading is used for all matches.
		long now = clock.millis();
		Map<String, Object> w = new LinkedHashMap<>();
		w.put("now", now);
		List<Object> list = new ArrayList<>();
		for (Sport s : sports)
			list.add(new LinkedHashMap<>(Map.of("_doc", "sport", "_id", s.id, "name", s.name)));
		w.put("sports", list);
		list = new ArrayList<>();
		for (Category c : categories)
			list.add(categoryJson(c));
		w.put("categories", list);
		list = new ArrayList<>();
		for (Tournament t : tournaments)
			list.add(tournamentJson(t));
		w.put("tournaments", list);
		// Teams are collected by id, each once, in the order the start-sorted matches first name
		// them.
		Map<Integer, Object> teams = new LinkedHashMap<>();
		list = new ArrayList<>();
		for (Match m : matches) {
			teams.putIfAbsent(m.home.id, teamJson(m.home));
			teams.putIfAbsent(m.away.id, teamJson(m.away));
			list.add(matchJson(m, now, true));
		}
		w.put("teams", new ArrayList<>(teams.values()));
		w.put("matches", list);
		return w;
	}

	// ---- a look at the schedule ----

	/** Prints every match with its start and steps relative to the clock's start ("A"). */
	public String schedule()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("A = clock start ").append(Instant.ofEpochSecond(anchor)).append('\n');
		for (Match m : matches) {
			sb.append(String.format("match %d  %s  %s - %s  start %s (%s)%n", m.id, m.sport().name, m.home.name, m.away.name,
					relative(m.start), Instant.ofEpochSecond(m.start)));
			for (Step s : m.steps) {
				Map<String, Object> e = s.event;
				// Tennis points (type 60) are skipped, which keeps the schedule to starts, breaks
				// and ends.
				if (((Number) e.get("type")).intValue() == 60)
					continue;
				sb.append(String.format("    %s  event %s type %s %s%s%s%n", relative(s.time), e.get("_id"), e.get("type"), e.get("name"),
						e.get("team") != null ? " " + e.get("team") : "", e.get("result") != null ? " " + Json.write(e.get("result")) : ""));
			}
		}
		return sb.toString();
	}

	private String relative(long time)
	{
		long d = time - anchor;
		long a = Math.abs(d);
		// 5400 s after the anchor prints "A+1:30:00", and 90 s before prints "A-0:01:30".
		return String.format("A%s%d:%02d:%02d", d < 0 ? "-" : "+", a / 3600, (a / 60) % 60, a % 60);
	}

	/** Prints the schedule of the world in the data dir (arg 0, default stubs/server/data). */
	public static void main(String[] args) throws IOException
	{
		Path dir = Paths.get(args.length > 0 ? args[0] : StandInServer.DEFAULT_DATA_DIR);
		System.out.print(new Feed(dir, ServerClock.fromSystemProperties()).schedule());
	}

	/** Now on the server clock, epoch milliseconds. */
	long nowMillis() { return clock.millis(); }

	/**
	 * For the feeds about one match (MatchFeeds): the match at {@code nowMillis} with its events so
	 * far ("match"), its "sport", "category" and "tournament", and its teams' squads ("squads":
	 * {"home": [player, ...], "away": [...]} by shirt number); null for an unknown id.
	 */
	Map<String, Object> matchData(int id, long nowMillis)
	{
		// A linear search by id. An unknown id gives null.
		for (Match m : matches) {
			if (m.id != id)
				continue;
			Map<String, Object> sport = new LinkedHashMap<>();
			sport.put("_doc", "sport");
			sport.put("_id", m.sport().id);
			sport.put("name", m.sport().name);
			Map<String, Object> squads = new LinkedHashMap<>();
			for (int side = 0; side < 2; side++) {
				Team team = teamOf(m, side);
				List<Object> players = new ArrayList<>();
				// The TreeSet lists the squad by ascending shirt number, whatever the order in the
				// file.
				for (int shirt : new java.util.TreeSet<>(team.squad.keySet()))
					players.add(playerJson(team, shirt));
				squads.put(SIDES[side], players);
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("sport", sport);
			data.put("category", categoryJson(m.tournament.category));
			data.put("tournament", tournamentJson(m.tournament));
			data.put("match", matchJson(m, nowMillis, true));
			data.put("squads", squads);
			return data;
		}
		return null;
	}

	/** Ids of the matches of the world, in start order. */
	public List<Integer> matchIds()
	{
		List<Integer> ids = new ArrayList<>();
		for (Match m : matches)
			ids.add(m.id);
		// The copy is unmodifiable, so callers cannot change it.
		return Collections.unmodifiableList(ids);
	}
}
