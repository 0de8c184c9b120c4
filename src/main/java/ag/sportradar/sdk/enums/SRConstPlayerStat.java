/*
 * Lists player statistic kinds, each carrying the lowercase key that toString returns, and maps a
 * sport to the stats offered for it. getAvailableStats returns 12 stats for soccer and ice hockey
 * and 29 for handball. Every other sport gets only the number of matches and minutes played.
 */
package ag.sportradar.sdk.enums;

public enum SRConstPlayerStat {
	GOALS("goals"),
	OWN_GOALS("own_goals"),
	YELLOW_RED_CARDS("yellow_red_cards"),
	YELLOW_CARDS("yellow_cards"),
	RED_CARDS("red_cards"),
	NUMBER_OF_MATCHES("number_of_matches"),
	ASSISTS("assists"),
	GOAL_POINTS("goal_points"),
	PENALTIES("penalties"),
	MINUTES_PLAYED("minutes_played"),
	SUBSTITUTIONS_IN("subs_in"),
	SUBSTITUTIONS_OUT("subs_out"),
	STARTED("started"),
	SUSPENSIONS("suspension"),
	SHOTS_ON_GOAL("shots_on_goal"),
	SHOTS_OFF_GOAL("shots_off_goal"),
	BREAKTHROUGHS("breakthroughs"),
	PENALTIES_MISSED("penalties_missed"),
	TOTAL_SHOTS("total_shots"),
	TECHNICAL_FAULTS("technical_faults"),
	DISCIPLINARIES("disciplinaries"),
	BREAKTHROUGH_SHOTS("breakthrough_shots"),
	FASTBREAK_GOALS("fastbreak_goals"),
	PIVOT_GOALS("pivot_goals"),
	NINE_METER_GOALS("nine_meter_goals"),
	SIX_METER_GOALS("six_meter_goals"),
	GOALKEEPER_SAVES("saves"),
	GOALKEEPER_SHOTS_AGAINST("goalkeeper_shots_against"),
	GOALKEEPER_SHOTS_7M_AGAINST("goalkeeper_7m_shots_against"),
	GOALKEEPER_PENALTY_SAVES("penalty_saves"),
	GOALKEEPER_WING_GOALS("goalkeeper_wing_goals"),
	GOALKEEPER_WING_SAVES("goalkeeper_wing_saves"),
	GOALKEEPER_GOALS_9M("goalkeeper_nine_meter_goals"),
	GOALKEEPER_SAVES_9M("goalkeeper_nine_meter_saves");

	/**
	 * Key strings do not always follow the constant names: SUBSTITUTIONS_IN maps to "subs_in" and
	 * GOALKEEPER_SAVES to "saves".
	 */
	private String name;

	SRConstPlayerStat(String name) {
		this.name = name;
	}

	public static SRConstPlayerStat[] getAvailableStats(SRConstSports sport) {
		SRConstPlayerStat[] result;
		// A null sport throws NullPointerException here, because Java switches on enums
		// dereference the value.
		switch (sport) {
			case SPORT_SOCCER:
			case SPORT_ICE_HOCKEY:
				// A new array is built on every call, so a caller that changes it does not affect
				// later results.
				result = new SRConstPlayerStat[]{
					GOALS,
					OWN_GOALS,
					YELLOW_RED_CARDS,
					YELLOW_CARDS,
					RED_CARDS,
					NUMBER_OF_MATCHES,
					ASSISTS,
					GOAL_POINTS,
					PENALTIES,
					MINUTES_PLAYED,
					SUBSTITUTIONS_IN,
					SUBSTITUTIONS_OUT
				};
				break;
			case SPORT_HANDBALL:
				// Handball leaves out OWN_GOALS and the four goalkeeper wing and nine-meter stats,
				// even though those constants exist.
				result = new SRConstPlayerStat[]{
					GOALS,
					YELLOW_RED_CARDS,
					YELLOW_CARDS,
					RED_CARDS,
					NUMBER_OF_MATCHES,
					ASSISTS,
					GOAL_POINTS,
					PENALTIES,
					MINUTES_PLAYED,
					SUBSTITUTIONS_IN,
					SUBSTITUTIONS_OUT,
					STARTED,
					SUSPENSIONS,
					SHOTS_ON_GOAL,
					SHOTS_OFF_GOAL,
					BREAKTHROUGHS,
					PENALTIES_MISSED,
					TOTAL_SHOTS,
					TECHNICAL_FAULTS,
					DISCIPLINARIES,
					BREAKTHROUGH_SHOTS,
					FASTBREAK_GOALS,
					PIVOT_GOALS,
					NINE_METER_GOALS,
					SIX_METER_GOALS,
					GOALKEEPER_SAVES,
					GOALKEEPER_SHOTS_AGAINST,
					GOALKEEPER_SHOTS_7M_AGAINST,
					GOALKEEPER_PENALTY_SAVES
				};
				break;
			// Every sport not named above, including ones added later, falls back to these two
			// stats.
			default:
				result = new SRConstPlayerStat[]{
					NUMBER_OF_MATCHES,
					MINUTES_PLAYED
				};
				break;
		}

		return result;
	}

	/**
	 * Returns the key rather than the constant name, so valueOf(stat.toString()) does not
	 * round-trip: "subs_in" is not a constant name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
