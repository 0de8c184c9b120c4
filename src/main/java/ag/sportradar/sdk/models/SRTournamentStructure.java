package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.internal.cache.SRCacheManager;
import ag.sportradar.sdk.internal.common.SRModelFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The tree sport, category, unique tournament, season tournament. Structure JSON: "sports",
 * "categories" (with "_sid"), "uniquetournaments" (with "_sid", "_rcid") and "tournaments" (with
 * "_sid", "_rcid", "_utid"), each an array of objects or an object keyed by id. A unique
 * tournament is an SRTournament whose id is its unique tournament id.
 * <p>
 * The boolean of the list methods sorts the result by name when true; false keeps feed order.
 */
public class SRTournamentStructure extends SRObject {

	private static final long serialVersionUID = 1L;

	private final Map<SRConstSports, SRSport> sports = new LinkedHashMap<>();
	private final Map<Integer, SRCategory> categories = new LinkedHashMap<>();
	private final Map<Integer, SRTournament> uniqueTournaments = new LinkedHashMap<>();
	private final Map<Integer, SRTournament> tournaments = new LinkedHashMap<>();

	private static final Comparator<SRTournamentBase> NAME_COMPARATOR = new Comparator<SRTournamentBase>() {
		@Override
		public int compare(SRTournamentBase lhs, SRTournamentBase rhs) {
			String lhsName = lhs.getName() != null ? lhs.getName() : "";
			String rhsName = rhs.getName() != null ? rhs.getName() : "";
			return lhsName.compareToIgnoreCase(rhsName);
		}
	};

	public SRTournamentStructure(JSONObject json) {
		for (JSONObject sportJson : objects(json, "sports")) {
			SRSport sport = new SRSport(sportJson);
			sports.put(sport.getSportId(), sport);
		}
		for (JSONObject categoryJson : objects(json, "categories")) {
			SRCategory category = new SRCategory(categoryJson, sport(categoryJson.optInt("_sid", -1)));
			categories.put(category.getCategoryId(), category);
		}
		for (JSONObject tournamentJson : objects(json, "uniquetournaments")) {
			SRTournament tournament = SRModelFactory.parseTournament(tournamentJson, sport(tournamentJson.optInt("_sid", -1)),
					categories.get(tournamentJson.optInt("_rcid")));
			uniqueTournaments.put(tournament.getTournamentId(), tournament);
		}
		for (JSONObject tournamentJson : objects(json, "tournaments")) {
			SRTournament tournament = SRModelFactory.parseTournament(tournamentJson, sport(tournamentJson.optInt("_sid", -1)),
					categories.get(tournamentJson.optInt("_rcid")));
			tournaments.put(tournament.getTournamentId(), tournament);
		}
	}

	/**
	 * Returns the sport of the structure, or the cached one, or null.
	 */
	private SRSport sport(int sportId) {
		SRConstSports sportIdent = SRConstSports.parse(sportId);
		SRSport sport = sports.get(sportIdent);
		if (sport == null && SRCacheManager.getInstance() != null) {
			sport = SRCacheManager.getInstance().get(SRSport.class, sportIdent.getSportId());
		}
		return sport;
	}

	/**
	 * The objects under the key, given as an array or as an object keyed by id.
	 */
	private static List<JSONObject> objects(JSONObject json, String key) {
		List<JSONObject> result = new ArrayList<>();
		Object value = json.opt(key);
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					result.add(item);
				}
			}
		} else if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				JSONObject item = object.optJSONObject(keys.next());
				if (item != null) {
					result.add(item);
				}
			}
		}
		return result;
	}

	/**
	 * Categories of the sport in feed order.
	 */
	public List<SRCategory> listCategories(SRSport sport) {
		List<SRCategory> result = new ArrayList<>();
		for (SRCategory category : categories.values()) {
			if (sport == null || (category.getSport() != null && category.getSport().getSportId() == sport.getSportId())) {
				result.add(category);
			}
		}
		return result;
	}

	/**
	 * Unique tournaments of the category (all categories for null).
	 */
	public List<SRTournament> listUniqueTournaments(SRCategory category, boolean sortByName) {
		return filter(uniqueTournaments.values(), category, null, sortByName);
	}

	/**
	 * Season tournaments of the category (all categories for null).
	 */
	public List<SRTournament> listTournaments(SRCategory category, boolean sortByName) {
		return filter(tournaments.values(), category, null, sortByName);
	}

	/**
	 * Season tournaments of the category that belong to the unique tournament of the given
	 * tournament (a unique tournament or one of its season tournaments).
	 */
	public List<SRTournament> listTournaments(SRCategory category, SRTournamentBase uniqueTournament, boolean sortByName) {
		return filter(tournaments.values(), category, uniqueTournament, sortByName);
	}

	private static List<SRTournament> filter(Iterable<SRTournament> source, SRCategory category, SRTournamentBase uniqueTournament, boolean sortByName) {
		List<SRTournament> result = new ArrayList<>();
		for (SRTournament tournament : source) {
			if (category != null && !category.equals(tournament.getCategory())) {
				continue;
			}
			if (uniqueTournament != null && tournament.getUniqeTournamentId() != uniqueTournament.uniqueTournamentId) {
				continue;
			}
			result.add(tournament);
		}
		if (sortByName) {
			Collections.sort(result, NAME_COMPARATOR);
		}
		return result;
	}

	/**
	 * Season tournament by id, null when unknown.
	 */
	public SRTournamentBase getTournamentById(int tournamentId) {
		return tournaments.get(tournamentId);
	}

	/**
	 * Unique tournament by id, null when unknown.
	 */
	public SRTournamentBase getUniqueTournamentById(int uniqueTournamentId) {
		return uniqueTournaments.get(uniqueTournamentId);
	}
}
