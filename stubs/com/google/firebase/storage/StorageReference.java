// Stand-in for Firebase Storage (see FirebaseStorage): an object's name in the storage folder.
package com.google.firebase.storage;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
	final String path;

	StorageReference(String path) {
		this.path = path;
	}

	public StorageReference child(String name) {
		return new StorageReference(path.isEmpty() ? name : path + "/" + name);
	}

	/** Copies the object into the file; the task fails where the folder has no such object. */
	public FileDownloadTask getFile(File destination) {
		TaskCompletionSource<FileDownloadTask.TaskSnapshot> source = new TaskCompletionSource<>();
		File object = new File(System.getProperty("firebase.storage.dir", "storage"), path);
		// Copies on the calling thread before returning, where Firebase downloads in the
		// background.
		try {
			Files.copy(object.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
			source.setResult(new FileDownloadTask.TaskSnapshot(object.length()));
		} catch (IOException e) {
			source.setException(e);
		}
		return new FileDownloadTask(source.getTask());
	}
}
