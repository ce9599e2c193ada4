// Stand-in for Firebase Cloud Messaging's topic subscriptions, which no registry here serves:
// it records the topics this install subscribes to.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
	static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
	final Set<String> topics = new LinkedHashSet<>();

	public static FirebaseMessaging getInstance() {
		return INSTANCE;
	}

	public Task<Void> subscribeToTopic(String topic) {
		// Only recorded; no server learns of the topic here.
		topics.add(topic);
		return Tasks.forResult(null);
	}
}
