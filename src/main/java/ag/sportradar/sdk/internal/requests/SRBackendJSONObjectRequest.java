/*
 * Passes a backend reply's JSON object on unchanged as the response; the two constructors differ
 * only in whether a JSON body goes with the request.
 */
package ag.sportradar.sdk.internal.requests;

import ag.sportradar.sdk.responses.SRJSONObjectResponse;

import java.util.Map;

import org.json.JSONObject;

/**
 * A backend request answered with the JSON object as it came.
 */
public class SRBackendJSONObjectRequest extends SRBackendRequest<SRJSONObjectResponse, JSONObject> {

	public SRBackendJSONObjectRequest(String urlPath, Method method, Map<String, String> headers) {
		// JSONObject.class matches the second type argument, so the reply body is read as a JSON
		// object.
		super(urlPath, method, headers, JSONObject.class);
	}

	public SRBackendJSONObjectRequest(String urlPath, Method method, Map<String, String> headers, JSONObject body) {
		super(urlPath, method, headers, body, JSONObject.class);
	}

	@Override
	public void parseResponse(JSONObject object) {
		requestResponse = new SRJSONObjectResponse(object);
	}
}
