package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstMatchStatuses;

import org.json.JSONObject;

/**
 * Status of a match. Status JSON: "_id" (status code of {@link SRConstMatchStatuses}) and "name"
 * (display name).
 */
public class SRMatchStatus extends SRObject {

	private static final long serialVersionUID = 1L;

	private final SRConstMatchStatuses id;
	private final String name;

	public SRMatchStatus(JSONObject json) {
		this(SRConstMatchStatuses.parse(readInt(json, "_id", SRConstMatchStatuses.MATCHSTATUS_UNKNOWN.getVal())), readString(json, "name"));
	}

	public SRMatchStatus(SRConstMatchStatuses id, String name) {
		this.id = id != null ? id : SRConstMatchStatuses.MATCHSTATUS_UNKNOWN;
		this.name = name != null ? name : "";
	}

	/**
	 * Status constant, never null (MATCHSTATUS_UNKNOWN for unknown codes).
	 */
	public SRConstMatchStatuses getId() {
		return id;
	}

	/**
	 * Display name from the feed, empty when none was sent.
	 */
	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SRMatchStatus)) {
			return false;
		}
		SRMatchStatus other = (SRMatchStatus) o;
		return id == other.id && name.equals(other.name);
	}

	@Override
	public int hashCode() {
		return 31 * id.hashCode() + name.hashCode();
	}

	@Override
	public String toString() {
		return id + " (" + name + ")";
	}
}
