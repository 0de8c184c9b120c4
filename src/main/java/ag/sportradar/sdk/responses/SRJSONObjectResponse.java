package ag.sportradar.sdk.responses;

import org.json.JSONObject;

/**
 * Holds a JSON object as the backend sent it.
 */
public class SRJSONObjectResponse extends SRResponse {

	public final JSONObject jsonObject;

	public SRJSONObjectResponse(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}
}
