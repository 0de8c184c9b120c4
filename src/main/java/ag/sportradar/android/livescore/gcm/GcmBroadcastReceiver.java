package ag.sportradar.android.livescore.gcm;

import ag.sportradar.android.livescore.base.SRLivescore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives push messages and hands them to {@link GcmMessageHandler}, keeping the device awake
 * until the handler calls completeWakefulIntent. The id of the match open on screen goes along as
 * "activeMatchId", so the handler can leave that match's messages out.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int activeMatchId = -1;
        if (context.getApplicationContext() instanceof SRLivescore) {
            activeMatchId = ((SRLivescore) context.getApplicationContext()).getActiveMatchId();
        }

        Intent handlerIntent = new Intent(intent);
        handlerIntent.putExtra("activeMatchId", activeMatchId);
        handlerIntent.setComponent(new ComponentName(context.getPackageName(), GcmMessageHandler.class.getName()));
        startWakefulService(context, handlerIntent);
    }
}
