// Stand-in for the service Google Play services binds to deliver watch messages
// (com.google.android.gms.wearable.WearableListenerService); Play services is not to be had here.
// The stand-in watch delivers a message by starting the service with a MESSAGE_RECEIVED intent
// (WearableStandIn.messageIntent), which reaches onMessageReceived.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && WearableStandIn.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			final String path = intent.getStringExtra(WearableStandIn.EXTRA_PATH);
			final byte[] data = intent.getByteArrayExtra(WearableStandIn.EXTRA_DATA);
			onMessageReceived(new MessageEvent() {
				@Override
				public String getPath() {
					return path;
				}

				@Override
				public byte[] getData() {
					return data != null ? data : new byte[0];
				}
			});
		}
		return START_NOT_STICKY;
	}

	public void onMessageReceived(MessageEvent messageEvent) {
	}
}
