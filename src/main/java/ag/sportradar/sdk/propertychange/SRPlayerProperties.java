/*
 * Lists the player properties that are loaded on request: roles and statistics.
 */
package ag.sportradar.sdk.propertychange;

import ag.sportradar.sdk.models.SRPlayer;

/**
 * Properties of a player.
 */
public final class SRPlayerProperties {

	private SRPlayerProperties() {
	}

	public enum Loadable implements ISRLoadableProperty<SRPlayer> {
		PlayerRoles, PlayerStatistics
	}
}
