/*
 * Parses the fields shared by season and tennis tournaments from tournament JSON, loads a cup
 * roster on request and tracks how many cached matches of the tournament are live. Subclasses
 * handle their own properties in loadProperty and pass the rest here, and this class passes
 * anything but CupRoster up again. Both getTrackedValue and updateNumberOfLiveMatches store the
 * live count in numberOfLiveMatches, so a change fires only against the last count either of them
 * saw. Identity rests on tournamentId alone.
 */
package ag.sportradar.sdk.models;

import ag.sportradar.sdk.SRNetworkCall;
import ag.sportradar.sdk.backend.ISRNotificationSubscribable;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.internal.cache.SRCacheManager;
import ag.sportradar.sdk.internal.requests.SRFeedRequest;
import ag.sportradar.sdk.propertychange.ISRLoadableProperty;
import ag.sportradar.sdk.propertychange.ISRTrackableProperty;
import ag.sportradar.sdk.propertychange.SRTournamentProperties;
import ag.sportradar.sdk.responses.SRObjectResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common part of season tournaments and tennis tournaments. Tournament JSON: "_id", "_sid",
 * "_rcid", "_utid" (unique tournament id), "seasonid", "name", "livetable" and "cuproster"
 * (booleans).
 */
public abstract class SRTournamentBase extends SRObject implements ISRNotificationSubscribable {

	private static final long serialVersionUID = 1L;

	protected int tournamentId;
	protected int uniqueTournamentId;
	protected int seasonId;
	protected int sportIdValue;
	protected String name;
	protected SRSport sport;
	protected SRCategory category;
	protected boolean liveTable;
	protected boolean cupRoster;
	protected volatile SRCupRoster cupRosterObject;
	/**
	 * Transient and null until the first count; null means there is no previous value to compare
	 * against.
	 */
	private transient volatile Integer numberOfLiveMatches;

	protected SRTournamentBase(JSONObject json, SRSport sport, SRCategory category) {
		this.tournamentId = json.optInt("_id");
		// Falls back to the tournament's own id, so without "_utid" a tournament with "_id" 17 is
		// its own unique tournament 17.
		this.uniqueTournamentId = readInt(json, "_utid", tournamentId);
		this.seasonId = readInt(json, "seasonid", 0);
		this.name = readString(json, "name");
		this.sport = sport;
		this.category = category;
		// A given sport takes precedence over "_sid"; with neither, the sport id is -1.
		this.sportIdValue = sport != null ? sport.getSportId().getSportId() : readInt(json, "_sid", -1);
		this.liveTable = json.optBoolean("livetable");
		this.cupRoster = json.optBoolean("cuproster");
	}

	public int getTournamentId() {
		return tournamentId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Category of the tournament, may be null (ITF tennis tournaments).
	 */
	public SRCategory getCategory() {
		return category;
	}

	public SRSport getSport() {
		return sport;
	}

	/**
	 * Feed id of the tournament's sport.
	 */
	public int getSportId() {
		return sportIdValue;
	}

	/**
	 * Sport of the tournament as constant.
	 */
	public SRConstSports getSportIdent() {
		return SRConstSports.parse(sportIdValue);
	}

	public boolean hasLiveTable() {
		return liveTable;
	}

	public boolean hasCupRoster() {
		return cupRoster;
	}

	/**
	 * Cup roster of the tournament, null until loaded.
	 */
	public SRCupRoster getCupRoster() {
		return cupRosterObject;
	}

	public void setCupRoster(SRCupRoster cupRoster) {
		this.cupRosterObject = cupRoster;
	}

	/**
	 * Loads the cup roster of the current season (feed "stats_season_cuproster/{seasonId}").
	 */
	@Override
	protected void loadProperty(ISRLoadableProperty property) {
		if (property != SRTournamentProperties.BaseLoadable.CupRoster) {
			super.loadProperty(property);
			return;
		}
		// The roster feed is keyed by seasonId, and get() blocks until the request is done; the
		// parser hands this tournament to the roster as its owner.
		setCupRoster(new SRNetworkCall<>(new SRFeedRequest<>("stats_season_cuproster", seasonId, new SRFeedRequest.Parser<SRObjectResponse<SRCupRoster>>() {
			@Override
			public SRObjectResponse<SRCupRoster> parse(JSONObject data, long dob) throws JSONException {
				return new SRObjectResponse<>(new SRCupRoster(data, dob, SRTournamentBase.this));
			}
		})).get().getObject());
	}

	@Override
	protected Object getTrackedValue(ISRTrackableProperty property) {
		if (property == SRTournamentProperties.BaseTrackable.NumberOfLiveMatches) {
			// Reading the tracked value also stores the count, so the next
			// updateNumberOfLiveMatches compares against it.
			numberOfLiveMatches = countLiveMatches();
			return numberOfLiveMatches;
		}
		return super.getTrackedValue(property);
	}

	/**
	 * Recounts the live matches of the tournament among the cached matches, and tells the trackers
	 * of NumberOfLiveMatches when the count changed (the diff is the change).
	 */
	public void updateNumberOfLiveMatches() {
		if (isTracked(SRTournamentProperties.BaseTrackable.NumberOfLiveMatches)) {
			Integer old = numberOfLiveMatches;
			int count = countLiveMatches();
			// The first count always fires, even at zero; the diff is the change, e.g. old 2 and
			// count 5 give 3, while old null and count 4 give 4.
			if (old == null || old != count) {
				numberOfLiveMatches = count;
				firePropertyChange(SRTournamentProperties.BaseTrackable.NumberOfLiveMatches, old, count, old != null ? count - old : count);
			}
		}
	}

	private int countLiveMatches() {
		int count = 0;
		// Without a cache manager the count is 0.
		if (SRCacheManager.getInstance() != null) {
			for (SRMatchBase match : SRCacheManager.getInstance().values(SRMatchBase.class)) {
				if (match.getTournamentId() == tournamentId && match.isLiveMatch()) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Copies newer data of the same tournament into this instance.
	 */
	public void merge(SRTournamentBase tournament) {
		if (tournament == null || tournament == this) {
			return;
		}
		// A null name, sport or category and a seasonId of 0 or less keep this instance's values.
		if (tournament.name != null) {
			name = tournament.name;
		}
		if (tournament.sport != null) {
			sport = tournament.sport;
			// The sport id moves only together with the sport, so getSportId and getSport stay
			// consistent.
			sportIdValue = tournament.sportIdValue;
		}
		if (tournament.category != null) {
			category = tournament.category;
		}
		if (tournament.seasonId > 0) {
			seasonId = tournament.seasonId;
		}
		// These three are overwritten in every merge, even when the other instance holds the JSON
		// defaults.
		uniqueTournamentId = tournament.uniqueTournamentId;
		liveTable = tournament.liveTable;
		cupRoster = tournament.cupRoster;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SRTournamentBase)) {
			return false;
		}
		// Only tournamentId counts, so instances of different subclasses with the same id are
		// equal; hashCode follows the same rule.
		return tournamentId == ((SRTournamentBase) o).tournamentId;
	}

	@Override
	public int hashCode() {
		return tournamentId;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + tournamentId + ", " + name + "}";
	}
}
