/*
 * Builds a tennis match on top of the shared match parsing, then reads the optional "tennis" block
 * into a break flag, a list of point opportunities, the side holding them and their count.
 * hasTennisInfo records whether that block was present, and mergeFields copies the tennis fields
 * from another tennis match only when it carried the block. getTrackedValue serves the opportunity
 * list for the GameOpportunities property and leaves every other property to the base class.
 */
package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstGameOpportunity;
import ag.sportradar.sdk.propertychange.ISRTrackableProperty;
import ag.sportradar.sdk.propertychange.SRMatchProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A tennis match. The result counts sets won, periods are sets. Adds "tennis" ({"break": boolean
 * (break between sets), "opportunities": ["gamepoint"|"breakpoint"|"setpoint"|"matchpoint"],
 * "opportunityteam": "home"|"away", "opportunitycount": int}) and "service" to the match JSON.
 */
public class SRMatchTennis extends SRMatchBase<SRTeamTennis, SREvent, SRMatchPeriod> implements ISRServiceMatch {

	private static final long serialVersionUID = 1L;

	private volatile boolean breakTime;
	/**
	 * Starts as an empty list, so the getter returns a list even when the JSON had no "tennis"
	 * block.
	 */
	private volatile List<SRConstGameOpportunity> gameOpportunities = Collections.emptyList();
	private volatile String gameOpportunitySide;
	private volatile int gameOpportunityCount;
	/**
	 * Lets mergeFields tell an update that carried tennis data from one whose JSON lacked
	 * "tennis".
	 */
	private volatile boolean hasTennisInfo;

	public SRMatchTennis(JSONObject json, long dob, SRSport sport, SRCategory category, SRTournamentBase tournament) {
		super(json, dob, sport, category, tournament);
		JSONObject tennis = json.optJSONObject("tennis");
		if (tennis != null) {
			hasTennisInfo = true;
			breakTime = tennis.optBoolean("break");
			List<SRConstGameOpportunity> opportunities = new ArrayList<>();
			JSONArray opportunitiesJson = tennis.optJSONArray("opportunities");
			if (opportunitiesJson != null) {
				for (int i = 0; i < opportunitiesJson.length(); i++) {
					// Entries that parse to null are skipped, so the list holds only non-null
					// constants.
					SRConstGameOpportunity opportunity = SRConstGameOpportunity.parse(opportunitiesJson.optString(i, null));
					if (opportunity != null) {
						opportunities.add(opportunity);
					}
				}
			}
			gameOpportunities = Collections.unmodifiableList(opportunities);
			gameOpportunitySide = readString(tennis, "opportunityteam");
			// Without "opportunitycount", the count is 1 when any opportunity was parsed and 0
			// otherwise, e.g. ["breakpoint"] gives 1 and [] gives 0.
			gameOpportunityCount = readInt(tennis, "opportunitycount", opportunities.isEmpty() ? 0 : 1);
		}
	}

	@Override
	protected SRTeamTennis createTeam(JSONObject teamJson) {
		return new SRTeamTennis(teamJson, sportId);
	}

	@Override
	protected SRMatchPeriod createPeriod(JSONObject periodJson) {
		return new SRMatchPeriod(periodJson);
	}

	/**
	 * True during a break between sets.
	 */
	public boolean isBreakTimeInProgress() {
		return breakTime;
	}

	/**
	 * Opportunities of the current point, never null.
	 */
	public List<SRConstGameOpportunity> getGameOpportunities() {
		return gameOpportunities;
	}

	/**
	 * Number of opportunities in a row (e.g. 2 for a second break point).
	 */
	public int getGameOpportunityCount() {
		return gameOpportunityCount;
	}

	/**
	 * Team having the opportunity, may be null.
	 */
	public SRTeamBase getGameOpportunityTeam() {
		// The team is looked up from the stored side string on each call, not kept as a reference.
		return teamForSide(gameOpportunitySide);
	}

	@Override
	protected Object getTrackedValue(ISRTrackableProperty property) {
		if (property == SRMatchProperties.TennisTrackable.GameOpportunities) {
			return gameOpportunities;
		}
		return super.getTrackedValue(property);
	}

	@Override
	protected void mergeFields(SRMatchBase<?, ?, ?> match) {
		super.mergeFields(match);
		// An update without tennis data leaves the current values, e.g. a pending break point
		// stays until a match with a "tennis" block replaces it; the list reference is taken over
		// as is.
		if (match instanceof SRMatchTennis && ((SRMatchTennis) match).hasTennisInfo) {
			SRMatchTennis tennis = (SRMatchTennis) match;
			hasTennisInfo = true;
			breakTime = tennis.breakTime;
			gameOpportunities = tennis.gameOpportunities;
			gameOpportunitySide = tennis.gameOpportunitySide;
			gameOpportunityCount = tennis.gameOpportunityCount;
		}
	}
}
