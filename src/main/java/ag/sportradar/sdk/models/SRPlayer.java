package ag.sportradar.sdk.models;

import ag.sportradar.sdk.SRNetworkCall;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.internal.SRInternalConfig;
import ag.sportradar.sdk.internal.backend.SRExtConfiguration;
import ag.sportradar.sdk.internal.common.SRConfigManager;
import ag.sportradar.sdk.internal.requests.SRFeedRequest;
import ag.sportradar.sdk.propertychange.ISRLoadableProperty;
import ag.sportradar.sdk.propertychange.SRPlayerProperties;
import ag.sportradar.sdk.responses.SRObjectResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A player. Player JSON: "_id", "_sid", "name" ("Last, First"), "birthdate" (epoch seconds),
 * "height" (cm), "weight" (kg), "shirtnumber", "position" (position object) and "nationality"
 * (country object).
 */
public class SRPlayer extends SRObject {

	private static final long serialVersionUID = 1L;

	protected int playerId;
	protected SRConstSports sportId;
	protected String fullname;
	protected Date birthDate;
	protected int height;
	protected int weight;
	protected int shirtNumber;
	protected SRPlayerPosition position;
	protected SRCountry nationality;
	protected volatile List<SRPlayerRole> playerRoles;
	protected volatile SRPlayerStatistics playerStatistics;

	public SRPlayer(JSONObject json, SRConstSports sport, List<SRPlayerRole> roles) {
		playerId = json.optInt("_id");
		sportId = sport != null && sport != SRConstSports.SPORT_UNKNOWN ? sport : SRConstSports.parse(readInt(json, "_sid", -1));
		fullname = readString(json, "name");
		birthDate = readDate(json, "birthdate");
		height = readInt(json, "height", 0);
		weight = readInt(json, "weight", 0);
		shirtNumber = readInt(json, "shirtnumber", 0);
		JSONObject positionJson = json.optJSONObject("position");
		position = positionJson != null ? new SRPlayerPosition(positionJson) : null;
		nationality = SRCountry.parse(json, "nationality");
		setPlayerRoles(roles);
		if (shirtNumber <= 0 && roles != null) {
			// The shirt number of the active role (or the first role having one) is used.
			for (SRPlayerRole role : roles) {
				if (role.getShirtNumber() > 0 && (shirtNumber <= 0 || role.isActive())) {
					shirtNumber = role.getShirtNumber();
				}
			}
		}
	}

	public int getPlayerId() {
		return playerId;
	}

	public SRConstSports getSportId() {
		return sportId;
	}

	public String getFullname() {
		return fullname;
	}

	/**
	 * Birth date, may be null.
	 */
	public Date getBirthDate() {
		return birthDate;
	}

	/**
	 * Height in cm, 0 when unknown.
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Weight in kg, 0 when unknown.
	 */
	public int getWeight() {
		return weight;
	}

	/**
	 * Shirt number, 0 when unknown.
	 */
	public int getShirtNumber() {
		return shirtNumber;
	}

	/**
	 * Position of the player, may be null.
	 */
	public SRPlayerPosition getPosition() {
		return position;
	}

	/**
	 * Nationality, may be null.
	 */
	public SRCountry getNationality() {
		return nationality;
	}

	/**
	 * Roles of the player, null until known.
	 */
	public List<SRPlayerRole> getPlayerRoles() {
		return playerRoles;
	}

	public void setPlayerRoles(List<SRPlayerRole> playerRoles) {
		this.playerRoles = playerRoles != null ? Collections.unmodifiableList(new ArrayList<>(playerRoles)) : null;
	}

	/**
	 * Career statistics, null until loaded.
	 */
	public SRPlayerStatistics getPlayerStatistics() {
		return playerStatistics;
	}

	public void setPlayerStatistics(SRPlayerStatistics playerStatistics) {
		this.playerStatistics = playerStatistics;
	}

	/**
	 * Loads the roles or the statistics of the player (feed "stats_player_info/{id}", data: "roles"
	 * and "statistics").
	 */
	@Override
	protected void loadProperty(final ISRLoadableProperty property) {
		if (property != SRPlayerProperties.Loadable.PlayerRoles && property != SRPlayerProperties.Loadable.PlayerStatistics) {
			super.loadProperty(property);
			return;
		}
		new SRNetworkCall<>(new SRFeedRequest<>("stats_player_info", playerId, new SRFeedRequest.Parser<SRObjectResponse<SRPlayer>>() {
			@Override
			public SRObjectResponse<SRPlayer> parse(JSONObject data, long dob) throws JSONException {
				if (property == SRPlayerProperties.Loadable.PlayerRoles) {
					List<SRPlayerRole> roles = new ArrayList<>();
					JSONArray rolesJson = data.getJSONArray("roles");
					for (int i = 0; i < rolesJson.length(); i++) {
						roles.add(new SRPlayerRole(rolesJson.getJSONObject(i)));
					}
					setPlayerRoles(roles);
				} else {
					setPlayerStatistics(new SRPlayerStatistics(data.getJSONObject("statistics"), sportId));
				}
				return new SRObjectResponse<>(SRPlayer.this);
			}
		})).get();
	}

	/**
	 * URL of the player's picture, null when player images are disabled. A configured image URL
	 * format gets the player id for its placeholder ("%s" or "%d"), or "/{id}.png" appended when it
	 * has none; without one the feed host's players path is used.
	 */
	public String playerImageURL() {
		SRConfigManager configManager = SRConfigManager.getInstance();
		SRExtConfiguration configuration = configManager != null ? configManager.getConfiguration() : null;
		if (configuration == null || !configuration.getPlayerImagesEnabled() || playerId <= 0) {
			return null;
		}
		String format = configuration.getPlayerImagesUrlFormat();
		if (format != null && !format.isEmpty()) {
			if (format.contains("%d")) {
				return String.format(format, playerId);
			} else if (format.contains("%s")) {
				return String.format(format, String.valueOf(playerId));
			}
			return format + "/" + playerId + ".png";
		}
		String host = configuration.getFeedUrl() != null ? configuration.getFeedUrl() : SRInternalConfig.DEFAULT_FEED_URL;
		return String.format(SRInternalConfig.PLAYER_IMAGE_URL_FORMAT, host) + "/" + playerId + ".png";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SRPlayer)) {
			return false;
		}
		return playerId == ((SRPlayer) o).playerId;
	}

	@Override
	public int hashCode() {
		return playerId;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + playerId + ", " + fullname + "}";
	}
}
