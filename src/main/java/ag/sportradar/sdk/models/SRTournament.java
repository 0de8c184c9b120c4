package ag.sportradar.sdk.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * A season tournament. A unique tournament is an SRTournament whose id equals its unique id.
 */
public class SRTournament extends SRTournamentBase {

	private static final long serialVersionUID = 1L;

	private volatile List<SRLiveTableItem> liveTableItems;

	public SRTournament(JSONObject json, SRSport sport, SRCategory category) {
		super(json, sport, category);
	}

	/**
	 * Id of the unique tournament this season tournament belongs to (the name is kept as the app
	 * uses it).
	 */
	public int getUniqeTournamentId() {
		return uniqueTournamentId;
	}

	/**
	 * Id of the current season, 0 when unknown.
	 */
	public int getCurrentSeasonId() {
		return seasonId;
	}

	/**
	 * Rows of the league table, null until loaded.
	 */
	public List<SRLiveTableItem> getLiveTableItems() {
		return liveTableItems;
	}

	public void setLiveTableItems(List<SRLiveTableItem> liveTableItems) {
		this.liveTableItems = liveTableItems != null ? Collections.unmodifiableList(new ArrayList<>(liveTableItems)) : null;
	}
}
