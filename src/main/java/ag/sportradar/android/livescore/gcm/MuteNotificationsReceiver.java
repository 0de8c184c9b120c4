/*
 * Handles a mute tap in up to three asynchronous steps: start the SDK if needed, fetch the match
 * by its id, then set its subscribed event types to an empty set. goAsync keeps the broadcast
 * alive across these steps, and each path in the callbacks ends by calling finish once. A failure
 * is logged, and the match stays subscribed.
 */
package ag.sportradar.android.livescore.gcm;

import ag.sportradar.android.livescore.base.SRLivescore;
import ag.sportradar.android.livescore.managers.NotificationManager;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.responses.SRObjectResponse;
import ag.sportradar.sdk.responses.SROperationResponse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashSet;

/**
 * The Mute action of a match notification: the match (its id is "notificationId") is
 * unsubscribed from every pushed event type on the backend, and its notification is cleared. The
 * SDK is started first when the app process was started only for this.
 */
public class MuteNotificationsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final int matchId = intent.getIntExtra("notificationId", -1);
        // The notification is cleared first, even when the rest cannot run; clear itself ignores a
        // negative id.
        NotificationBroadcastReceiver.clear(context, matchId);

        // Returns before goAsync is called, so there is nothing to finish here.
        if (matchId < 0 || !(context.getApplicationContext() instanceof SRLivescore)) {
            return;
        }

        final SRLivescore livescore = (SRLivescore) context.getApplicationContext();
        // Taken before any asynchronous call, since the broadcast would otherwise be over once
        // onReceive returns.
        final PendingResult pendingResult = goAsync();
        if (livescore.isSdkInitialized()) {
            unsubscribe(matchId, pendingResult);
        } else {
            livescore.initSRSDK(new Callback<SROperationResponse>() {
                @Override
                public void onSuccess(SROperationResponse response) {
                    // A response that is not successful ends the broadcast without muting and
                    // without a log line.
                    if (response.isSuccessful()) {
                        unsubscribe(matchId, pendingResult);
                    } else {
                        pendingResult.finish();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    Log.e("SRLivescoreLog", "MuteNotificationsReceiver: SDK not started, match " + matchId + " not muted");
                    pendingResult.finish();
                }
            }, false);
        }
    }

    private void unsubscribe(final int matchId, final PendingResult pendingResult) {
        // The match is loaded first because subscribing needs the match model, not just its id.
        SRMatchBase.getById(matchId).enqueue(new Callback<SRObjectResponse<SRMatchBase>>() {
            @Override
            public void onSuccess(SRObjectResponse<SRMatchBase> response) {
                // There is no match object in the answer, so there is nothing to mute and the
                // broadcast just finishes.
                if (response.getObject() == null) {
                    pendingResult.finish();
                    return;
                }
                // An empty set of event types unsubscribes the match from all of them.
                NotificationManager.getInstance().subscribeToNotifications(response.getObject(), new HashSet<SRConstEventTypes>(), new Callback<SROperationResponse>() {
                    @Override
                    public void onSuccess(SROperationResponse response) {
                        pendingResult.finish();
                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.e("SRLivescoreLog", "MuteNotificationsReceiver: match " + matchId + " not muted: " + error.getMessage());
                        pendingResult.finish();
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
                Log.e("SRLivescoreLog", "MuteNotificationsReceiver: match " + matchId + " not found: " + error.getMessage());
                pendingResult.finish();
            }
        });
    }
}
