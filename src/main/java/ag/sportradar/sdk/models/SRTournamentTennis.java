package ag.sportradar.sdk.models;

import org.json.JSONObject;

/**
 * A tennis tournament. Adds an optional "cc" country object to the tournament JSON.
 */
public class SRTournamentTennis extends SRTournament {

	private static final long serialVersionUID = 1L;

	private SRCountry country;

	public SRTournamentTennis(JSONObject json, SRSport sport, SRCategory category) {
		super(json, sport, category);
		country = SRCountry.parse(json, "cc");
	}

	/**
	 * Country the tournament takes place in, may be null.
	 */
	public SRCountry getCountry() {
		return country;
	}

	@Override
	public void merge(SRTournamentBase tournament) {
		super.merge(tournament);
		if (tournament instanceof SRTournamentTennis && tournament != this && ((SRTournamentTennis) tournament).country != null) {
			country = ((SRTournamentTennis) tournament).country;
		}
	}
}
