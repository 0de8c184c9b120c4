package ag.sportradar.android.livescore.base.dataproviders;

import ag.sportradar.sdk.models.SRSport;
import ag.sportradar.sdk.models.SRTournament;
import ag.sportradar.sdk.models.SRTournamentBase;
import ag.sportradar.sdk.models.SRTournamentStructure;

import android.content.Context;

import java.util.List;

/**
 * Data provider interface for data essential to app startup
 */
public interface AppDataProvider {


    /**
     * The requestCode passed back must match the request given to loadAppData, so the caller can
     * tell which entry from getRequests has finished.
     */
    public interface OnAppDataProviderCallback {
        /**
         * Callback for AppDataProvider. Must call this callback when a request process has been finished
         *
         * @param requestCode AppRequestDataType ordinal for request type completed
         * @param success     whether request was successful or not
         */
        void onRequestCallback(int requestCode, boolean success);
    }

    /**
     * Callbacks identify requests by ordinal(), so reordering or inserting constants changes the
     * codes that existing providers and callers compare. Add new values only at the end. For
     * example, TOURNAMENT is currently reported as 2.
     */
    enum AppRequestDataType {
        SPORTS,
        TOURNAMENT_STRUCTURE,
        TOURNAMENT,
        CUSTOM
    }

    /**
     * Loading app data. When request has been completed the method onRequestCallback(int, boolean) must be called on OnAppDataProviderCallback
     *
     * @param request  AppRequestDataType indicating which request was received
     * @param callback callback for when request has been completed
     * @return String key for request sent
     */
    String loadAppData(AppRequestDataType request, OnAppDataProviderCallback callback);

    /**
     * Returns AppRequestDataTypes which need to be sent to start the app
     *
     * @return list of request codes
     */
    List<AppRequestDataType> getRequests();

    /**
     * Returns sports that are served to caller screen
     *
     * @return list of sports
     */
    List<SRSport> getSports();

    /**
     * Returns top level of tournaments for the caller screen to load current tournament structure
     *
     * @return list of caller screen tournaments
     */
    List<SRTournamentBase> getTournaments();

    /**
     * Get the unique tournament associated to a tournament base
     *
     * @param tournamentBase Tournament base
     * @return SRTournament or null
     */
    SRTournament getUniqueTournament(SRTournamentBase tournamentBase);

    /**
     * Returns the tournament structure of all available tournaments in the application
     *
     * @return tournamentStructure tree
     */
    SRTournamentStructure getTournamentStructure();

    /**
     * Get team ids to be saved into local favorites storage
     *
     * @return List of team Ids
     */
    List<Long> getInitialFavoriteTeams();

    /**
     * Get tournament ids to be saved into local favorites storage
     *
     * @return List of tournament Ids
     */
    List<Long> getInitialFavoriteTournaments();

    /**
     * Called when the imprint button is clicked
     */
    void imprintClicked(Context context);
}
