package ag.sportradar.sdk.models;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * Root of all SDK models. It declares no abstract members, so any model (and the ITF info classes)
 * can extend it with an implicit super() call.
 */
public abstract class SRObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public SRObject() {
	}

	/**
	 * Returns the string under the key, or null when the key is missing or JSON null.
	 */
	protected static String readString(JSONObject json, String key) {
		if (json == null || !json.has(key) || json.isNull(key)) {
			return null;
		}
		return json.optString(key, null);
	}

	/**
	 * Returns the int under the key, or the default when the key is missing, JSON null or not a
	 * number.
	 */
	protected static int readInt(JSONObject json, String key, int defaultValue) {
		if (json == null || !json.has(key) || json.isNull(key)) {
			return defaultValue;
		}
		return json.optInt(key, defaultValue);
	}

	/**
	 * Reads a date given as epoch seconds, either as a plain number or as an object with a "uts"
	 * key. Returns null when the key is missing or JSON null.
	 */
	protected static Date readDate(JSONObject json, String key) {
		if (json == null || !json.has(key) || json.isNull(key)) {
			return null;
		}
		Object value = json.opt(key);
		long seconds;
		if (value instanceof JSONObject) {
			JSONObject dateJson = (JSONObject) value;
			if (!dateJson.has("uts") || dateJson.isNull("uts")) {
				return null;
			}
			seconds = dateJson.optLong("uts");
		} else if (value instanceof Number) {
			seconds = ((Number) value).longValue();
		} else {
			try {
				seconds = Long.parseLong(value.toString());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return new Date(seconds * 1000L);
	}
}
