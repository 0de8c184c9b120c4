/*
 * Turns a search query into a request path and parses the JSON answer into SRSearchResultItem
 * objects with an expiry time. getResponse returns null until parseResponse has succeeded.
 */
package ag.sportradar.sdk.search;

import ag.sportradar.sdk.internal.common.Constants;
import ag.sportradar.sdk.internal.requests.SRFishnetRequest;
import ag.sportradar.sdk.models.SRException;
import ag.sportradar.sdk.responses.SRObjectListResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the feed for sports, tournaments, teams and players by name.
 */
public class SRSearchRequest extends SRFishnetRequest<SRObjectListResponse<SRSearchResultItem>> {

	private final String query;
	private SRObjectListResponse<SRSearchResultItem> requestResponse;

	public SRSearchRequest(String query) {
		this.query = query;
	}

	@Override
	public void parseResponse(JSONObject response) {
		// Parses nothing unless parseResponseBase returns true, so the response stays null.
		if (parseResponseBase(response)) {
			try {
				JSONArray data = mDoc.getJSONArray(Constants.jsonData);
				List<SRSearchResultItem> items = new ArrayList<>();
				for (int i = 0; i < data.length(); i++) {
					items.add(new SRSearchResultItem(data.getJSONObject(i)));
				}
				// Expiry in epoch ms: for example, mDob 1000 and mMaxAge 60 give (1000 + 60) *
				// 1000 = 1060000.
				requestResponse = new SRObjectListResponse<>(items, (mDob + mMaxAge) * 1000L);
			} catch (JSONException e) {
				// A missing data array or an entry that is not an object ends here, and no partial
				// list is kept.
				mException = SRException.INVALID_RESPONSE;
			}
		}
	}

	@Override
	public SRObjectListResponse<SRSearchResultItem> getResponse() {
		return requestResponse;
	}

	@Override
	public String getUrlPath() {
		try {
			// The query is form-encoded, so "real madrid" becomes search/real+madrid.
			return "search/" + URLEncoder.encode(query, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every JVM supports UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String getMainIdent() {
		return null;
	}

	@Override
	public String getSubIdent() {
		return "search";
	}

	@Override
	public int getContentId() {
		return 0;
	}
}
