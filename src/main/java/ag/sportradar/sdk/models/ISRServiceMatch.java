package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstGameServicePosition;

/**
 * A match of a serve-based sport (tennis, badminton, ...).
 */
public interface ISRServiceMatch {

	/**
	 * Serving team, null when unknown.
	 */
	SRTeamBase getServiceTeam();

	/**
	 * Side the server serves from, never null (NONE when unknown).
	 */
	SRConstGameServicePosition getServicePosition();

	/**
	 * True when the current point is played on a second serve.
	 */
	boolean isSecondServe();
}
