package ag.sportradar.sdk.models;

import ag.sportradar.sdk.SRCall;
import ag.sportradar.sdk.SRNetworkCall;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.internal.backend.SRBackendManager;
import ag.sportradar.sdk.internal.backend.SRExtConfiguration;
import ag.sportradar.sdk.internal.requests.SRFeedRequest;
import ag.sportradar.sdk.responses.SRObjectListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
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
	 * Fetches the sports of the feed that the backend's filter lets through (feed
	 * "livescore_sports", data: "sports").
	 */
	public static SRCall<SRObjectListResponse<SRSport>> getSports() {
		return new SRNetworkCall<>(new SRFeedRequest<>("livescore_sports", 0, new SRFeedRequest.Parser<SRObjectListResponse<SRSport>>() {
			@Override
			public SRObjectListResponse<SRSport> parse(JSONObject data, long dob) throws JSONException {
				SRExtConfiguration.Filter filter = SRBackendManager.getInstance() != null ? SRBackendManager.getInstance().getFilter() : null;
				List<SRSport> sports = new ArrayList<>();
				JSONArray sportsJson = data.getJSONArray("sports");
				for (int i = 0; i < sportsJson.length(); i++) {
					SRSport sport = new SRSport(sportsJson.getJSONObject(i));
					if (filter == null || filter.testSportId(sport.getSportId().getSportId())) {
						sports.add(sport);
					}
				}
				return new SRObjectListResponse<>(sports, Long.MAX_VALUE);
			}
		}));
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
