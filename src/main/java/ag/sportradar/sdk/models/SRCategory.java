package ag.sportradar.sdk.models;

import org.json.JSONObject;

/**
 * A category (country or region) inside a sport. Category JSON: "_id", "name" and an optional
 * "cc" country object.
 */
public class SRCategory extends SRObject {

	private static final long serialVersionUID = 1L;

	private int categoryId;
	private SRSport sport;
	private String name;
	private SRCountry country;

	public SRCategory(JSONObject json, SRSport sport) {
		this.categoryId = json.optInt("_id");
		this.sport = sport;
		this.name = readString(json, "name");
		this.country = SRCountry.parse(json, "cc");
	}

	public int getCategoryId() {
		return categoryId;
	}

	public SRSport getSport() {
		return sport;
	}

	public String getName() {
		return name;
	}

	/**
	 * Country of the category, null for international categories.
	 */
	public SRCountry getCountry() {
		return country;
	}

	/**
	 * Copies newer data of the same category into this instance.
	 */
	public void merge(SRCategory category) {
		if (category == null || category == this) {
			return;
		}
		if (category.name != null) {
			name = category.name;
		}
		if (category.country != null) {
			country = category.country;
		}
		if (category.sport != null) {
			sport = category.sport;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SRCategory)) {
			return false;
		}
		return categoryId == ((SRCategory) o).categoryId;
	}

	@Override
	public int hashCode() {
		return categoryId;
	}

	@Override
	public String toString() {
		return "SRCategory{" + categoryId + ", " + name + "}";
	}
}
