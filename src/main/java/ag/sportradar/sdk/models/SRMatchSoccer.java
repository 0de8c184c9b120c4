package ag.sportradar.sdk.models;

import org.json.JSONObject;

/**
 * A soccer match. Adds "cards" ({"home": cards, "away": cards}) to the match JSON.
 */
public class SRMatchSoccer extends SRMatchBase<SRTeam, SREvent, SRMatchPeriod> {

	private static final long serialVersionUID = 1L;

	private volatile SRCardsCount team1CardsCount;
	private volatile SRCardsCount team2CardsCount;

	public SRMatchSoccer(JSONObject json, long dob, SRSport sport, SRCategory category, SRTournamentBase tournament) {
		super(json, dob, sport, category, tournament);
		JSONObject cards = json.optJSONObject("cards");
		if (cards != null) {
			JSONObject home = cards.optJSONObject("home");
			JSONObject away = cards.optJSONObject("away");
			team1CardsCount = home != null ? new SRCardsCount(home) : null;
			team2CardsCount = away != null ? new SRCardsCount(away) : null;
		}
	}

	@Override
	protected SRTeam createTeam(JSONObject teamJson) {
		return new SRTeam(teamJson, sportId);
	}

	@Override
	protected SRMatchPeriod createPeriod(JSONObject periodJson) {
		return new SRMatchPeriod(periodJson);
	}

	/**
	 * Cards of the home team, may be null.
	 */
	public SRCardsCount getTeam1CardsCount() {
		return team1CardsCount;
	}

	/**
	 * Cards of the away team, may be null.
	 */
	public SRCardsCount getTeam2CardsCount() {
		return team2CardsCount;
	}

	@Override
	public synchronized void merge(SRMatchBase<?, ?, ?> match) {
		super.merge(match);
		if (match instanceof SRMatchSoccer && match != this) {
			SRMatchSoccer soccer = (SRMatchSoccer) match;
			if (soccer.team1CardsCount != null) {
				team1CardsCount = soccer.team1CardsCount;
			}
			if (soccer.team2CardsCount != null) {
				team2CardsCount = soccer.team2CardsCount;
			}
		}
	}
}
