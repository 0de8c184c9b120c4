package ag.sportradar.sdk.models;

/**
 * Position of the ball on the pitch in percent from the home team's goal line (x) and the upper
 * touch line (y).
 */
public class SRSoccerBallPosition extends SRObject {

	private static final long serialVersionUID = 1L;

	private final int posX;
	private final int posY;
	private final SRTeamBase team;
	private final boolean newPosition;

	public SRSoccerBallPosition(int posX, int posY, SRTeamBase team, boolean newPosition) {
		this.posX = posX;
		this.posY = posY;
		this.team = team;
		this.newPosition = newPosition;
	}

	/**
	 * 0 to 100.
	 */
	public int getPosX() {
		return posX;
	}

	/**
	 * 0 to 100.
	 */
	public int getPosY() {
		return posY;
	}

	/**
	 * Team in possession, may be null.
	 */
	public SRTeamBase getTeam() {
		return team;
	}

	/**
	 * True for a position not sent with an earlier event.
	 */
	public boolean isNewPosition() {
		return newPosition;
	}
}
