/*
 * Answers requests that a paired wearable sends on the /rpc_call message path. On creation it
 * makes sure the SDK is initialized, then starts a match list whose first full update fills
 * todaysMatches; until that arrives, incoming messages only wait in messageEvents. startProcessing
 * drains the queue, guarded by queueRunning: getMatches replies with the favourite matches among
 * today's matches, getMatchDetails/<id> fetches that match and sends it, and failures go back as
 * error strings on the response path.
 */
package ag.sportradar.android.livescore.wear;

import ag.sportradar.android.livescore.base.SRLivescore;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.SRCall;
import ag.sportradar.sdk.SRMatchList;
import ag.sportradar.sdk.android.SRSDK;
import ag.sportradar.sdk.enums.SRConstMatchStatuses;
import ag.sportradar.sdk.interfaces.ISRMatchListCallback;
import ag.sportradar.sdk.interfaces.ISRMatchListFilter;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SRException;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRTournamentBase;
import ag.sportradar.sdk.responses.SRObjectResponse;
import ag.sportradar.sdk.responses.SROperationResponse;

import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class SRLivescoreWearableService extends WearableListenerService {

    // Debug
    private static final String LOG_TAG = "srlivescore_debug";
    // Communication
    private static final String PATH_REQUEST = "/rpc_call";
    /**
     * Request names are the text of the message payload before any slash.
     */
    private static final String REQUEST_MATCHES = "getMatches";
    private static final String REQUEST_MATCH_DETAILS = "getMatchDetails";

    // General
    private SRLivescore livescore;
    private SRMatchList matchList;
    private List<SRMatchBase> todaysMatches = new ArrayList<>();
    /**
     * Gates processing: messages received before the first full match list update stay queued.
     */
    private boolean todaysMatchesReceived = false;

    // Queue
    private boolean queueRunning = false;
    /**
     * Pending requests in arrival order; 5 is only the starting capacity.
     */
    private ArrayDeque<MessageEvent> messageEvents = new ArrayDeque<>(5);

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(LOG_TAG, "SRLivescoreWearableService::onCreate::");

        // SDK
        livescore = (SRLivescore) this.getApplication();
        if (!livescore.isSdkInitialized()) {
            // Initialization is asynchronous, so the match list is loaded from the success
            // callback rather than straight after this call.
            livescore.initSRSDK(new Callback<SROperationResponse>() {
                @Override
                public void onSuccess(SROperationResponse response) {
                    boolean successful = response.isSuccessful();
                    Log.d(LOG_TAG, "SRLivescoreWearableService::initializationFinished::" + successful + ", SRSDK::" + SRSDK.isInitialized());

                    if (successful && SRSDK.isInitialized()) {
                        loadTodayMatchList();

                        // the app may have been started only for this service, so report it as backgrounded
                        if (!livescore.isInForeground()) {
                            livescore.onBecameBackground();
                            Log.d(LOG_TAG, "SRLivescoreWearableService::onBecameBackground");
                        }
                    } else {
                        stopProcessing();
                        Log.d(LOG_TAG, "SRLivescoreWearableService::SRSDK init failed::");
                    }

                }

                @Override
                public void onError(Throwable error) {
                    // A network failure is reported to the wearable as networkError, every other
                    // failure as generalError.
                    if (error.equals(SRException.NETWORK_ERROR)) {
                        livescore.sendWearMessage(SendMessage.PATH_RESPONSE, SendMessage.RESPONSE_NETWORK_ERROR);
                    } else {
                        livescore.sendWearMessage(SendMessage.PATH_RESPONSE, SendMessage.RESPONSE_GENERAL_ERROR);
                    }
                }
            }, false);
        } else {
            loadTodayMatchList();
        }

    }

    private void loadTodayMatchList() {
        // Every match passes the filter, so todaysMatches holds the whole list; the field keeps
        // the list object referenced.
        matchList = new SRMatchList(new ISRMatchListCallback() {
            @Override
            public void fullUpdateReceived(List<SRMatchBase> matches, List<SRTournamentBase> tournaments, Throwable err) {
                // Each full update replaces the list and then drains any messages queued
                // meanwhile; the error argument is not consulted.
                todaysMatches.clear();
                todaysMatches.addAll(matches);
                todaysMatchesReceived = true;
                startProcessing();
            }

            // Partial updates are not merged, so todaysMatches changes only with full updates.
            @Override
            public void partialUpdateReceived(List<SRMatchBase> matches, List<SREvent> events, Throwable err) {

            }
        }, new ISRMatchListFilter() {
            @Override
            public boolean filterMatch(SRMatchBase m) {
                return true;
            }
        }, 0,0);
    }

    @Override
    public void onDestroy() {
        Log.d(LOG_TAG, "SRLivescoreWearableService::onDestroy::");
        // Clearing the flag ends an active drain loop after its current message.
        stopProcessing();
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (messageEvent.getPath().equals(PATH_REQUEST)) {
            Log.d(LOG_TAG, "SRLivescoreWearableService::onMessageReceived::path::" + messageEvent.getPath() +
                    ", msg::" + new String(messageEvent.getData()));
            // Messages on any other path are ignored. Until today's matches are there, the
            // message waits in the queue; their arrival drains it.
            messageEvents.add(messageEvent);
            if (todaysMatchesReceived) {
                startProcessing();
            }
        }
    }

    /**
     * Start processing of {@code messageEvents}
     */
    private void startProcessing() {
        Log.d(LOG_TAG, "SRLivescoreWearableService::startProcessing::" + queueRunning);
        // A call made while a drain is active returns at once; the running loop still picks up
        // messages added meanwhile because it checks the queue on every pass.
        if (!queueRunning) {
            queueRunning = true;
            processMessageEvents();
        }
    }

    /**
     * Stops processing of {@code messageEvents}
     */
    private void stopProcessing() {
        Log.d(LOG_TAG, "SRLivescoreWearableService::stopProcessing::" + queueRunning);
        if (queueRunning) {
            queueRunning = false;
        }
    }

    /**
     * Processes queued messageEvents and stops processing
     * if queue is empty or queueRunning set to false
     */
    private void processMessageEvents() {
        Log.d(LOG_TAG, "SRLivescoreWearableService::processMessageEvents::queue size" + messageEvents.size());

        // if the SDK isn't initialized, return error and end
        if (!SRSDK.isInitialized()) {
            livescore.sendWearMessage(SendMessage.PATH_RESPONSE, SendMessage.RESPONSE_GENERAL_ERROR);
            stopProcessing();
        } else {
            while (queueRunning && !messageEvents.isEmpty()) {
                MessageEvent message = messageEvents.pollFirst();
                Log.d(LOG_TAG, "SRLivescoreWearableService::processMessage::" + new String(message.getData()));

                // The payload is read as text and split at slashes: getMatchDetails/123 gives
                // request getMatchDetails and param 123, getMatchDetails/ gives an empty param,
                // and anything after a second slash is ignored.
                String request = new String(message.getData());
                String param = "";
                if (request.contains("/")) {
                    String[] arr = request.split("/", -1);
                    request = arr[0];
                    param = arr[1];
                }

                // A request with any other name is dropped without a reply.
                if (request.equals(REQUEST_MATCHES)) {
                    // send the favorite ones among today's matches
                    List<SRMatchBase> favoriteMatches = new ArrayList<>();
                    for (SRMatchBase m : todaysMatches) {
                        // A match is sent if its id or either team's uid is a favourite; the ids
                        // are cast to long so they box to Long, since a boxed Integer never equals
                        // a Long in contains.
                        if (livescore.getFavoriteMatches().contains((long)m.getMatchId()) ||
                                livescore.getFavoriteTeams().contains((long)m.getTeam1().getTeamUid()) ||
                                livescore.getFavoriteTeams().contains((long)m.getTeam2().getTeamUid())) {

                            favoriteMatches.add(m);

                        }
                    }

                    livescore.syncWearMatches(favoriteMatches);

                } else if (request.equals(REQUEST_MATCH_DETAILS)) {
                    loadMatchDetails(param);
                }
            }

            // Resetting the flag lets the next startProcessing call begin a new drain.
            stopProcessing();
        }
    }

    private void loadMatchDetails(String matchId) {
        // An id that is not a parseable int gets a generalError reply without any network call.
        if (!isInt(matchId)) {
            livescore.sendWearMessage(SendMessage.PATH_RESPONSE, SendMessage.RESPONSE_GENERAL_ERROR);
        } else {
            SRCall<SRObjectResponse<SRMatchBase>> call = SRMatchBase.getById(Integer.parseInt(matchId));
            // The reply is sent from this callback, after the drain loop has moved on; a response
            // without a match sends nothing.
            call.enqueue(new Callback<SRObjectResponse<SRMatchBase>>() {
                @Override
                public void onSuccess(SRObjectResponse<SRMatchBase> response) {
                    SRMatchBase model  = response.getObject();
                    // The match found is sent whatever its status.
                    if (model != null) {
                        livescore.sendWearMatch(model);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    livescore.sendWearMessage(SendMessage.PATH_RESPONSE, SendMessage.RESPONSE_GENERAL_ERROR);
                }
            });
        }
    }

    /**
     * True only for a non-null, non-empty string that Integer.parseInt accepts: -5 passes, while
     * 12a and 3000000000 (out of int range) fail.
     */
    private boolean isInt(String input) {
        boolean isInt = false;
        if (input != null && !input.equals("")) {
            try {
                Integer.parseInt(input);
                isInt = true;
            } catch (NumberFormatException nfe) {
            }
        }
        return isInt;
    }
}
