package ag.sportradar.sdk.internal.backend;

import ag.sportradar.sdk.SRConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends the public configuration with the feed and feature settings that the backend manager
 * fills in. The constructor copies only the app key, language code and timezone. Every setter,
 * including buildFilter, is package-private, so only code in this package changes these values.
 * buildFilter turns a JSON array of id entries into a Filter that screens sport, category and
 * tournament ids.
 */
public final class SRExtConfiguration extends SRConfiguration
{
	private final static Logger logger = LoggerFactory.getLogger(SRExtConfiguration.class);

	private String feedUrl;
	private String clientId;
	private String configId;
	private String serviceId;
	private String preMatchOddsBookmaker;
	private boolean playerImagesEnabled;
	private String playerImagesUrlFormat;
	private String gcmSender;

	private Filter filter;

	public SRExtConfiguration(SRConfiguration srConfiguration)
	{
		this.appKey = srConfiguration.getAppKey();
		this.languageCode = srConfiguration.getLanguageCode();
		this.timezone = srConfiguration.getTimezone();
	}

	public String getFeedUrl()
	{
		return feedUrl;
	}
	void setFeedUrl(String feedUrl)
	{
		this.feedUrl = feedUrl;
	}

	public String getClientId()
	{
		return clientId;
	}
	void setClientId(String clientId)
	{
		this.clientId = clientId;
	}

	public String getConfigId()
	{
		return configId;
	}
	void setConfigId(String configId)
	{
		this.configId = configId;
	}

	public String getServiceId()
	{
		return serviceId;
	}
	void setServiceId(String serviceId) { this.serviceId = serviceId; }

	public String getGcmSender()
	{
		return gcmSender;
	}
	void setGcmSender(String gcmSender)
	{
		this.gcmSender = gcmSender;
	}

	public boolean getPlayerImagesEnabled() { return playerImagesEnabled; }
	void setPlayerImagesEnabled(boolean playerImagesEnabled) { this.playerImagesEnabled = playerImagesEnabled; }

	public String getPlayerImagesUrlFormat() { return playerImagesUrlFormat; }
	/**
	 * A non-null format also switches player images on, whatever the flag was; null changes
	 * nothing. The manager calls setPlayerImagesEnabled first, so a format always wins over a
	 * stored "false".
	 */
	void setPlayerImagesEnabledWithUrlFormat(String urlFormat)
	{
		if (urlFormat != null)
		{
			this.playerImagesEnabled = true;
			this.playerImagesUrlFormat = urlFormat;
		}
	}

	public String getPreMatchOddsBookmaker() {
		return preMatchOddsBookmaker;
	}

	void setPreMatchOddsBookmaker(String preMatchOddsBookmaker) {
		this.preMatchOddsBookmaker = preMatchOddsBookmaker;
	}

	public Filter getFilter()
	{
		return filter;
	}
	/**
	 * Each entry adds its positive sid, cid and tid values and skips zero or missing ones.
	 * Example: [{"sid":1},{"sid":1,"tid":7}] gives sports [1,1], no categories and tournaments
	 * [7]. A non-object entry makes getJSONObject throw, which is logged and keeps the previous
	 * filter.
	 */
	void buildFilter(JSONArray array)
	{
		try
		{
			List<Integer> sports = new ArrayList<>();
			List<Integer> categories = new ArrayList<>();
			List<Integer> tournaments = new ArrayList<>();

			for (int i = 0; i < array.length(); i++)
			{
				JSONObject entry = array.getJSONObject(i);
				int sport = entry.optInt("sid");
				if (sport > 0) {
					sports.add(sport);
				}
				int category = entry.optInt("cid");
				if (category > 0) {
					categories.add(category);
				}
				int tournament = entry.optInt("tid");
				if (tournament > 0) {
					tournaments.add(tournament);
				}
			}
			filter = new Filter(sports, categories, tournaments);
		}
		catch (JSONException e)
		{
			logger.error("Error parsing filter.");
		}
	}

	/**
	 * The three id lists are independent, so callers test each level separately.
	 */
	public static class Filter
	{
		private List<Integer> sportIds;
		private List<Integer> categoryIds;
		private List<Integer> tournamentIds;

		/**
		 * Keeps the lists built by buildFilter as they are, duplicates included; contains ignores
		 * duplicates.
		 */
		private Filter(List<Integer> sportIds, List<Integer> categoryIds, List<Integer> tournamentIds)
		{
			this.sportIds = sportIds;
			this.categoryIds = categoryIds;
			this.tournamentIds = tournamentIds;
		}

		// An empty list lets every id pass
		public boolean testSportId(int sportId){ return sportIds.isEmpty() || sportIds.contains(sportId);}
		public boolean testCategoryId(int categoryId){ return categoryIds.isEmpty() || categoryIds.contains(categoryId);}
		public boolean testTournamentId(int tournamentId){ return tournamentIds.isEmpty() || tournamentIds.contains(tournamentId);}
	}
}
