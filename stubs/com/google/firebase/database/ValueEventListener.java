// Stand-in for the Firebase Realtime Database (see FirebaseDatabase): a listener for a value.
package com.google.firebase.database;

public interface ValueEventListener {
	void onDataChange(DataSnapshot snapshot);

	void onCancelled(DatabaseError error);
}
