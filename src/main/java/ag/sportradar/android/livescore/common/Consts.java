/*
 * Holds fixed constant values only: preference file and key names, numeric id-type and asset
 * codes, intent argument keys, a log tag, MIXPANEL_ event and property names, and an enum whose
 * toString supplies match-status labels. Nothing here is computed or mutable, so the values
 * themselves are the contract. Data written under one string can only be read back with that exact
 * string, and changing a value leaves anything already stored or sent under the old text
 * unreachable.
 */
package ag.sportradar.android.livescore.common;

/**
 * Class for Livescore constants
 */
public class Consts {

    // app preferences
    public static final String SR_LIVESCORE_PREFERENCES = "SRLivescoreData";
    /**
     * Every key in this group starts with the preferences name plus an underscore, e.g.
     * SRLivescoreData_Favorite_Teams, so all of them share one prefix.
     */
    public static final String SR_LIVESCORE_PREFERENCES_WELCOME_WIZARD_COMPLETED = "SRLivescoreData_Welcome_Wizard_Initial_Setup";
    public static final String SR_LIVESCORE_PREFERENCES_FAV_INITIAL_SETUP_SAPI = "SRLivescoreData_Favorite_Initial_Setup_SAPI";
    public static final String SR_LIVESCORE_PREFERENCES_FAV_TOURNAMENTS = "SRLivescoreData_Favorite_Tournaments";
    /**
     * Differs from the favorite matches key only by the _Expires suffix, so the two are separate
     * entries.
     */
    public static final String SR_LIVESCORE_PREFERENCES_FAV_MATCHES_EXPIRES = "SRLivescoreData_Favorite_Matches_Expires";
    public static final String SR_LIVESCORE_PREFERENCES_FAV_TEAMS = "SRLivescoreData_Favorite_Teams";
    public static final String SR_LIVESCORE_PREFERENCES_FAV_MATCHES = "SRLivescoreData_Favorite_Matches";
    // constants for id types
    public static final int SR_LIVESCORE_FAVORITE_TOURNAMENT = 10;
    /**
     * The three id-type codes 10, 20 and 30 are distinct values, so one int can carry any of them
     * without clashing.
     */
    public static final int SR_LIVESCORE_FAVORITE_MATCH = 20;
    public static final int SR_LIVESCORE_FAVORITE_TEAM = 30;
    public static final int SR_LIVESCORE_PREFERENCES_MATCH_DAYS = 7;
    // constants for App assets
    public static final int SR_LIVESCORE_ASSETS_FLAG = 101;
    /**
     * These asset codes 101, 301 and 401 are distinct from each other and from the id-type codes
     * above.
     */
    public static final int SR_LIVESCORE_ASSETS_SPORT = 301;
    public static final int SR_LIVESCORE_ASSETS_SPORT_DARK = 401;
    public static final String SR_LIVESCORE_DEFAULT_COUNTRY_FLAG = "_eu";

    // common arguments for intents
    public static final String ARG_OPEN_MATCH_DETAILS = "sr_args_open_match_details";
    /**
     * Every intent argument key from here on begins with sr_args_, which keeps them apart from the
     * preference keys.
     */
    public static final String ARG_SPORT_ID = "sr_args_sportid";

    public static final String ARG_MATCH_ID = "sr_args_match_id";

    public static final String ARG_TOURNAMENT_ID = "sr_args_tournamentid";
    public static final String ARG_UNIQUE_TOURNAMENT_ID = "sr_args_unique_tournamentid";
    public static final String ARG_SEASON_ID = "sr_args_seasonid";
    public static final String ARG_TOURNAMENT_GROUP_BY = "sr_args_tournament_group_by";

    public static final String ARG_TEAM_ID = "sr_args_team_id";
    public static final String ARG_TEAM = "sr_args_team";

    public static final String ARG_PLAYER = "sr_args_player";


    public static final String ARG_STATISTICS_TYPE = "sr_args_statistics_type";
    /**
     * The stored text ends in context rather than category, so any code reading this extra by its
     * raw string must use sr_args_statistics_context.
     */
    public static final String ARG_STATISTICS_CATEGORY = "sr_args_statistics_context";

    public static final String ARG_NEWS_ITEM_GUID = "sr_args_news_item_guid";
    public static final String ARG_NEWS_ITEM_TITLE = "sr_args_news_item_title";
    public static final String ARG_NEWS_ITEM_CONTENT = "sr_args_news_item_content";
    public static final String ARG_NEWS_ITEM_LINK = "sr_args_news_item_link";
    public static final String ARG_NEWS_ITEM_IMAGE = "sr_args_news_item_image";
    public static final String ARG_NEWS_ITEM_DATE = "sr_args_news_item_date";
    public static final String ARG_NEWS_ITEM_SHARE = "sr_args_news_item_share";
    public static final String ARG_NEWS_ITEM_DESCRIPTION = "sr_args_news_item_description";
    /**
     * Differs from ARG_TOURNAMENT_ID only by a trailing s, so the two address separate extras.
     */
    public static final String ARG_TOURNAMENT_IDS = "sr_args_tournamentids";
    public static final String ARG_MEDIA_TYPE = "sr_args_media_type";
    public static final String ARG_OPEN_NOTIFICATIONS = "sr_args_notifications_open";
    public static final String ARG_MATCH_DETAILS_STATS_TABS = "sr_args_match_statistics_tabs";

    public static final String ARG_URL = "sr_args_url";
    public static final String ARG_YOUTUBE_VIDEO_ID = "sr_args_you_tube_video_id";
    public static final String ARG_IS_HOME_TEAM = "sr_args_is_home_team";

    public static final int MATCH_DETAILS_ACTIVITY_RESULT_CODE = 2;

    public static final String LOG_TAG = "SRLivescoreLog";

    // mixpanel
    public static final String MIXPANEL_EVENT_FOLLOW_UNFOLLOW_CATEGORY_ID = "Category ID";
    public static final String MIXPANEL_EVENT_FOLLOW_UNFOLLOW_MATCH_STATUS = "Match Status";
    public static final String MIXPANEL_EVENT_FOLLOW_UNFOLLOW_MATCH_ID = "Match ID";
    public static final String MIXPANEL_EVENT_FOLLOW_UNFOLLOW_TOURNAMENT_ID = "Tournament ID";
    public static final String MIXPANEL_EVENT_FOLLOW_UNFOLLOW_EVENTS = "Events";
    public static final String MIXPANEL_EVENT_FOLLOW_UNFOLLOW_TYPE = "Type";
    public static final String MIXPANEL_EVENT_FOLLOW_UNFOLLOW_SPORT_ID = "Sport ID";
    public static final String MIXPANEL_EVENT_FOLLOW_UNFOLLOW_TEAM_ID = "Team ID";
    public static final String MIXPANEL_EVENT_FOLLOW_UNFOLLOW_TEAM_NAME = "Team Name";

    public static final String MIXPANEL_EVENT_FOLLOW = "Follow";
    public static final String MIXPANEL_EVENT_UNFOLLOW = "Unfollow";

    public static final String MIXPANEL_EVENT_MATCH_LIST_ODDS_CLICKED = "Match List Odds Clicked";
    public static final String MIXPANEL_ARG_ODDS_OPTION = "Odds Option";

    public static final String MIXPANEL_EVENT_MENU_SHOWN = "Menu Shown";
    public static final String MIXPANEL_EVENT_MENU_TOURNAMENT_SELECTED = "Menu Tournament Selected";
    public static final String MIXPANEL_EVENT_MENU_SPORT_CHANGED = "Menu Sport Changed";
    public static final String MIXPANEL_EVENT_MATCH_LIST_SHOWN = "Match List Shown";
    public static final String MIXPANEL_ARG_SPORT_ID = "Sport ID";
    public static final String MIXPANEL_ARG_MATCH_LIST_DAY_OFFSET = "Calendar Day Offset";

    public static final String MIXPANEL_EVENT_TOURNAMENT_MATCHES_SHOWN = "Tournament Match List Shown";
    public static final String MIXPANEL_EVENT_MATCH_DETAILS_SHOWN = "Match Details Shown";
    public static final String MIXPANEL_EVENT_TEAM_DETAILS_SHOWN = "Team Details Shown";
    public static final String MIXPANEL_ARG_TEAM_ID = "Team ID";

    public static final String MIXPANEL_EVENT_TORNAMENT_LIVETABLE_SHOWN = "Tournament Livetable Shown";
    public static final String MIXPANEL_EVENT_TORNAMENT_TOPLIST_SHOWN = "Tournament Top Lists Shown";

    /**
     * Several property names repeat here with identical text: Match Status, Match ID, Tournament
     * ID, Sport ID and Team ID. The matching FOLLOW_UNFOLLOW and ARG constants therefore produce
     * the same property key.
     */
    public static final String MIXPANEL_ARG_MATCH_STATUS = "Match Status";
    public static final String MIXPANEL_ARG_MATCH_ID = "Match ID";
    public static final String MIXPANEL_ARG_TOURNAMENT_ID = "Tournament ID";
    public static final String MIXPANEL_ARG_UNIQUE_TOURNAMENT_ID = "Unique Tournament ID";
    /**
     * These three names are distinct from every event and property string above, so they never
     * clash with them.
     */
    public static final String MIXPANEL_PEOPLE_FAVOURED_MATCHES = "Matches Favoured";
    public static final String MIXPANEL_PEOPLE_FAVOURED_TEAMS = "Teams Favoured";
    public static final String MIXPANEL_PEOPLE_FAVOURED_TOURNAMENTS = "Tournaments Favoured";

    /**
     * Each constant carries a readable label that toString returns, so string concatenation or
     * String.valueOf gives e.g. Live match, while name() still returns LIVE.
     */
    public enum MIXPANEL_MATCH_STATUS {
        PRE_MATCH("Pre match"),
        LIVE("Live match"),
        POST_MATCH("Post match");
        /**
         * Assigned once per constant by the constructor; despite its name it is separate from
         * Enum.name(), which is final and unaffected.
         */
        private String name;

        MIXPANEL_MATCH_STATUS(String name) {
            this.name = name;
        }

        /**
         * Only the printed form changes: valueOf(String) still expects the constant name, so
         * valueOf("Post match") throws IllegalArgumentException while valueOf("POST_MATCH") works.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
