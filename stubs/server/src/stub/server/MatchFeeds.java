// Stand-in for the vendor's feed server (the feeds about one match), for runs and tests. Not vendor code.
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * The feeds about one match, {@code <feed>/<matchId>}, computed from the match's state and events
 * at the server's now (see {@link Feed}):
 * <ul>
 * <li>{@code match_get}: {"sport", "category", "tournament", "match"} (the match without its events).</li>
 * <li>{@code match_timeline}: {"events": [...]}, the events so far, oldest first.</li>
 * <li>{@code match_details}: {"statistics": [...], "periodstatistics": {"1": [...], ...}}, counted
 * from the events: each statistic {"type", "name", "home", "away"} plus "homefor", "hometotal",
 * "awayfor", "awaytotal" for ratios.</li>
 * <li>{@code match_commentary}: {"commentary": [{"_id", "time", "uts", "text"}, ...]}, a line for
 * each event worth telling, oldest first.</li>
 * <li>{@code match_lineups}: soccer {"home"/"away": {"formation", "starting", "substitutes"}}, the
 * first eleven of the squad by shirt number in a 4-4-2 and the rest on the bench; {} otherwise.</li>
 * <li>{@code match_pointflow}: tennis {"groups": [{"_id", "active", "startingteam", "points"}]}, a
 * group per game with the game points after each point; no groups otherwise.</li>
 * </ul>
 * An unknown match id is answered with a feed exception.
 */
final class MatchFeeds
{
	static final int MAX_AGE = 10;

	private static final int SOCCER = 1, BASKETBALL = 2, TENNIS = 5;
	private static final String[] SIDES = {"home", "away"};
	private static final String[][] LINEUP_POSITIONS = {{"G", "Goalkeeper"}, {"D", "Defender"}, {"M", "Midfielder"}, {"F", "Forward"}};
	private static final int[] FORMATION = {1, 4, 4, 2};

	private final Feed feed;

	MatchFeeds(Feed feed) { this.feed = feed; }

	/** Puts the feeds into the server's feed handlers. */
	void register(Map<String, StandInServer.FeedHandler> feeds)
	{
		feeds.put("match_get", r -> answer(r, this::match));
		feeds.put("match_timeline", r -> answer(r, (data, now) -> Map.of("events", events(data))));
		feeds.put("match_details", r -> answer(r, this::details));
		feeds.put("match_commentary", r -> answer(r, this::commentary));
		feeds.put("match_lineups", r -> answer(r, (data, now) -> lineups(data)));
		feeds.put("match_pointflow", r -> answer(r, (data, now) -> Map.of("groups", pointFlow(data))));
	}

	private StandInServer.Reply answer(StandInServer.FeedRequest r, BiFunction<Map<String, Object>, Long, Object> compute)
	{
		long now = feed.nowMillis();
		Map<String, Object> data = null;
		try {
			data = r.args.isEmpty() ? null : feed.matchData(Integer.parseInt(r.args.get(0)), now);
		}
		catch (NumberFormatException e) {
			// unknown below
		}
		if (data == null)
			return Feed.envelope(r, MAX_AGE, now, Feed.exception("NotFound", "no match " + r.args, 404, r.feed));
		return Feed.envelope(r, MAX_AGE, now, compute.apply(data, now));
	}

	// ---- match_get and match_timeline ----

	private Object match(Map<String, Object> data, long now)
	{
		Map<String, Object> out = new LinkedHashMap<>(data);
		out.remove("squads");
		Map<String, Object> match = new LinkedHashMap<>(Json.obj(data.get("match")));
		match.remove("events");
		out.put("match", match);
		return out;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> events(Map<String, Object> data)
	{
		List<Map<String, Object>> events = new ArrayList<>();
		for (Object e : Json.arr(Json.obj(data.get("match")).get("events")))
			events.add((Map<String, Object>) e);
		return events;
	}

	private static int sportOf(Map<String, Object> data) { return num(Json.obj(data.get("sport")).get("_id")); }

	private static int num(Object v) { return v instanceof Number ? ((Number) v).intValue() : 0; }

	private static int type(Map<String, Object> ev) { return num(ev.get("type")); }

	/** 0 for "home", 1 for "away", -1 for none. */
	private static int side(Object side) { return "home".equals(side) ? 0 : "away".equals(side) ? 1 : -1; }

	private static boolean startsPeriod(int type) { return type == 1 || type == 5 || type == 6; }

	private static boolean endsPlay(int type) { return type == 2 || type == 3 || (type >= 21 && type <= 23); }

	// ---- match_details ----

	private Object details(Map<String, Object> data, long now)
	{
		int sport = sportOf(data);
		List<Map<String, Object>> events = events(data);
		Map<String, Object> periods = new LinkedHashMap<>();
		int start = -1;
		for (int i = 0; i <= events.size(); i++) {
			if (i == events.size() || startsPeriod(type(events.get(i)))) {
				if (start >= 0)
					periods.put(String.valueOf(periods.size() + 1), statistics(sport, events, start, i, now));
				start = i;
			}
		}
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("statistics", statistics(sport, events, 0, events.size(), now));
		out.put("periodstatistics", periods);
		return out;
	}

	/** The statistics of the events from..to (exclusive); earlier events only carry the score. */
	private static List<Object> statistics(int sport, List<Map<String, Object>> events, int from, int to, long now)
	{
		List<Object> stats = new ArrayList<>();
		if (sport == TENNIS) {
			tennisStatistics(events, from, to, stats);
			return stats;
		}
		if (sport == SOCCER) {
			stats.add(count("yellowcards", "Yellow cards", events, from, to, 30));
			stats.add(count("redcards", "Red cards", events, from, to, 31, 32));
			stats.add(count("substitutions", "Substitutions", events, from, to, 33));
			int[] penalties = new int[2];
			for (int i = from; i < to; i++)
				if (type(events.get(i)) == 20 && (num(events.get(i).get("flags")) & 4) != 0 && side(events.get(i).get("team")) >= 0)
					penalties[side(events.get(i).get("team"))]++;
			stats.add(stat("penalties", "Penalties", penalties[0], penalties[1]));
		}
		else if (sport == BASKETBALL) {
			stats.add(shots("twopointers", "2 pointers", events, from, to, 2));
			stats.add(shots("threepointers", "3 pointers", events, from, to, 3));
			stats.add(shots("freethrows", "Free throws", events, from, to, 1));
			stats.add(count("timeouts", "Timeouts", events, from, to, 10));
		}
		else {
			stats.add(count("suspensions", "Suspensions", events, from, to, 34));
			stats.add(count("timeouts", "Timeouts", events, from, to, 10));
		}
		lead(events, from, to, now, stats);
		return stats;
	}

	private static Map<String, Object> stat(String type, String name, int home, int away)
	{
		Map<String, Object> s = new LinkedHashMap<>();
		s.put("type", type);
		s.put("name", name);
		s.put("home", home);
		s.put("away", away);
		return s;
	}

	private static Map<String, Object> ratio(String type, String name, int[] made, int[] tried)
	{
		Map<String, Object> s = stat(type, name, made[0], made[1]);
		s.put("homefor", made[0]);
		s.put("hometotal", tried[0]);
		s.put("awayfor", made[1]);
		s.put("awaytotal", tried[1]);
		return s;
	}

	private static Map<String, Object> count(String type, String name, List<Map<String, Object>> events, int from, int to, int... types)
	{
		int[] n = new int[2];
		for (int i = from; i < to; i++) {
			Map<String, Object> ev = events.get(i);
			for (int t : types)
				if (type(ev) == t && side(ev.get("team")) >= 0)
					n[side(ev.get("team"))]++;
		}
		return stat(type, name, n[0], n[1]);
	}

	/** Baskets of a value made, of made and missed attempts. */
	private static Map<String, Object> shots(String type, String name, List<Map<String, Object>> events, int from, int to, int points)
	{
		int[] made = new int[2];
		int[] tried = new int[2];
		for (int i = from; i < to; i++) {
			Map<String, Object> ev = events.get(i);
			int team = side(ev.get("team"));
			if (team < 0 || num(ev.get("points")) != points)
				continue;
			if (type(ev) == 20)
				made[team]++;
			if (type(ev) == 20 || type(ev) == 41)
				tried[team]++;
		}
		return ratio(type, name, made, tried);
	}

	/** Biggest lead and seconds in the lead while play ran (until now for a running period). */
	private static void lead(List<Map<String, Object>> events, int from, int to, long now, List<Object> stats)
	{
		int[] score = new int[2];
		int[] biggest = new int[2];
		long[] seconds = new long[2];
		boolean playing = false;
		for (int i = 0; i < to; i++) {
			Map<String, Object> ev = events.get(i);
			Map<String, Object> result = Json.obj(ev.get("result"));
			if (result != null) {
				score[0] = num(result.get("home"));
				score[1] = num(result.get("away"));
			}
			if (startsPeriod(type(ev)))
				playing = true;
			else if (endsPlay(type(ev)))
				playing = false;
			if (i < from)
				continue;
			int leader = score[0] > score[1] ? 0 : score[1] > score[0] ? 1 : -1;
			if (leader >= 0) {
				biggest[leader] = Math.max(biggest[leader], score[leader] - score[1 - leader]);
				long until = i + 1 < events.size() ? ((Number) events.get(i + 1).get("uts")).longValue() : now / 1000L;
				if (playing)
					seconds[leader] += Math.max(0, until - ((Number) ev.get("uts")).longValue());
			}
		}
		stats.add(stat("biggestlead", "Biggest lead", biggest[0], biggest[1]));
		stats.add(stat("timespentinlead", "Time spent in lead", (int) seconds[0], (int) seconds[1]));
	}

	/** Aces, double faults, break points won of break points and most points in a row. */
	private static void tennisStatistics(List<Map<String, Object>> events, int from, int to, List<Object> stats)
	{
		int[] aces = new int[2];
		int[] doubleFaults = new int[2];
		int[] breaks = new int[2];
		int[] breakPoints = new int[2];
		int[] inARow = new int[2];
		int[] points = new int[2];
		boolean tiebreak = false;
		int lastWinner = -1;
		int run = 0;
		for (int i = from; i < to; i++) {
			Map<String, Object> ev = events.get(i);
			if (type(ev) != 60)
				continue;
			int winner = side(ev.get("team"));
			int server = side(ev.get("service"));
			int receiver = 1 - server;
			if (!tiebreak && points[receiver] + 1 >= 4 && points[receiver] + 1 - points[server] >= 2)
				breakPoints[receiver]++;
			if ("ace".equals(ev.get("scoretype")))
				aces[server]++;
			if ("doublefault".equals(ev.get("scoretype")))
				doubleFaults[server]++;
			run = winner == lastWinner ? run + 1 : 1;
			lastWinner = winner;
			inARow[winner] = Math.max(inARow[winner], run);
			List<Object> won = Json.arr(ev.get("won"));
			if (won != null && won.contains("breakpoint"))
				breaks[winner]++;
			if (won != null && !won.isEmpty())
				points = new int[2];
			else
				points[winner]++;
			Map<String, Object> games = Json.obj(ev.get("gamescore"));
			tiebreak = games != null && num(games.get("home")) == 6 && num(games.get("away")) == 6;
		}
		stats.add(stat("aces", "Aces", aces[0], aces[1]));
		stats.add(stat("doublefaults", "Double faults", doubleFaults[0], doubleFaults[1]));
		stats.add(ratio("breakpointswon", "Break points won", breaks, breakPoints));
		stats.add(stat("maxpointsinarow", "Max points in a row", inARow[0], inARow[1]));
	}

	// ---- match_commentary ----

	private Object commentary(Map<String, Object> data, long now)
	{
		Map<String, Object> teams = Json.obj(Json.obj(data.get("match")).get("teams"));
		String[] names = {Json.str(Json.obj(teams.get("home")).get("name")), Json.str(Json.obj(teams.get("away")).get("name"))};
		List<Object> lines = new ArrayList<>();
		for (Map<String, Object> ev : events(data)) {
			String text = say(ev, names);
			if (text == null)
				continue;
			Map<String, Object> line = new LinkedHashMap<>();
			line.put("_id", ev.get("_id"));
			line.put("time", ev.containsKey("time") ? ev.get("time") : -1);
			line.put("uts", ev.get("uts"));
			line.put("text", text);
			lines.add(line);
		}
		return Map.of("commentary", lines);
	}

	/** A line telling of the event, null for events not worth one (plain tennis points). */
	private static String say(Map<String, Object> ev, String[] names)
	{
		int team = side(ev.get("team"));
		String teamName = team >= 0 ? names[team] : "";
		String player = player(ev.get("player"));
		Map<String, Object> result = Json.obj(ev.get("result"));
		String score = result != null ? num(result.get("home")) + "-" + num(result.get("away")) : "";
		switch (type(ev)) {
			case 1:
				return "The match has started.";
			case 2:
				return "The match has ended, " + score + ".";
			case 3:
			case 21:
			case 22:
			case 23:
				Map<String, Object> p = Json.obj(ev.get("periodscore"));
				return ev.get("name") + (p != null ? ": " + num(p.get("home")) + "-" + num(p.get("away")) : "") + ".";
			case 5:
			case 6:
				return ev.get("name") + ".";
			case 10:
				return "Timeout for " + teamName + ".";
			case 20:
				return ev.get("name") + " for " + teamName + (player != null ? ", scored by " + player : "")
						+ ((num(ev.get("flags")) & 4) != 0 ? " from the penalty spot" : "") + ". " + score + ".";
			case 27:
				return "Goal for " + teamName + " cancelled" + (ev.get("reason") != null ? " (" + ev.get("reason") + ")" : "") + ". " + score + ".";
			case 28:
				return "Goal for " + teamName + " under review" + (ev.get("reason") != null ? " (" + ev.get("reason") + ")" : "") + ".";
			case 30:
				return "Yellow card for " + player + " (" + teamName + ").";
			case 31:
				return "Red card for " + player + " (" + teamName + ").";
			case 32:
				return "Second yellow card, and red, for " + player + " (" + teamName + ").";
			case 33:
				return "Substitution for " + teamName + ": " + player(ev.get("playerin")) + " comes on for " + player(ev.get("playerout")) + ".";
			case 34:
				return player + " (" + teamName + ") is suspended.";
			case 40:
				return teamName + " get " + num(ev.get("awarded")) + " free throws.";
			case 41:
				return teamName + " miss a " + num(ev.get("points")) + " point attempt.";
			case 60: {
				List<Object> won = Json.arr(ev.get("won"));
				Map<String, Object> g = Json.obj(ev.get("gamescore"));
				String games = g != null ? num(g.get("home")) + "-" + num(g.get("away")) : "";
				if (won != null && won.contains("breakpoint"))
					return teamName + " breaks serve, " + games + ".";
				if (won != null && !won.isEmpty())
					return "Game " + teamName + ", " + games + ".";
				if ("ace".equals(ev.get("scoretype")))
					return "Ace by " + teamName + ".";
				if ("doublefault".equals(ev.get("scoretype")))
					return "Double fault by " + names[1 - team] + ".";
				return null;
			}
			default:
				return null;
		}
	}

	/** "Last, First" as "First Last"; null without a player. */
	private static String player(Object playerJson)
	{
		Map<String, Object> p = Json.obj(playerJson);
		String name = p != null ? Json.str(p.get("name")) : null;
		if (name == null)
			return null;
		int comma = name.indexOf(", ");
		return comma < 0 ? name : name.substring(comma + 2) + " " + name.substring(0, comma);
	}

	// ---- match_lineups ----

	private static Object lineups(Map<String, Object> data)
	{
		Map<String, Object> out = new LinkedHashMap<>();
		if (sportOf(data) != SOCCER)
			return out;
		Map<String, Object> squads = Json.obj(data.get("squads"));
		for (String side : SIDES) {
			List<Object> squad = Json.arr(squads.get(side));
			List<Object> starting = new ArrayList<>();
			List<Object> substitutes = new ArrayList<>();
			int line = 0;
			int inLine = 0;
			for (Object o : squad) {
				Map<String, Object> player = new LinkedHashMap<>(Json.obj(o));
				if (starting.size() < 11) {
					while (line < FORMATION.length - 1 && inLine >= FORMATION[line]) {
						line++;
						inLine = 0;
					}
					inLine++;
					player.put("position", Map.of("type", LINEUP_POSITIONS[line][0], "name", LINEUP_POSITIONS[line][1]));
					starting.add(player);
				}
				else {
					substitutes.add(player);
				}
			}
			Map<String, Object> lineup = new LinkedHashMap<>();
			lineup.put("formation", starting.size() == 11 ? "4-4-2" : null);
			lineup.put("starting", starting);
			lineup.put("substitutes", substitutes);
			out.put(side, lineup);
		}
		return out;
	}

	// ---- match_pointflow ----

	private static List<Object> pointFlow(Map<String, Object> data)
	{
		List<Object> groups = new ArrayList<>();
		if (sportOf(data) != TENNIS)
			return groups;
		Map<String, Object> group = null;
		List<Object> points = null;
		int[] count = new int[2];
		boolean tiebreak = false;
		for (Map<String, Object> ev : events(data)) {
			if (type(ev) != 60)
				continue;
			if (group == null) {
				group = new LinkedHashMap<>();
				points = new ArrayList<>();
				group.put("_id", groups.size() + 1);
				group.put("active", true);
				group.put("startingteam", ev.get("service"));
				group.put("points", points);
				groups.add(group);
				count = new int[2];
			}
			count[side(ev.get("team"))]++;
			points.add(shown(count, tiebreak));
			List<Object> won = Json.arr(ev.get("won"));
			if (won != null && !won.isEmpty()) {
				group.put("active", false);
				group = null;
			}
			Map<String, Object> games = Json.obj(ev.get("gamescore"));
			tiebreak = games != null && num(games.get("home")) == 6 && num(games.get("away")) == 6;
		}
		return groups;
	}

	/** Points of a game as shown: 0, 15, 30, 40, 50 (advantage); plain counts in a tie-break. */
	private static Map<String, Object> shown(int[] count, boolean tiebreak)
	{
		int a = count[0], b = count[1];
		Map<String, Object> score = new LinkedHashMap<>();
		if (tiebreak) {
			score.put("home", a);
			score.put("away", b);
		}
		else if (a >= 3 && b >= 3) {
			score.put("home", a > b ? 50 : 40);
			score.put("away", b > a ? 50 : 40);
		}
		else {
			int[] values = {0, 15, 30, 40, 40};
			score.put("home", values[Math.min(a, 4)]);
			score.put("away", values[Math.min(b, 4)]);
		}
		return score;
	}
}
