/*
 * Runs on the IntentService worker thread, one intent at a time: it reads the sender id from the
 * intent, fetches an Instance ID token for the GCM scope and hands it to the notification manager
 * singleton.
 */
package ag.sportradar.android.internal.sdk.gcm;

import ag.sportradar.sdk.manager.SRNotificationManager;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gets a push token for the sender in the extra "GcmProjectNumber" and registers it with the
 * backend.
 */
public class RegistrationIntentService extends IntentService {

	private static final Logger logger = LoggerFactory.getLogger(RegistrationIntentService.class);

	public RegistrationIntentService() {
		super("RegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			String sender = intent.getStringExtra("GcmProjectNumber");
			// getToken is a blocking network call, so it belongs on this worker thread and not the
			// main thread.
			String token = InstanceID.getInstance(this).getToken(sender, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
			SRNotificationManager.getInstance().registerDeviceToken(token);
		} catch (Exception e) {
			// Any failure, including a null intent, ends in this one log line with no retry.
			logger.error("Push registration failed: {}", e.getMessage());
		}
	}
}
