package ag.sportradar.android.livescore.gcm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Clears the push notification of one match, given as "notificationId" (the match id): when the
 * user dismisses it, or when the match is opened. Its message history goes too, so the next push
 * for the match starts a new list.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        clear(context, intent.getIntExtra("notificationId", -1));
    }

    /**
     * Removes the notification of the match and the history GcmMessageHandler keeps for it.
     */
    static void clear(Context context, int matchId) {
        if (matchId < 0) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(matchId);
        }

        context.getSharedPreferences("GcmMessageHandlerNotifications", Context.MODE_PRIVATE)
                .edit()
                .remove(String.valueOf(matchId))
                .commit();
    }
}
