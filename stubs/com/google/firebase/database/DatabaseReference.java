// Stand-in for the Firebase Realtime Database (see FirebaseDatabase): a path in the tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {
	final FirebaseDatabase database;
	final String path;

	DatabaseReference(FirebaseDatabase database, String path) {
		this.database = database;
		this.path = path;
	}

	public DatabaseReference child(String child) {
		return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
	}

	/** Whole numbers are kept as Long and maps as copies, as the database returns them. */
	@SuppressWarnings("unchecked")
	public void setValue(Object value) {
		// Returns void, where Firebase returns a Task.
		synchronized (database) {
			Map<String, Object> node = database.root;
			String[] keys = path.split("/");
			for (int i = 0; i < keys.length - 1; i++) {
				Object next = node.get(keys[i]);
				if (!(next instanceof Map)) node.put(keys[i], next = new HashMap<String, Object>());
				node = (Map<String, Object>) next;
			}
			if (value == null) node.remove(keys[keys.length - 1]);
			else node.put(keys[keys.length - 1], DataSnapshot.copy(value));
		}
	}

	/**
	 * onCancelled is never called here, and the value is read when this call is made.
	 */
	public void addListenerForSingleValueEvent(final ValueEventListener listener) {
		final DataSnapshot snapshot;
		synchronized (database) {
			snapshot = new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), DataSnapshot.copy(path.isEmpty() ? database.root : new DataSnapshot(null, database.root).child(path).value));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onDataChange(snapshot);
			}
		});
	}
}
