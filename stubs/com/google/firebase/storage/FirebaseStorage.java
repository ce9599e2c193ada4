// Stand-in for Firebase Storage, which no registry here serves: objects are files in the folder
// named by the system property firebase.storage.dir on this machine.
package com.google.firebase.storage;

public class FirebaseStorage {
	static final FirebaseStorage INSTANCE = new FirebaseStorage();

	public static FirebaseStorage getInstance() {
		return INSTANCE;
	}

	public StorageReference getReference() {
		return new StorageReference("");
	}
}
