/*
 * Loads startup data from the Sportradar SDK one request type at a time and keeps the results for
 * the getters below. A caller takes the list from getRequests and passes each entry to
 * loadAppData. That call returns the loading message to display at once. The outcome arrives later
 * through OnAppDataProviderCallback as the entry's index in that list plus a success flag. Each
 * load of a type replaces the data stored by the previous load of that type.
 */
package ag.sportradar.android.livescore.base;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.dataproviders.AppDataProvider;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.models.SRSport;
import ag.sportradar.sdk.models.SRTournament;
import ag.sportradar.sdk.models.SRTournamentBase;
import ag.sportradar.sdk.models.SRTournamentStructure;
import ag.sportradar.sdk.responses.SRObjectListResponse;
import ag.sportradar.sdk.responses.SRObjectResponse;
import ag.sportradar.sdk.responses.SRTournamentResponse;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LivescoreAppDataProvider implements AppDataProvider {
    private List<SRSport> sports = new ArrayList<>();
    protected List<AppRequestDataType> requests;
    private List<SRTournamentBase> tournaments = new ArrayList<>();
    /**
     * Filled together with tournaments from the same response; the value is null when a response
     * has a tournament but no unique tournament.
     */
    private Map<SRTournamentBase, SRTournament> uniqueTournaments = new HashMap<>();
    private String loadingSports = "";
    private String loadingTournaments = "";
    private SRTournamentStructure tournamentStructure;
    /**
     * Counts replies for the current TOURNAMENT load, errors included, and is compared with
     * totalTournamentCallbacks to detect the last reply.
     */
    private int tournamentCallbacksReceived = 0;
    private int totalTournamentCallbacks = 0;

    public LivescoreAppDataProvider(@NonNull Context context) {
        loadingSports = context.getString(R.string.intro_welcome_loading_sports);
        loadingTournaments = context.getString(R.string.intro_welcome_loading_tournaments);
        initRequests();
    }

    /**
     * The order of this list is the index reported to the callback, since loadAppData uses
     * indexOf; a type missing from the list is reported with index -1. Subclasses can override
     * this to add TOURNAMENT.
     */
    protected void initRequests() {
        requests = new ArrayList<>(Arrays.asList(
                AppRequestDataType.SPORTS,
                AppRequestDataType.TOURNAMENT_STRUCTURE
        ));
    }

    @Override
    public void imprintClicked(Context context) {
        //nothing
    }

    @Override
    public List<Long> getInitialFavoriteTeams() {
        return new ArrayList<>();
    }

    @Override
    public List<Long> getInitialFavoriteTournaments() {
        return new ArrayList<>();
    }

    @Override
    public List<AppRequestDataType> getRequests() {
        return requests;
    }

    /**
     * Runs once per tournament reply, success or error, and reports only when the count reaches
     * the total. Example: 3 ids where 2 succeed and 1 fails report true on the third reply; if all
     * 3 fail, tournaments stays empty and the report is false.
     */
    private void tournamentReceived(final OnAppDataProviderCallback callback, final int requestIndex) {
        tournamentCallbacksReceived++;
        if (tournamentCallbacksReceived >= totalTournamentCallbacks)
            if (!tournaments.isEmpty()) {
                callback.onRequestCallback(requestIndex, true);
            } else {
                //no tournaments received - error
                callback.onRequestCallback(requestIndex, false);
            }
    }

    @Override
    public String loadAppData(final AppRequestDataType request, final OnAppDataProviderCallback callback) {
        // Stays empty when callback is null, in which case no request is started.
        String result = "";
        if (callback != null) {
            switch (request) {
                case SPORTS:
                    result = loadingSports;
                    SRSport.getSports().enqueue(new Callback<SRObjectListResponse<SRSport>>() {
                        @Override
                        public void onSuccess(SRObjectListResponse<SRSport> srObjectListResponse) {
                            List<SRSport> dataList = srObjectListResponse.getDataList();
                            sports.clear();
                            sports.addAll(dataList);
                            // An empty sports list counts as a failure even though the request
                            // itself succeeded.
                            callback.onRequestCallback(requests.indexOf(request), (sports.size() > 0));
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            callback.onRequestCallback(requests.indexOf(request), false);
                        }
                    });
                    break;
                case TOURNAMENT_STRUCTURE:
                    result = loadingTournaments;
                    SRTournament.getTournamenStructure().enqueue(new Callback<SRObjectResponse<SRTournamentStructure>>() {
                        @Override
                        public void onSuccess(SRObjectResponse<SRTournamentStructure> response) {
                            tournamentStructure = response.getObject();
                            callback.onRequestCallback(requests.indexOf(request), tournamentStructure != null);
                        }

                        @Override
                        public void onError(Throwable t) {
                            callback.onRequestCallback(requests.indexOf(request), false);
                        }
                    });
                    break;
                case TOURNAMENT:
                    result = loadingTournaments;
                    List<Integer> tids = getTournamentIds();
                    // With no ids, success is reported right away and the tournaments from any
                    // earlier load are kept.
                    if ((tids != null) && (tids.size() >= 1)) {
                        // Clearing and resetting the counters before any request is enqueued makes
                        // sure every reply of this load is counted from zero.
                        tournaments.clear();
                        uniqueTournaments.clear();
                        totalTournamentCallbacks = tids.size();
                        tournamentCallbacksReceived = 0;
                        // Computed once so that every per-id callback reports the same index.
                        final int requestIndex = requests.indexOf(request);
                        for (Integer tid : tids) {
                            SRTournament.getById(tid).enqueue(new Callback<SRTournamentResponse>() {
                                @Override
                                public void onSuccess(SRTournamentResponse srTournamentResponse) {
                                    SRTournamentBase tournament = srTournamentResponse.getTournament();
                                    SRTournament uniqueTournament = srTournamentResponse.getUniqueTournament();
                                    // A response without a tournament is skipped but still counts
                                    // toward the total.
                                    if (tournament != null) {
                                        tournaments.add(tournament);
                                        uniqueTournaments.put(tournament, uniqueTournament);
                                    }
                                    tournamentReceived(callback, requestIndex);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    tournamentReceived(callback, requestIndex);
                                }
                            });
                        }
                    } else {
                        callback.onRequestCallback(requests.indexOf(request), true);
                    }
                    break;
                default:
                    // Any other request type fails immediately without a network call.
                    callback.onRequestCallback(requests.indexOf(request), false);
                    break;
            }
        }
        return result;
    }

    /**
     * The default is empty, so a TOURNAMENT request succeeds at once without loading anything;
     * subclasses return the ids to fetch.
     */
    protected List<Integer> getTournamentIds() {
        return new ArrayList<>();
    }

    @Override
    public List<SRSport> getSports() {
        // Returns the live list, which is cleared and refilled in place on each successful SPORTS
        // load.
        return sports;
    }

    @Override
    public SRTournamentStructure getTournamentStructure() {
        return tournamentStructure;
    }

    @Override
    public List<SRTournamentBase> getTournaments() {
        return tournaments;
    }

    @Override
    public SRTournament getUniqueTournament(SRTournamentBase tournament) {
        // Returns null when the tournament was not loaded by the last TOURNAMENT request or came
        // without a unique tournament.
        return uniqueTournaments.get(tournament);
    }
}
