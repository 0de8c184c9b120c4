package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstSports;

import java.util.List;

import org.json.JSONObject;

/**
 * A soccer player. Adds "foot" (preferred foot) to the player JSON.
 */
public class SRPlayerSoccer extends SRPlayer {

	private static final long serialVersionUID = 1L;

	private final String preferredFoot;

	public SRPlayerSoccer(JSONObject json, SRConstSports sport, List<SRPlayerRole> roles) {
		super(json, sport, roles);
		preferredFoot = readString(json, "foot");
	}

	/**
	 * Preferred foot, may be null.
	 */
	public String getPreferredFoot() {
		return preferredFoot;
	}
}
