/*
 * Turns an incoming push message into a notification for one match. onHandleIntent reads the JSON
 * in the "data" extra, turns its localisation key and arguments into a title and text through
 * string resources, and skips the message when its match is the one marked active. It then builds
 * an intent that opens match details, plus mute and dismiss broadcasts, all keyed by match id. The
 * inbox lines for a match are kept in shared preferences between messages, so each new message
 * adds to the earlier ones.
 */
package ag.sportradar.android.livescore.gcm;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.matchdetails.MatchDetailsActivity;
import ag.sportradar.android.livescore.matchlist.MatchesActivity;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.MissingFormatArgumentException;

import org.json.JSONArray;
import org.json.JSONObject;

public class GcmMessageHandler extends IntentService {

    /**
     * Target type for reading a saved InboxStyle back from JSON; its field names must match the
     * ones Gson wrote for the style, or those values come back null.
     */
    private class InboxStyleJSONWrapper {
        public String mBigContentTitle;
        public String[] mTexts;

        private NotificationCompat.InboxStyle toInboxStyle() {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            for (String line : mTexts) {
                inboxStyle.addLine(line);
            }
            inboxStyle.setBigContentTitle(mBigContentTitle);
            return inboxStyle;
        }
    }

    public GcmMessageHandler() {
        super("GcmMessageHandler");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            // Messages without extras or without a "data" string are dropped, but the finally
            // block still runs.
            if (extras == null) return;

            final String dataStr = extras.getString("data");
            if (dataStr == null) return;

            final int matchId, sportId;
            final String richUrl, title, text;

            // Any missing or mistyped field (loc-args, matchId, sportId, loc-key) aborts the whole
            // message here; only richUrl is optional and defaults to an empty string.
            try {
                final JSONObject data = new JSONObject(dataStr);

                final JSONArray locArgs = data.getJSONArray("loc-args");
                final String[] args = new String[locArgs.length()];
                for (int i = 0; i < locArgs.length(); i++) {
                    args[i] = locArgs.getString(i);
                }

                matchId = data.getInt("matchId");
                sportId = data.getInt("sportId");
                richUrl = data.has("richUrl") ? data.getString("richUrl") : "";

                final String locKey = data.getString("loc-key");

                // Both strings come from one key: for a key K the title uses resource K_TITLE and
                // the body resource K, each formatted with the same arguments.
                title = translate(locKey + "_TITLE", (Object[])args);
                text = translate(locKey, (Object[])args);
            } catch (Exception e) {
                Log.e("SRLivescoreLog", "Exception while parsing notification data. Details: " + e.getLocalizedMessage());
                return;
            }

            final int activeMatchId = extras.getInt("activeMatchId");
            // A negative activeMatchId turns this check off; otherwise a message for the match
            // currently marked active shows no notification.
            if (activeMatchId >= 0 && activeMatchId == matchId) return;

            final Intent resultIntent = new Intent(this, MatchDetailsActivity.class);
            resultIntent.putExtra("sr_args_match_id", matchId);
            resultIntent.putExtra("sr_args_sportid", sportId);

            resultIntent.putExtra("sr_args_url", richUrl);

            final TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Parent activities declared for both classes are placed under the details intent, so
            // Back from the opened details screen returns through them.
            stackBuilder.addParentStack(MatchesActivity.class);
            stackBuilder.addParentStack(MatchDetailsActivity.class);
            stackBuilder.addNextIntent(resultIntent);

            // The request code is the match id, so each match keeps its own pending intents and
            // FLAG_CANCEL_CURRENT replaces only this match's earlier one.
            final PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            matchId,
                            PendingIntent.FLAG_CANCEL_CURRENT
                    );

            final Intent deleteIntent = new Intent(this, NotificationBroadcastReceiver.class);
            deleteIntent.putExtra("notificationId", matchId);
            // Delete and mute share the request code matchId but target different receivers, so
            // their pending intents stay distinct; FLAG_ONE_SHOT lets each one fire once.
            final PendingIntent deletePendingIntent = PendingIntent.getBroadcast(
                    this,
                    matchId,
                    deleteIntent,
                    PendingIntent.FLAG_ONE_SHOT
            );

            final Intent muteIntent = new Intent(this, MuteNotificationsReceiver.class);
            muteIntent.putExtra("notificationId", matchId);
            final PendingIntent mutePendingIntent = PendingIntent.getBroadcast(
                    this,
                    matchId,
                    muteIntent,
                    PendingIntent.FLAG_ONE_SHOT
            );

            // Building the style below also updates the stored inbox lines for this match, as a
            // side effect.
            final NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setContentTitle(title)
                            .setContentText(text)
                            .setSmallIcon(R.drawable.ico_pushnotification)
                            .setContentIntent(resultPendingIntent)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setAutoCancel(true)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setGroup(String.valueOf(matchId))
                            .setGroupSummary(true)
                            .addAction(android.R.drawable.ic_menu_delete, getString(R.string.general_mute_notification_match), mutePendingIntent)
                            .setDeleteIntent(deletePendingIntent)
                            .setStyle(inboxStyle(title, text, matchId));

            final NotificationManager mNotificationManager =
                    (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            // Reusing matchId as the notification id replaces the earlier notification for the
            // same match instead of adding another.
            mNotificationManager.notify(matchId, mBuilder.build());
        } catch (Exception e) {
            // Errors outside JSON parsing, such as a failing notify, are logged and swallowed.
            Log.e("SRLivescoreLog", String.format("Exception in GcmMessageHandler.onHandleIntent: %s", e.getMessage()));
        } finally {
            // Reached on every path, including the early returns, so the wakeful handling of this
            // intent is always completed.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void saveInboxStyle(final NotificationCompat.InboxStyle inboxStyle, final int matchId) {
        // One private preferences file holds a JSON entry per match, keyed by the match id as a
        // string.
        final SharedPreferences notificationPrefs = getSharedPreferences("GcmMessageHandlerNotifications", Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefsEditor = notificationPrefs.edit();
        // Only the style's own texts are written, not the (protected) builder it can point to.
        final Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.PROTECTED, Modifier.STATIC, Modifier.TRANSIENT).create();
        final String json = gson.toJson(inboxStyle);
        prefsEditor.putString(String.valueOf(matchId), json);
        prefsEditor.commit();
    }

    private NotificationCompat.InboxStyle loadInboxStyle(final int matchId) {
        final SharedPreferences notificationPrefs = getSharedPreferences("GcmMessageHandlerNotifications", Context.MODE_PRIVATE);
        final Gson gson = new Gson();
        final String json = notificationPrefs.getString(String.valueOf(matchId), "");
        final NotificationCompat.InboxStyle inboxStyle;
        // With no stored entry the empty default comes back, no style is built, and the caller
        // starts a fresh one.
        if (json == "") {
            inboxStyle = null;
        } else {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(json).getAsJsonObject();
            inboxStyle = gson.fromJson(obj, InboxStyleJSONWrapper.class).toInboxStyle();
        }

        return inboxStyle;
    }

    private NotificationCompat.InboxStyle inboxStyle(final String title, final String text, final int matchId) {
        // For two messages on match 42, the second call loads a style holding the first title,
        // sets the big title to the second text and adds the second title, giving two lines.
        NotificationCompat.InboxStyle transientNotification = loadInboxStyle(matchId);
        if (transientNotification == null) {
            transientNotification = new NotificationCompat.InboxStyle();
        }
        // The big title is always the latest body text, and the updated style is saved before it
        // is used so the next message continues it.
        transientNotification.setBigContentTitle(text);
        transientNotification.addLine(title);
        saveInboxStyle(transientNotification, matchId);
        return transientNotification;
    }

    private String translate(final String variant, final Object... args) {
        final int resId;
        try {
            // getIdentifier returns 0 for an unknown name, which is handled like a lookup failure:
            // the app label is returned, or the fixed name if that also fails.
            resId = getResources().getIdentifier(
                    variant, "string", getPackageName()
            );
            if (resId == 0) {
                throw new Exception();
            }
        } catch (Exception e) {
            Log.w("SRLivescoreLog", "Failed to parse title for notification key " + variant + ". Returning app name instead.");
            try {
                return getBaseContext().getString(getApplicationInfo().labelRes);
            } catch (Exception notReached) {
                return "Livescore";
            }
        }
        final String text = getResources().getString(resId);
        return args == null ? text : parseMessage(text, args);
    }

    /**
     * Tolerates one missing argument: a message with three placeholders and two args is retried
     * with an empty string as the third; a second failure or any other format error goes to the
     * caller.
     */
    private String parseMessage(final String message, final Object... args) {
        try {
            return String.format(message, args);
        } catch (MissingFormatArgumentException e) {
            // retry with one extra empty argument
            final List<Object> argsList = new ArrayList<Object>(Arrays.asList(args));
            argsList.add("");
            final Object[] argsArr = argsList.toArray(new Object[ argsList.size() ]);
            return String.format(message, argsArr );
        }
    }
}
