/*
 * Parses a ball-position event into an immutable list of positions. Each position is tied to the
 * match's own team instance through the inherited resolveTeam.
 */
package ag.sportradar.sdk.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ball positions. Adds "coordinates" (array of {"x": 0-100, "y": 0-100, "team": "home"|"away",
 * "new": boolean}) to the event JSON.
 */
public class SREventSoccerBallCoordinate extends SREventSoccer {

	private static final long serialVersionUID = 1L;

	private final List<SRSoccerBallPosition> coordinates;

	public SREventSoccerBallCoordinate(JSONObject json, SRMatchBase<?, ?, ?> match) {
		super(json, match);
		List<SRSoccerBallPosition> positions = new ArrayList<>();
		JSONArray coordinatesJson = json.optJSONArray("coordinates");
		if (coordinatesJson != null) {
			for (int i = 0; i < coordinatesJson.length(); i++) {
				JSONObject position = coordinatesJson.optJSONObject(i);
				// Entries that are not JSON objects are skipped.
				if (position != null) {
					// A missing x or y becomes 0, a team other than "home" or "away" becomes null,
					// and a missing "new" counts as true.
					positions.add(new SRSoccerBallPosition(readInt(position, "x", 0), readInt(position, "y", 0),
							resolveTeam(readString(position, "team")), position.optBoolean("new", true)));
				}
			}
		}
		// Unmodifiable, and empty when "coordinates" is absent.
		coordinates = Collections.unmodifiableList(positions);
	}

	/**
	 * Ball positions, never null.
	 */
	public List<SRSoccerBallPosition> getCoordinates() {
		return coordinates;
	}
}
