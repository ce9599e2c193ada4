// Stand-in for Firebase Storage (see FirebaseStorage): a download's outcome.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Wraps a Task of snapshots; unlike Firebase, this stub offers only success listeners.
 */
public class FileDownloadTask {
	final Task<TaskSnapshot> task;

	FileDownloadTask(Task<TaskSnapshot> task) {
		this.task = task;
	}

	public Task<TaskSnapshot> addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
		return task.addOnSuccessListener(listener);
	}

	public static class TaskSnapshot {
		final long bytes;

		TaskSnapshot(long bytes) {
			this.bytes = bytes;
		}
	}
}
