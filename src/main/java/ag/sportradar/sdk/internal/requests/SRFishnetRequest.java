/*
 * Base for GET requests against the feed service, whose parsed JSON responses subclasses read.
 * getRequestUrl chooses a base URL, and getRequestHeaders adds gzip and, in PVR builds, the
 * playback offset cookie. parseResponseBase, which each subclass calls first from parseResponse,
 * records usage, fills mQuery, mDoc, mFeed, mMaxAge and mDob from the first entry of the doc
 * array, and stores any error in mException. Subclasses read mDoc only after parseResponseBase has
 * returned true. livesInCache tells callers whether a stored copy can be used instead of a network
 * call.
 */
package ag.sportradar.sdk.internal.requests;

import ag.sportradar.sdk.BuildConfig;
import ag.sportradar.sdk.SRDataManager;
import ag.sportradar.sdk.internal.backend.SRFeedUsageTracker;
import ag.sportradar.sdk.internal.cache.SRStorageCache;
import ag.sportradar.sdk.internal.common.Constants;
import ag.sportradar.sdk.internal.common.SRConfigManager;
import ag.sportradar.sdk.models.SRException;
import ag.sportradar.sdk.request.SRJSONRequest;
import ag.sportradar.sdk.responses.SRResponse;

import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SRFishnetRequest<T extends SRResponse> extends SRJSONRequest<T, JSONObject> {


	/**
	 * First element of the response's doc array, set by parseResponseBase; subclasses read their
	 * data from it.
	 */
	protected JSONObject mDoc;
	protected String mFeed;
	protected int mMaxAge;
	protected long mDob;
	protected String mQuery;

	protected String response;
	/**
	 * Set when the feed reports an exception or the base JSON fails to parse; stays null on
	 * success.
	 */
	protected SRException mException = null;

	private static final Logger logger = LoggerFactory.getLogger(SRFishnetRequest.class);

	public SRFishnetRequest() {
		super(JSONObject.class);
	}

	@Override
	public String getRequestMethod() {
		return "GET";
	}

	@Override
	public RequestBody getRequestBody() {
		return null;
	}

	@Override
	public String getRequestUrl() {
		String url;

		// A subclass that returns true from providesFullURL supplies the whole URL as its path;
		// otherwise the path is appended to one of two base URLs from SRConfigManager.
		if (providesFullURL()) {
			url = getUrlPath();
		} else if (isTimezoneIndependentRequest()) {
			url = SRConfigManager.getInstance().getTimezoneIndependentFeedBaseUrl() + getUrlPath();
		} else {
			url = SRConfigManager.getInstance().getFeedBaseUrl() + getUrlPath();
		}

		return url;
	}

	@Override
	public Map<String, String> getRequestHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Encoding", "gzip");

		// in PVR mode the playback offset is passed to the feed as a cookie
		if (BuildConfig.PVR_MODE) {

			long offset = SRDataManager.getInstance().getPvrOffset();
			// For example, an offset of 1500 gives "srlive_pvr_offset=1500; path=/".
			headers.put("Cookie", String.format("srlive_pvr_offset=%d; path=/", offset));
		}

		return headers;
	}

	public boolean providesFullURL() {
		return false;
	}


	protected final boolean parseResponseBase(JSONObject baseResponse) {

		boolean result = false;

		// Usage is tracked only when both idents are non-null, so requests that return null for
		// them are not counted.
		if (SRFeedUsageTracker.getInstance() != null
				&& getMainIdent() != null
				&& getSubIdent() != null) {
			SRFeedUsageTracker.getInstance().trackUsage(getMainIdent(), getSubIdent(), getContentId());
		}

		try {
			if (baseResponse.has(Constants.jsonQueryUrl)) {
				mQuery = baseResponse.getString(Constants.jsonQueryUrl);
			}

			if (baseResponse.has(Constants.jsonDoc)) {
				// Only the first doc entry is read, and an empty array throws a JSONException,
				// which is handled below.
				mDoc = baseResponse.getJSONArray(Constants.jsonDoc).getJSONObject(0);
				mFeed = mDoc.getString(Constants.jsonFeed);
				mMaxAge = mDoc.getInt(Constants.jsonMaxAge);
				mDob = mDoc.getLong(Constants.jsonDob);

				// check for exception
				JSONObject possibleException = mDoc.optJSONObject(Constants.jsonData);
				// A data object whose _doc is "exception" becomes mException, and the method
				// returns false so the subclass skips its own parsing.
				if (possibleException != null && possibleException.has("_doc") && possibleException.getString("_doc").equals("exception")) {
					mException = new SRException(possibleException);
					logger.error("Exception received from feed ({}). Error: {} - {} ({}) for query {}", getClass(), mException.getName(), mException.getMessage(), mException.getCode(), mException.getQueryName());
					return result;
				}
			}

			// This is also reached when the response has no doc key; mDoc and the other doc fields
			// are then left unchanged.
			result = true;
		} catch (JSONException e) {
			logger.error("Exception in SRBaseRequest. Details: {}", e.getMessage());
			// A malformed base response returns false, with INVALID_RESPONSE as the error.
			mException = SRException.INVALID_RESPONSE;
		}

		return result;
	}

	protected boolean isTimezoneIndependentRequest() {
		return false;
	}

	@Override
	public String getDataTrafficIdent() {

		// The sub ident doubles as the data traffic key; a null one is logged as a warning and
		// returned.
		String result = getSubIdent();
		if (result == null) {
			logger.warn("No data traffic key provided!");
		}
		return result;
	}

	/**
	 * Checks whether the request has a cache ident and TTL and its data is already stored locally.
	 *
	 * @return true: request should not to be send to backend, it should be loaded from local storage
	 */
	public boolean livesInCache() {

		boolean cached = true;
		// Only requests with a cache ident and a TTL of zero or more are looked up. The check
		// covers only whether "<ident>.json" exists, not how old it is.
		if (getCacheIdent() != null && getCacheTTLSeconds() > -1) {

			SRStorageCache cache = SRStorageCache.getInstance();
			InputStream cachedFileStream = cache.getFileStream(String.format("%s.json", getCacheIdent()));

			if (cachedFileStream == null) {
				cached = false;
			} else {
				// Only the file's presence was wanted, so the stream is closed at once.
				try {
					cachedFileStream.close();
				} catch (IOException e) {
				}
			}
		} else {

			cached = false;
		}

		return cached;
	}
}
