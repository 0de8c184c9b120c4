package ag.sportradar.sdk.propertychange;

import ag.sportradar.sdk.models.SRMatchBase;

/**
 * Properties of a match.
 */
public final class SRMatchProperties {

	private SRMatchProperties() {
	}

	/**
	 * Tracked as the live feed advances, and loaded on request.
	 */
	public enum Trackable implements ISRTrackableProperty<SRMatchBase>, ISRLoadableProperty<SRMatchBase> {
		Events, Statistics, PeriodStatistics, MatchCommentary
	}

	public enum OnlyTrackable implements ISRTrackableProperty<SRMatchBase> {
		LiveMatch, Status
	}

	/**
	 * Who serves and from where, for the racket sports.
	 */
	public enum ServiceTrackable implements ISRTrackableProperty<SRMatchBase> {
		ServiceTeam, ServicePosition
	}

	public enum TennisTrackable implements ISRTrackableProperty<SRMatchBase> {
		GameOpportunities
	}

	/**
	 * Loaded on request only; line-ups are known for soccer matches.
	 */
	public enum Loadable implements ISRLoadableProperty<SRMatchBase> {
		Lineups
	}
}
