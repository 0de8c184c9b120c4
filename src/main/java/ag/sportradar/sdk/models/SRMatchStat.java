/*
 * Holds one match statistic for both teams, read once from statistic JSON into final fields, so an
 * instance never changes after construction. The home and away values and the four ratio counts
 * fall back to 0 when absent, and equals and hashCode let two parsed statistics be compared by
 * content.
 */
package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstStatistics;

import java.util.Objects;

import org.json.JSONObject;

/**
 * One statistic of a match for both teams. Statistic JSON: "type" (code of
 * {@link SRConstStatistics}), "name", "home", "away" and, for ratio statistics, "homefor",
 * "hometotal", "awayfor", "awaytotal".
 */
public class SRMatchStat extends SRObject {

	private static final long serialVersionUID = 1L;

	private final SRConstStatistics type;
	private final String name;
	private final int valueTeam1;
	private final int valueTeam2;
	private final int team1StatFor;
	private final int team1StatTotal;
	private final int team2StatFor;
	private final int team2StatTotal;

	public SRMatchStat(JSONObject json) {
		// A missing "type" key gives null without calling parse, while a key that is present, even
		// as JSON null, is passed to parse as whatever readString returns.
		type = json.has("type") ? SRConstStatistics.parse(readString(json, "type")) : null;
		name = readString(json, "name");
		// Each count becomes 0 when it is missing, JSON null or not a number, so a plain statistic
		// without ratio keys has all four for/total fields at 0.
		valueTeam1 = readInt(json, "home", 0);
		valueTeam2 = readInt(json, "away", 0);
		team1StatFor = readInt(json, "homefor", 0);
		team1StatTotal = readInt(json, "hometotal", 0);
		team2StatFor = readInt(json, "awayfor", 0);
		team2StatTotal = readInt(json, "awaytotal", 0);
	}

	/**
	 * Statistic type, null when the JSON has none.
	 */
	public SRConstStatistics getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public int getValueTeam1() {
		return valueTeam1;
	}

	public int getValueTeam2() {
		return valueTeam2;
	}

	public int getTeam1StatFor() {
		return team1StatFor;
	}

	public int getTeam1StatTotal() {
		return team1StatTotal;
	}

	public int getTeam2StatFor() {
		return team2StatFor;
	}

	public int getTeam2StatTotal() {
		return team2StatTotal;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SRMatchStat)) {
			return false;
		}
		SRMatchStat other = (SRMatchStat) o;
		return type == other.type && Objects.equals(name, other.name)
				&& valueTeam1 == other.valueTeam1 && valueTeam2 == other.valueTeam2
				&& team1StatFor == other.team1StatFor && team1StatTotal == other.team1StatTotal
				&& team2StatFor == other.team2StatFor && team2StatTotal == other.team2StatTotal;
	}

	@Override
	public int hashCode() {
		// Hashes only part of the fields that equals compares, which keeps equal objects' hashes
		// equal; any field hashed here must stay among those equals checks.
		return Objects.hash(type, name, valueTeam1, valueTeam2);
	}
}
