package ag.sportradar.sdk.models;

import java.util.Date;

import org.json.JSONObject;

/**
 * One line of a match's commentary. Commentary JSON: "_id" (id of the event it tells of), "time"
 * (match minute), "uts" (creation time, epoch seconds) and "text".
 */
public class SRCommentary extends SRObject {

	private static final long serialVersionUID = 1L;

	private final int commentaryId;
	private final int time;
	private final Date createdDateTime;
	private final String text;

	public SRCommentary(JSONObject json) {
		commentaryId = json.optInt("_id");
		time = readInt(json, "time", -1);
		Date created = readDate(json, "uts");
		createdDateTime = created != null ? created : new Date(0);
		text = readString(json, "text");
	}

	public int getCommentaryId() {
		return commentaryId;
	}

	/**
	 * Match minute, -1 when unknown.
	 */
	public int getTime() {
		return time;
	}

	/**
	 * Creation time, never null.
	 */
	public Date getCreatedDateTime() {
		return createdDateTime;
	}

	public String getText() {
		return text;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SRCommentary)) {
			return false;
		}
		SRCommentary other = (SRCommentary) o;
		return commentaryId == other.commentaryId && time == other.time && (text != null ? text.equals(other.text) : other.text == null);
	}

	@Override
	public int hashCode() {
		return 31 * commentaryId + (text != null ? text.hashCode() : 0);
	}
}
