package ag.sportradar.sdk.internal.requests;

import ag.sportradar.sdk.internal.common.Constants;
import ag.sportradar.sdk.models.SRException;
import ag.sportradar.sdk.responses.SRResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A feed request whose data object a parser turns into the response: "{feed}/{id}", or "{feed}"
 * for an id of 0.
 */
public class SRFeedRequest<T extends SRResponse> extends SRFishnetRequest<T> {

	private static final Logger logger = LoggerFactory.getLogger(SRFeedRequest.class);

	/**
	 * Turns the data object of a feed document (served at dob, epoch seconds) into the response.
	 */
	public interface Parser<T> {
		T parse(JSONObject data, long dob) throws JSONException;
	}

	private final String feed;
	private final int contentId;
	private final Parser<T> parser;
	private T requestResponse;

	public SRFeedRequest(String feed, int contentId, Parser<T> parser) {
		this.feed = feed;
		this.contentId = contentId;
		this.parser = parser;
	}

	@Override
	public void parseResponse(JSONObject response) {
		if (!parseResponseBase(response)) {
			return;
		}
		try {
			requestResponse = parser.parse(mDoc.getJSONObject(Constants.jsonData), mDob);
		} catch (JSONException e) {
			logger.error("Error in feed {}. Details: {}", getUrlPath(), e.getMessage());
			mException = SRException.INVALID_RESPONSE;
		}
	}

	@Override
	public T getResponse() {
		return requestResponse;
	}

	@Override
	public String getUrlPath() {
		return contentId != 0 ? feed + "/" + contentId : feed;
	}

	@Override
	public String getMainIdent() {
		return null;
	}

	@Override
	public String getSubIdent() {
		return feed;
	}

	@Override
	public int getContentId() {
		return contentId;
	}
}
