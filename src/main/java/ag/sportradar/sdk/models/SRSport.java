package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstSports;

import org.json.JSONObject;

/**
 * A sport. Sport JSON: "_id" (sport id, "_sid" as fallback) and "name".
 */
public class SRSport extends SRObject {

	private static final long serialVersionUID = 1L;

	private SRConstSports sportId;
	private String name;

	public SRSport(JSONObject json) {
		int id = json.has("_id") ? json.optInt("_id", -1) : json.optInt("_sid", -1);
		sportId = SRConstSports.parse(id);
		name = readString(json, "name");
	}

	/**
	 * Sport of this object, SPORT_UNKNOWN for an id the SDK does not know.
	 */
	public SRConstSports getSportId() {
		return sportId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Copies newer data of the same sport into this instance.
	 */
	public void merge(SRSport sport) {
		if (sport == null || sport == this) {
			return;
		}
		if (sport.name != null) {
			name = sport.name;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SRSport)) {
			return false;
		}
		return sportId == ((SRSport) o).sportId;
	}

	@Override
	public int hashCode() {
		return sportId != null ? sportId.getSportId() : 0;
	}

	@Override
	public String toString() {
		return "SRSport{" + sportId + ", " + name + "}";
	}
}
