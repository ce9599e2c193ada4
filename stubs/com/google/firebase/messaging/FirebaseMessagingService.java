// Stand-in for Firebase Cloud Messaging's service, which no registry here serves. The messaging
// host hands a message in as an intent with the action com.google.firebase.MESSAGING_EVENT whose
// extras hold the sender ("from"), the notification body ("gcm.notification.body") and the data;
// a new token comes as com.google.firebase.messaging.NEW_TOKEN with the extra "token".
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	public void onMessageReceived(RemoteMessage message) {
	}

	public void onNewToken(String token) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs onMessageReceived on the main thread, where Firebase calls it on a background
		// thread.
		if (intent != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction()))
			onMessageReceived(new RemoteMessage(intent.getExtras()));
		else if (intent != null && "com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction()))
			onNewToken(intent.getStringExtra("token"));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
