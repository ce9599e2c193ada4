// Stand-in for Firebase Crashlytics, which no registry here serves: what the app logs and the
// exceptions it records go to the Android log instead of a crash report server.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
	static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	public static FirebaseCrashlytics getInstance() {
		return INSTANCE;
	}

	public void log(String message) {
		Log.i("Crashlytics", message);
	}

	public void recordException(Throwable throwable) {
		Log.e("Crashlytics", "recorded", throwable);
	}
}
