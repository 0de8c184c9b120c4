// Stand-in for the vendor's feed server (tournament, team and player feeds), for runs and tests. Not vendor code.
package stub.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The tournament, team and player feeds of the stand-in, computed from the world of {@link Feed} at
 * the server's now and the extras of {@code world.json} ("playerDetails", "rankings", "cupRounds").
 * A season is the season id of its tournaments; tables, top lists and player statistics count the
 * matches that have started (live ones at their score so far).
 * <ul>
 * <li>{@code livescore_sports}: {"sports": [sport]}</li>
 * <li>{@code livescore_tournament_structure}: {"sports", "categories", "uniquetournaments", "tournaments"}</li>
 * <li>{@code livescore_tournament/<id>} (a tournament or unique tournament id): {"sport", "category",
 * "tournament", "uniquetournament"}</li>
 * <li>{@code livescore_season_fixtures/<season>}: {"categories", "tournaments", "matches", "venues"}, objects
 * keyed by id ("matches": [] when there are none)</li>
 * <li>{@code stats_season_teams/<season>}: {"teams": [team]} by name</li>
 * <li>{@code stats_season_livetable/<season>}: {"rows": [row]} by points (a win 3 in soccer, 2 elsewhere, a
 * draw 1), goal difference, goals, name</li>
 * <li>{@code stats_season_toplist/<season>}: {"players": [{"player", "team", "values"}]}: who scored or was
 * booked, by goals, cards, name</li>
 * <li>{@code stats_season_cuproster/<season>}: {"_id", "name", "rounds": [{"_id", "name", "start", "end",
 * "matches"}]} of the cup tournament of the season</li>
 * <li>{@code stats_team_info/<uid>}: {"team", "tournaments", "ranking" (ranked tennis players)}</li>
 * <li>{@code stats_team_squad/<uid>}: {"team", "roles": {playerId: [role]}, "players"}, or [] without a squad</li>
 * <li>{@code stats_player_info/<playerId>}: {"player", "roles", "statistics": {"total", "teams": [{"team",
 * "total", "seasons": [{"_id", "name", "values"}]}]}}</li>
 * </ul>
 * A player's id is the uid of the team * 100 + the shirt number, as in the events. Unknown ids get a
 * feed exception.
 */
final class TournamentFeeds
{
	private static final int MAX_AGE = 60;
	private static final Map<String, String> POSITIONS = Map.of("G", "Goalkeeper", "D", "Defender", "M", "Midfielder", "F", "Forward");
	/** Event types crediting a player: goal (a cancelled one takes it back) and cards. */
	private static final Map<Integer, String> CREDITED = Map.of(20, "goals", 27, "goals", 30, "yellow_cards", 31, "red_cards", 32, "yellow_red_cards");
	private static final List<String> TOP_LIST_VALUES = List.of("goals", "yellow_cards", "red_cards", "yellow_red_cards");

	private interface Data { Object of(Map<String, Object> world, int id); }

	private final Feed feed;
	private final Map<Integer, Map<String, Object>> squads = new HashMap<>(); // team id -> shirt -> name
	private final Map<String, Object> details;
	private final Map<String, Object> rankings;
	private final Map<String, Object> cupRounds;

	TournamentFeeds(Feed feed, Path dataDir) throws IOException
	{
		this.feed = feed;
		Map<String, Object> root = Json.obj(Json.parse(Files.readString(dataDir.resolve("world.json"), StandardCharsets.UTF_8)));
		for (Object o : Json.arr(root.get("teams"))) {
			Map<String, Object> squad = Json.obj(Json.obj(o).get("squad"));
			if (squad != null)
				squads.put(num(Json.obj(o), "id"), squad);
		}
		details = orEmpty(root.get("playerDetails"));
		rankings = orEmpty(root.get("rankings"));
		cupRounds = orEmpty(root.get("cupRounds"));
	}

	void register(Map<String, StandInServer.FeedHandler> feeds)
	{
		feeds.put("livescore_sports", handler((w, id) -> Map.of("sports", w.get("sports"))));
		feeds.put("livescore_tournament_structure", handler(this::structure));
		feeds.put("livescore_tournament", handler(this::tournament));
		feeds.put("livescore_season_fixtures", handler(this::fixtures));
		feeds.put("stats_season_teams", handler((w, season) -> seasonTournaments(w, season).isEmpty() ? null : Map.of("teams", seasonTeams(w, season))));
		feeds.put("stats_season_livetable", handler(this::liveTable));
		feeds.put("stats_season_toplist", handler(this::topList));
		feeds.put("stats_season_cuproster", handler(this::cupRoster));
		feeds.put("stats_team_info", handler(this::teamInfo));
		feeds.put("stats_team_squad", handler(this::squad));
		feeds.put("stats_player_info", handler(this::playerInfo));
	}

	/** Answers the data for the request's id (0 without one), or a feed exception. */
	private StandInServer.FeedHandler handler(Data data)
	{
		return r -> {
			Map<String, Object> w = feed.world();
			long now = ((Number) w.get("now")).longValue();
			int id;
			try {
				id = r.args.isEmpty() ? 0 : Integer.parseInt(r.args.get(0));
			}
			catch (NumberFormatException e) {
				return Feed.envelope(r, MAX_AGE, now, Feed.exception("InvalidArgument", "id must be an integer: " + r.args.get(0), 400, r.feed));
			}
			Object d = data.of(w, id);
			return Feed.envelope(r, MAX_AGE, now, d != null ? d : Feed.exception("NotFound", "nothing found for " + id, 404, r.feed));
		};
	}

	// ---- tournaments ----

	private Object structure(Map<String, Object> w, int unused)
	{
		List<Object> unique = new ArrayList<>();
		for (Map<String, Object> t : list(w, "tournaments"))
			unique.add(unique(t));
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("sports", w.get("sports"));
		d.put("categories", w.get("categories"));
		d.put("uniquetournaments", unique);
		d.put("tournaments", w.get("tournaments"));
		return d;
	}

	/** The unique tournament of a season tournament: its copy under the unique id (one season each here). */
	private static Map<String, Object> unique(Map<String, Object> t)
	{
		Map<String, Object> u = new LinkedHashMap<>(t);
		u.put("_id", t.get("_utid"));
		return u;
	}

	private Object tournament(Map<String, Object> w, int id)
	{
		for (Map<String, Object> t : list(w, "tournaments")) {
			if (num(t, "_id") == id || num(t, "_utid") == id) {
				Map<String, Object> d = new LinkedHashMap<>();
				d.put("sport", byId(w, "sports", num(t, "_sid")));
				d.put("category", byId(w, "categories", num(t, "_rcid")));
				d.put("tournament", t);
				d.put("uniquetournament", unique(t));
				return d;
			}
		}
		return null;
	}

	private Object fixtures(Map<String, Object> w, int season)
	{
		List<Map<String, Object>> tournaments = seasonTournaments(w, season);
		if (tournaments.isEmpty())
			return null;
		Map<String, Object> categories = new LinkedHashMap<>();
		Map<String, Object> byId = new LinkedHashMap<>();
		for (Map<String, Object> t : tournaments) {
			byId.put(String.valueOf(t.get("_id")), t);
			categories.put(String.valueOf(t.get("_rcid")), byId(w, "categories", num(t, "_rcid")));
		}
		Map<String, Object> matches = new LinkedHashMap<>();
		Map<String, Object> venues = new LinkedHashMap<>();
		for (Map<String, Object> m : seasonMatches(w, season)) {
			matches.put(String.valueOf(m.get("_id")), withoutEvents(m));
			Map<String, Object> home = team(m, "home");
			venues.putIfAbsent(String.valueOf(home.get("_id")), Map.of("_id", home.get("_id"), "name", home.get("name") + " Arena", "hometeams", List.of(home)));
		}
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("categories", categories);
		d.put("tournaments", byId);
		d.put("matches", matches.isEmpty() ? List.of() : matches);
		d.put("venues", venues);
		return d;
	}

	private Object liveTable(Map<String, Object> w, int season)
	{
		List<Map<String, Object>> tournaments = seasonTournaments(w, season);
		if (tournaments.isEmpty())
			return null;
		int win = num(tournaments.get(0), "_sid") == 1 ? 3 : 2;
		Map<Object, int[]> stats = new HashMap<>(); // team id -> played, won, drawn, lost, goals for, goals against
		for (Map<String, Object> team : seasonTeams(w, season))
			stats.put(team.get("_id"), new int[6]);
		for (Map<String, Object> m : seasonMatches(w, season)) {
			Map<String, Object> result = Json.obj(m.get("result"));
			if (result != null) {
				count(stats.get(team(m, "home").get("_id")), num(result, "home"), num(result, "away"));
				count(stats.get(team(m, "away").get("_id")), num(result, "away"), num(result, "home"));
			}
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> team : seasonTeams(w, season)) {
			int[] s = stats.get(team.get("_id"));
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("team", team);
			row.put("matches_played", s[0]);
			row.put("win_total", s[1]);
			row.put("draw_total", s[2]);
			row.put("loss_total", s[3]);
			row.put("goals_for_total", s[4]);
			row.put("goals_against_total", s[5]);
			row.put("goals_diff", s[4] - s[5]);
			row.put("points_total", s[1] * win + s[2]);
			rows.add(row);
		}
		rows.sort(Comparator.<Map<String, Object>>comparingInt(r -> -num(r, "points_total")).thenComparingInt(r -> -num(r, "goals_diff"))
				.thenComparingInt(r -> -num(r, "goals_for_total")).thenComparing(r -> (String) Json.obj(r.get("team")).get("name")));
		for (int i = 0; i < rows.size(); i++)
			rows.get(i).put("position", i + 1);
		return Map.of("rows", rows);
	}

	private static void count(int[] s, int scored, int conceded)
	{
		s[0]++;
		s[scored > conceded ? 1 : scored == conceded ? 2 : 3]++;
		s[4] += scored;
		s[5] += conceded;
	}

	private Object topList(Map<String, Object> w, int season)
	{
		if (seasonTournaments(w, season).isEmpty())
			return null;
		Map<Integer, Map<String, Integer>> credits = new TreeMap<>();
		for (Map<String, Object> m : seasonMatches(w, season))
			credit(m, credits);
		List<Map<String, Object>> items = new ArrayList<>();
		for (Map.Entry<Integer, Map<String, Integer>> e : credits.entrySet()) {
			Map<String, Integer> values = new LinkedHashMap<>();
			for (String key : TOP_LIST_VALUES)
				values.put(key, e.getValue().getOrDefault(key, 0));
			if (values.values().stream().allMatch(v -> v == 0))
				continue;
			Map<String, Object> team = teamByUid(w, e.getKey() / 100);
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("player", player(team, e.getKey() % 100));
			item.put("team", team);
			item.put("values", values);
			items.add(item);
		}
		items.sort(Comparator.<Map<String, Object>>comparingInt(i -> -value(i, "goals"))
				.thenComparingInt(i -> -(value(i, "yellow_cards") + value(i, "red_cards") + value(i, "yellow_red_cards")))
				.thenComparing(i -> (String) Json.obj(i.get("player")).get("name")));
		return Map.of("players", items);
	}

	private static int value(Map<String, Object> item, String key)
	{
		return num(Json.obj(item.get("values")), key);
	}

	private Object cupRoster(Map<String, Object> w, int season)
	{
		for (Map<String, Object> t : seasonTournaments(w, season)) {
			if (!Boolean.TRUE.equals(t.get("cuproster")))
				continue;
			Map<Integer, List<Map<String, Object>>> byRound = new TreeMap<>();
			for (Map<String, Object> m : seasonMatches(w, season))
				if (num(m, "_tid") == num(t, "_id"))
					byRound.computeIfAbsent(m.containsKey("round") ? num(m, "round") : 0, k -> new ArrayList<>()).add(m);
			Map<String, Object> names = orEmpty(cupRounds.get(String.valueOf(t.get("_id"))));
			List<Object> rounds = new ArrayList<>();
			for (Map.Entry<Integer, List<Map<String, Object>>> e : byRound.entrySet()) {
				List<Object> matches = new ArrayList<>();
				long start = Long.MAX_VALUE;
				long end = Long.MIN_VALUE;
				for (Map<String, Object> m : e.getValue()) {
					matches.add(withoutEvents(m));
					start = Math.min(start, ((Number) m.get("uts")).longValue());
					end = Math.max(end, ((Number) m.get("uts")).longValue());
				}
				Map<String, Object> round = new LinkedHashMap<>();
				round.put("_id", num(t, "_id") * 100 + e.getKey());
				round.put("name", names.getOrDefault(String.valueOf(e.getKey()), "Round " + e.getKey()));
				round.put("start", start);
				round.put("end", end);
				round.put("matches", matches);
				rounds.add(round);
			}
			Map<String, Object> roster = new LinkedHashMap<>();
			roster.put("_id", season);
			roster.put("name", t.get("name"));
			roster.put("rounds", rounds);
			return roster;
		}
		return null;
	}

	// ---- teams and players ----

	private Object teamInfo(Map<String, Object> w, int uid)
	{
		Map<String, Object> team = teamByUid(w, uid);
		if (team == null)
			return null;
		Map<Object, Object> tournaments = new LinkedHashMap<>();
		for (Map<String, Object> m : list(w, "matches"))
			if (plays(m, team))
				tournaments.putIfAbsent(m.get("_tid"), byId(w, "tournaments", num(m, "_tid")));
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("team", team);
		d.put("tournaments", new ArrayList<>(tournaments.values()));
		if (rankings.containsKey(String.valueOf(team.get("_id"))))
			d.put("ranking", rankings.get(String.valueOf(team.get("_id"))));
		return d;
	}

	private Object squad(Map<String, Object> w, int uid)
	{
		Map<String, Object> team = teamByUid(w, uid);
		if (team == null)
			return null;
		Map<String, Object> squad = squads.get(num(team, "_id"));
		if (squad == null)
			return List.of();
		Map<String, Object> roles = new LinkedHashMap<>();
		List<Object> players = new ArrayList<>();
		for (String shirt : squad.keySet()) {
			Map<String, Object> p = player(team, Integer.parseInt(shirt));
			players.add(p);
			roles.put(String.valueOf(p.get("_id")), List.of(role(team, Integer.parseInt(shirt))));
		}
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("team", team);
		d.put("roles", roles);
		d.put("players", players);
		return d;
	}

	private Object playerInfo(Map<String, Object> w, int id)
	{
		Map<String, Object> team = teamByUid(w, id / 100);
		if (team == null || squads.get(num(team, "_id")) == null || !squads.get(num(team, "_id")).containsKey(String.valueOf(id % 100)))
			return null;
		Map<String, Integer> total = new LinkedHashMap<>();
		List<Object> seasons = new ArrayList<>();
		for (Map<String, Object> t : list(w, "tournaments")) {
			Map<Integer, Map<String, Integer>> credits = new HashMap<>();
			Map<String, Integer> values = new LinkedHashMap<>();
			for (Map<String, Object> m : list(w, "matches")) {
				if (num(m, "_tid") == num(t, "_id") && plays(m, team) && m.containsKey("result")) {
					values.merge("number_of_matches", 1, Integer::sum);
					credit(m, credits);
				}
			}
			if (values.isEmpty())
				continue;
			credits.getOrDefault(id, Map.of()).forEach((k, v) -> values.merge(k, v, Integer::sum));
			values.forEach((k, v) -> total.merge(k, v, Integer::sum));
			seasons.add(Map.of("_id", t.get("seasonid"), "name", t.get("name"), "values", values));
		}
		Map<String, Object> teamStatistics = new LinkedHashMap<>();
		teamStatistics.put("team", team);
		teamStatistics.put("total", total);
		teamStatistics.put("seasons", seasons);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("player", player(team, id % 100));
		d.put("roles", List.of(role(team, id % 100)));
		d.put("statistics", Map.of("total", total, "teams", List.of(teamStatistics)));
		return d;
	}

	/** Adds what the match's events credit to its players (by player id): goals, cards, substitutions. */
	private static void credit(Map<String, Object> m, Map<Integer, Map<String, Integer>> credits)
	{
		for (Object o : Json.arr(m.get("events"))) {
			Map<String, Object> ev = Json.obj(o);
			int type = num(ev, "type");
			if (CREDITED.containsKey(type) && ev.get("player") != null)
				credits.computeIfAbsent(num(Json.obj(ev.get("player")), "_id"), k -> new HashMap<>()).merge(CREDITED.get(type), type == 27 ? -1 : 1, Integer::sum);
			if (type == 33) {
				credits.computeIfAbsent(num(Json.obj(ev.get("playerin")), "_id"), k -> new HashMap<>()).merge("subs_in", 1, Integer::sum);
				credits.computeIfAbsent(num(Json.obj(ev.get("playerout")), "_id"), k -> new HashMap<>()).merge("subs_out", 1, Integer::sum);
			}
		}
	}

	/** A squad player with the details of world.json. */
	private Map<String, Object> player(Map<String, Object> team, int shirt)
	{
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("_doc", "player");
		p.put("_id", num(team, "uid") * 100 + shirt);
		p.put("_sid", team.get("_sid"));
		p.put("name", squads.get(num(team, "_id")).get(String.valueOf(shirt)));
		p.put("shirtnumber", shirt);
		if (team.get("cc") != null)
			p.put("nationality", team.get("cc"));
		List<Object> d = detail(team, shirt);
		if (d != null) {
			if (!"".equals(d.get(0)))
				p.put("position", Map.of("type", d.get(0), "name", POSITIONS.get((String) d.get(0))));
			p.put("birthdate", epochSeconds(d.get(1)));
			p.put("height", d.get(2));
			p.put("weight", d.get(3));
			if (!"".equals(d.get(4)))
				p.put("foot", d.get(4));
		}
		return p;
	}

	private Map<String, Object> role(Map<String, Object> team, int shirt)
	{
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("type", "player");
		r.put("team", team);
		r.put("shirtnumber", shirt);
		r.put("active", true);
		List<Object> d = detail(team, shirt);
		if (d != null)
			r.put("start", epochSeconds(d.get(5)));
		return r;
	}

	private List<Object> detail(Map<String, Object> team, int shirt)
	{
		return Json.arr(orEmpty(details.get(String.valueOf(team.get("_id")))).get(String.valueOf(shirt)));
	}

	// ---- the world ----

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Map<String, Object> w, String key)
	{
		return (List<Map<String, Object>>) w.get(key);
	}

	private static Map<String, Object> byId(Map<String, Object> w, String key, int id)
	{
		for (Map<String, Object> o : list(w, key))
			if (num(o, "_id") == id)
				return o;
		return null;
	}

	private static Map<String, Object> teamByUid(Map<String, Object> w, int uid)
	{
		for (Map<String, Object> t : list(w, "teams"))
			if (num(t, "uid") == uid)
				return t;
		return null;
	}

	private static List<Map<String, Object>> seasonTournaments(Map<String, Object> w, int season)
	{
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> t : list(w, "tournaments"))
			if (num(t, "seasonid") == season)
				out.add(t);
		return out;
	}

	private static List<Map<String, Object>> seasonMatches(Map<String, Object> w, int season)
	{
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : list(w, "matches"))
			if (num(byId(w, "tournaments", num(m, "_tid")), "seasonid") == season)
				out.add(m);
		return out;
	}

	/** The teams of the season's matches, by name. */
	private static List<Map<String, Object>> seasonTeams(Map<String, Object> w, int season)
	{
		Map<String, Map<String, Object>> byName = new TreeMap<>();
		for (Map<String, Object> m : seasonMatches(w, season))
			for (String side : List.of("home", "away"))
				byName.put(team(m, side).get("name") + "/" + team(m, side).get("_id"), team(m, side));
		return new ArrayList<>(byName.values());
	}

	private static Map<String, Object> team(Map<String, Object> m, String side)
	{
		return Json.obj(Json.obj(m.get("teams")).get(side));
	}

	private static boolean plays(Map<String, Object> m, Map<String, Object> team)
	{
		return team.get("_id").equals(team(m, "home").get("_id")) || team.get("_id").equals(team(m, "away").get("_id"));
	}

	private static Map<String, Object> withoutEvents(Map<String, Object> m)
	{
		Map<String, Object> copy = new LinkedHashMap<>(m);
		copy.remove("events");
		return copy;
	}

	private static int num(Map<String, Object> j, String key)
	{
		return ((Number) j.get(key)).intValue();
	}

	/** A calendar date as its 11:00 UTC, which is that date in every zone from UTC-11 to UTC+12. */
	private static long epochSeconds(Object isoDate)
	{
		return LocalDate.parse((String) isoDate).atTime(11, 0).toEpochSecond(ZoneOffset.UTC);
	}

	private static Map<String, Object> orEmpty(Object o)
	{
		return Json.obj(o) != null ? Json.obj(o) : Map.of();
	}
}
