package ag.sportradar.sdk.enums;

/**
 * Value kinds of a live league table row. Most come as a total plus home and away variants;
 * GOALS_DIFF has only a total, and it sits between the goals-against entries. Reordering the
 * constants changes ordinal() and the iteration order of values().
 */
public enum SRConstLiveTableItemType {
	/**
	 * position of the team
	 */
	POSITION,
	/**
	 * position of the team while playing home match
	 */
	POSITION_HOME,
	/**
	 * position of the team while playing away match
	 */
	POSITION_AWAY,
	/**
	 * total number of matches played
	 */
	MATCHES_PLAYED,
	/**
	 * total number of matches played while playing at home
	 */
	MATCHES_PLAYED_HOME,
	/**
	 * total number of matches played while playing away from home
	 */
	MATCHES_PLAYED_AWAY,
	/**
	 * total number of matches played that we won
	 */
	WIN_TOTAL,
	/**
	 * total number of matches played that we won while playing at home
	 */
	WIN_HOME,
	/**
	 * total number of matches played that we won while playing away from home
	 */
	WIN_AWAY,
	/**
	 * total number of matches played that we drew
	 */
	DRAW_TOTAL,
	/**
	 * total number of matches played that we drew while playing at home
	 */
	DRAW_HOME,
	/**
	 * total number of matches played that we drew while playing away from home
	 */
	DRAW_AWAY,
	/**
	 * total number of matches played that we lost
	 */
	LOSS_TOTAL,
	/**
	 * total number of matches played that we lost while playing at home
	 */
	LOSS_HOME,
	/**
	 * total number of matches played that we lost while playing away from home
	 */
	LOSS_AWAY,
	/**
	 * total number goals the team scored
	 */
	GOALS_FOR_TOTAL,
	/**
	 * total number goals the team scored while playing at home
	 */
	GOALS_FOR_HOME,
	/**
	 * total number goals the team scored while playing away from home
	 */
	GOALS_FOR_AWAY,
	/**
	 * total number goals the team conceeded
	 */
	GOALS_AGAINST_TOTAL,
	/**
	 * goals difference
	 */
	GOALS_DIFF,
	/**
	 * total number goals the team conceeded while playing at home
	 */
	GOALS_AGAINST_HOME,
	/**
	 * total number goals the team conceeded while playing away from home
	 */
	GOALS_AGAINST_AWAY,
	/**
	 * total number of points (or record in tennis)
	 */
	POINTS_TOTAL,
	/**
	 * total number of points (or record in tennis) upon playing at home
	 */
	POINTS_HOME,
	/**
	 * total number of points (or record in tennis) upon playing away from home
	 */
	POINTS_AWAY,
	/**
	 * change in total number of points (or record in tennis) from the previous match
	 */
	CHANGE_TOTAL,
	/**
	 * change in total number of points (or record in tennis) from the previous match while playing at home
	 */
	CHANGE_HOME,
	/**
	 * change in total number of points (or record in tennis) from the previous match while playing away from home
	 */
	CHANGE_AWAY
}
