package ag.sportradar.sdk.models;

import ag.sportradar.sdk.propertychange.ISRLoadableProperty;
import ag.sportradar.sdk.propertychange.SRMatchProperties;

import org.json.JSONObject;

/**
 * A soccer match. Adds "cards" ({"home": cards, "away": cards}) to the match JSON. Its line-ups are
 * loaded with {@link SRMatchProperties.Loadable#Lineups}.
 */
public class SRMatchSoccer extends SRMatchBase<SRTeam, SREvent, SRMatchPeriod> {

	private static final long serialVersionUID = 1L;

	private volatile SRCardsCount team1CardsCount;
	private volatile SRCardsCount team2CardsCount;
	private volatile SRMatchLineup team1Lineup;
	private volatile SRMatchLineup team2Lineup;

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

	/**
	 * Line-up of the home team, null until loaded or when there is none.
	 */
	public SRMatchLineup getTeam1Lineup() {
		return team1Lineup;
	}

	/**
	 * Line-up of the away team, null until loaded or when there is none.
	 */
	public SRMatchLineup getTeam2Lineup() {
		return team2Lineup;
	}

	@Override
	protected void loadProperty(ISRLoadableProperty property) {
		if (property == SRMatchProperties.Loadable.Lineups) {
			JSONObject data = fetch(FEED_LINEUPS);
			JSONObject home = data.optJSONObject("home");
			JSONObject away = data.optJSONObject("away");
			team1Lineup = home != null ? new SRMatchLineup(home, team1) : null;
			team2Lineup = away != null ? new SRMatchLineup(away, team2) : null;
		} else {
			super.loadProperty(property);
		}
	}

	@Override
	protected void mergeFields(SRMatchBase<?, ?, ?> match) {
		super.mergeFields(match);
		if (match instanceof SRMatchSoccer) {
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
