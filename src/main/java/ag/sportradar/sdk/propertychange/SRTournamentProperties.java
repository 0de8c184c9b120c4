/*
 * Sorts tournament properties by the type they apply to: the Base enums work on any
 * SRTournamentBase, the others only on SRTournament.
 */
package ag.sportradar.sdk.propertychange;

import ag.sportradar.sdk.models.SRTournament;
import ag.sportradar.sdk.models.SRTournamentBase;

/**
 * Properties of a tournament.
 */
public final class SRTournamentProperties {

	private SRTournamentProperties() {
	}

	public enum BaseTrackable implements ISRTrackableProperty<SRTournamentBase> {
		NumberOfLiveMatches
	}

	public enum BaseLoadable implements ISRLoadableProperty<SRTournamentBase> {
		CupRoster
	}

	/**
	 * The season's fixtures, and its top list of players.
	 */
	public enum Loadable implements ISRLoadableProperty<SRTournament> {
		SeasonFixtureStructure, TopList
	}

	/**
	 * Implements both interfaces, so the live table can be loaded once or tracked.
	 */
	public enum Trackable implements ISRTrackableProperty<SRTournament>, ISRLoadableProperty<SRTournament> {
		LiveTable
	}
}
