// Stand-in for the Firebase Realtime Database, which no registry here serves: each database url
// has a tree of values held in this process, written by DatabaseReference.setValue and read back
// by single-value listeners on the main thread.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {
	static final Map<String, FirebaseDatabase> DATABASES = new HashMap<>();
	final Map<String, Object> root = new HashMap<>();

	public static FirebaseDatabase getInstance() {
		return getInstance("");
	}

	public static synchronized FirebaseDatabase getInstance(String url) {
		String key = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
		FirebaseDatabase database = DATABASES.get(key);
		if (database == null) DATABASES.put(key, database = new FirebaseDatabase());
		return database;
	}

	public DatabaseReference getReference() {
		return new DatabaseReference(this, "");
	}
}
