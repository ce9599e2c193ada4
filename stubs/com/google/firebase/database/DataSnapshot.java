// Stand-in for the Firebase Realtime Database (see FirebaseDatabase): a copy of a node's value.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
	final String key;
	final Object value;

	DataSnapshot(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	@SuppressWarnings("unchecked")
	static Object copy(Object value) {
		if (value instanceof Integer || value instanceof Short || value instanceof Byte)
			return ((Number) value).longValue();
		if (!(value instanceof Map)) return value;
		Map<String, Object> copy = new HashMap<>();
		for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet())
			copy.put(entry.getKey(), copy(entry.getValue()));
		return copy;
	}

	public DataSnapshot child(String path) {
		Object node = value;
		for (String key : path.split("/"))
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), node);
	}

	public Object getValue() {
		return value;
	}

	public String getKey() {
		return key;
	}

	public long getChildrenCount() {
		return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
	}

	/**
	 * Children come in HashMap order, not sorted by key as in Firebase.
	 */
	public Iterable<DataSnapshot> getChildren() {
		List<DataSnapshot> children = new ArrayList<>();
		if (value instanceof Map)
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
				children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
		return children;
	}
}
