// Stand-in for Firebase Cloud Messaging's message, which no registry here serves: read from the
// extras the messaging host hands in (see FirebaseMessagingService).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
	final String from;
	final Map<String, String> data = new HashMap<>();
	final Notification notification;

	public RemoteMessage(Bundle extras) {
		Bundle bundle = extras == null ? new Bundle() : extras;
		from = bundle.getString("from");
		String body = bundle.getString("gcm.notification.body");
		// A notification is made only when a body is given, and it carries nothing else.
		notification = body == null ? null : new Notification(body);
		for (String key : bundle.keySet()) {
			if (!key.equals("from") && !key.startsWith("gcm.") && !key.startsWith("google."))
				data.put(key, String.valueOf(bundle.get(key)));
		}
	}

	public String getFrom() {
		return from;
	}

	public Map<String, String> getData() {
		return data;
	}

	public Notification getNotification() {
		return notification;
	}

	public static class Notification {
		final String body;

		Notification(String body) {
			this.body = body;
		}

		public String getBody() {
			return body;
		}
	}
}
