package ag.sportradar.sdk.enums;

/**
 * Role of a match official. Team1 and Team2 mean the first and second team. The names are mixed
 * case, so name() and valueOf() use exactly these spellings.
 */
public enum SRConstMatchOfficialType {
	/**
	 * Indicates that the official is a referee
	 */
	Referee,
	/**
	 * Indicates that the official is a timekeeper
	 */
	Timekeeper,
	/**
	 * Indicates that the official is a secretary
	 */
	Secretary,
	/**
	 * Indicates that the official is a match supervisor
	 */
	MatchSupervisor,
	/**
	 * Indicates that the official is a manager of the first team
	 */
	Team1Manager,
	/**
	 * Indicates that the official is a manager of the second team
	 */
	Team2Manager,
	/**
	 * Indicates that the official is an official of the first team
	 */
	Team1Official,
	/**
	 * Indicates that the official is an official of the second team
	 */
	Team2Official;
}
