package ag.sportradar.sdk.propertychange;

import ag.sportradar.sdk.models.SRTeamBase;
import ag.sportradar.sdk.models.SRTeamTennis;

/**
 * Properties of a team.
 */
public final class SRTeamProperties {

	private SRTeamProperties() {
	}

	public enum TeamLoadable implements ISRLoadableProperty<SRTeamBase> {
		Tournaments, Squad
	}

	/**
	 * What a tennis player (or double) loads.
	 */
	public enum TennisLoadable implements ISRLoadableProperty<SRTeamTennis> {
		Tournaments, Ranking
	}
}
