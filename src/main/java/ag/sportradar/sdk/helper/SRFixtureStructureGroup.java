package ag.sportradar.sdk.helper;

import ag.sportradar.sdk.models.SRObject;
import ag.sportradar.sdk.models.SRTournamentBase;

import java.util.Date;

/**
 * The matches of one round of one season tournament. Groups of the same tournament and round are
 * equal; they are ordered by date (the round's first kickoff), then tournament, then round.
 */
public class SRFixtureStructureGroup extends SRObject implements Comparable<SRFixtureStructureGroup> {

	private static final long serialVersionUID = 1L;

	private final SRTournamentBase tournament;
	private final int round;
	private final Date date;

	public SRFixtureStructureGroup(SRTournamentBase tournament, int round, Date date) {
		this.tournament = tournament;
		this.round = round;
		this.date = date;
	}

	public SRTournamentBase getTournament() {
		return tournament;
	}

	/**
	 * Round (matchday), 0 for matches without one.
	 */
	public int getRound() {
		return round;
	}

	/**
	 * First kickoff of the round.
	 */
	public Date getDate() {
		return date;
	}

	@Override
	public int compareTo(SRFixtureStructureGroup other) {
		int result = date.compareTo(other.date);
		if (result == 0) {
			result = Integer.compare(tournament.getTournamentId(), other.tournament.getTournamentId());
		}
		return result != 0 ? result : Integer.compare(round, other.round);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SRFixtureStructureGroup)) {
			return false;
		}
		SRFixtureStructureGroup other = (SRFixtureStructureGroup) o;
		return round == other.round && tournament.getTournamentId() == other.tournament.getTournamentId();
	}

	@Override
	public int hashCode() {
		return tournament.getTournamentId() * 1000 + round;
	}
}
