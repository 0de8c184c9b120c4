/*
 * Base for requests sent to the backend host. Subclasses pass a path, an HTTP method, optional
 * extra headers and an optional JSON object or array body, and this class turns them into the URL,
 * method string, headers and body that the request layer reads. The URL is the configured backend
 * base URL followed by the path. The identifier methods return null or 0, and getResponse returns
 * whatever a subclass stored in requestResponse.
 */
package ag.sportradar.sdk.internal.requests;

import ag.sportradar.sdk.internal.SRInternalConfig;
import ag.sportradar.sdk.request.SRJSONRequest;
import ag.sportradar.sdk.responses.SRResponse;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SRBackendRequest<T extends SRResponse, J> extends SRJSONRequest<T, J> {

	public enum Method {
		Get, Put, Post, Delete
	}

	private final String url;
	private final Map<String, String> headers;
	private final Method method;
	/**
	 * Holds either a JSONObject or a JSONArray, set by the matching constructor; only its toString
	 * is used, so both kinds are sent the same way.
	 */
	private final Object jsonBody;

	protected T requestResponse;


	public SRBackendRequest(String url, Method method, Map<String, String> headers, Class<J> parserClass) {
		// The cast selects the JSONObject constructor, so the request goes out with no body.
		this(url, method, headers, (JSONObject) null, parserClass);
	}

	public SRBackendRequest(String url, Method method, Map<String, String> headers, JSONObject jsonBody, Class<J> parserClass) {

		super(parserClass);

		this.url = url;
		this.headers = headers;
		this.method = method;
		this.jsonBody = jsonBody;
	}
	
	public SRBackendRequest(String url, Method method, Map<String, String> headers, JSONArray jsonBody, Class<J> parserClass) {

		super(parserClass);

		this.url = url;
		this.headers = headers;
		this.method = method;
		this.jsonBody = jsonBody;
	}


	@Override
	public final Map<String, String> getRequestHeaders() {
		// A new map is built on each call, and gzip is put first so a caller header with the same
		// name replaces it.
		Map<String, String> resultHeaders = new HashMap<String, String>();
		resultHeaders.put("Accept-Encoding", "gzip");
		if (headers != null) {
			resultHeaders.putAll(headers);
		}
		return resultHeaders;
	}

	@Override
	public String getRequestMethod() {
		// Enum names become "GET", "PUT", "POST" or "DELETE".
		return method.toString().toUpperCase();
	}

	@Override
	public RequestBody getRequestBody() {
		// With no body, for example from the four-argument constructor, no payload is sent.
		return jsonBody != null ? RequestBody.create(JSON, jsonBody.toString()) : null;
	}

	@Override
	public String getUrlPath() {
		return url;
	}

	@Override
	public String getRequestUrl() {
		return SRInternalConfig.BACKEND_URL + getUrlPath();
	}

	@Override
	public String getDataTrafficIdent() {
		return null;
	}

	@Override
	public String getMainIdent() {
		return null;
	}

	@Override
	public String getSubIdent() {
		return null;
	}

	@Override
	public int getContentId() {
		return 0;
	}

	@Override
	public T getResponse() {
		return requestResponse;
	}

	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
}
