// Stand-in for the Firebase Realtime Database, which no registry here serves: each database url
// has a tree of values held in this process, written by DatabaseReference.setValue and read back
// by single-value listeners on the main thread. Each tree starts as a copy of the JSON file named
// by the system property firebase.database.file (the server's data), or empty without it.
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseDatabase {
	static final Map<String, FirebaseDatabase> DATABASES = new HashMap<>();
	final Map<String, Object> root = new HashMap<>();

	public static FirebaseDatabase getInstance() {
		return getInstance("");
	}

	@SuppressWarnings("unchecked")
	public static synchronized FirebaseDatabase getInstance(String url) {
		String key = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
		FirebaseDatabase database = DATABASES.get(key);
		if (database == null) {
			DATABASES.put(key, database = new FirebaseDatabase());
			String file = System.getProperty("firebase.database.file");
			if (file != null) {
				try {
					database.root.putAll((Map<String, Object>) DataSnapshot.copy(read(new JSONObject(
							new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)))));
				} catch (IOException | JSONException e) {
					throw new IllegalStateException("firebase.database.file: " + file, e);
				}
			}
		}
		return database;
	}

	/** The JSON object as nested maps; DataSnapshot.copy then makes whole numbers Long. */
	static Map<String, Object> read(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<>();
		for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
			String key = keys.next();
			Object value = json.get(key);
			// JSON arrays stay JSONArray and JSON null stays JSONObject.NULL, where Firebase gives
			// a List and drops null values.
			map.put(key, value instanceof JSONObject ? read((JSONObject) value) : value);
		}
		return map;
	}

	public DatabaseReference getReference() {
		return new DatabaseReference(this, "");
	}
}
