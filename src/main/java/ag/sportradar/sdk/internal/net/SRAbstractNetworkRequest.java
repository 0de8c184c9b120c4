package ag.sportradar.sdk.internal.net;

import ag.sportradar.sdk.internal.requests.SRRequest;
import ag.sportradar.sdk.responses.SRResponse;

import com.squareup.okhttp.RequestBody;

import java.util.Map;

/**
 * A request sent over HTTP by SRNetworkCall; R is the type its body is read as (JSONObject,
 * JSONArray or InputStream).
 */
public abstract class SRAbstractNetworkRequest<T extends SRResponse, R> extends SRRequest<T> {

	public abstract Class<R> getReaderClass();

	public abstract void parseResponse(R data);

	public abstract String getRequestMethod();

	public abstract RequestBody getRequestBody();

	public abstract String getRequestUrl();

	public abstract Map<String, String> getRequestHeaders();

	public abstract String getDataTrafficIdent();

	/**
	 * -1 keeps the response out of the storage cache.
	 */
	public int getCacheTTLSeconds() {
		return -1;
	}

	public String getCacheIdent() {
		return null;
	}
}
