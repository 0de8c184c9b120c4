package ag.sportradar.sdk.models;

import org.json.JSONObject;

/**
 * A country. Country JSON: "code" (flag asset name) and "name".
 */
public class SRCountry extends SRObject {

	private static final long serialVersionUID = 1L;

	private String countryCode;
	private String countryName;

	public SRCountry(JSONObject json) {
		countryCode = readString(json, "code");
		countryName = readString(json, "name");
	}

	/**
	 * Returns the country parsed from the object under the key, or null when there is none or it
	 * has no code.
	 */
	static SRCountry parse(JSONObject json, String key) {
		JSONObject countryJson = json != null ? json.optJSONObject(key) : null;
		if (countryJson == null) {
			return null;
		}
		SRCountry country = new SRCountry(countryJson);
		return country.countryCode != null ? country : null;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCountryName() {
		return countryName;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SRCountry)) {
			return false;
		}
		SRCountry other = (SRCountry) o;
		return countryCode != null ? countryCode.equals(other.countryCode) : other.countryCode == null;
	}

	@Override
	public int hashCode() {
		return countryCode != null ? countryCode.hashCode() : 0;
	}
}
