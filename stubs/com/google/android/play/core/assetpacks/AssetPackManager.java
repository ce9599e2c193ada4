// Stand-in for Play asset delivery (see AssetPackManagerFactory): installs packs from the folder
// named by assetpacks.dir into <files>/assetpacks/<pack>/assets and reports their states.
package com.google.android.play.core.assetpacks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetPackManager {
	static final int DOWNLOADING = 2, COMPLETED = 4, FAILED = 5, NOT_INSTALLED = 8;
	final Context context;
	final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();
	final Handler main = new Handler(Looper.getMainLooper());

	AssetPackManager(Context context) {
		this.context = context;
	}

	File installed(String pack) {
		return new File(context.getFilesDir(), "assetpacks/" + pack + "/assets");
	}

	public void registerListener(AssetPackStateUpdateListener listener) {
		listeners.add(listener);
	}

	public void unregisterListener(AssetPackStateUpdateListener listener) {
		listeners.remove(listener);
	}

	public Task<AssetPackStates> getPackStates(List<String> packs) {
		Map<String, AssetPackState> states = new HashMap<>();
		for (String pack : packs)
			states.put(pack, new AssetPackState(pack, installed(pack).isDirectory() ? COMPLETED : NOT_INSTALLED, 0));
		return Tasks.forResult(new AssetPackStates(states));
	}

	/**
	 * Copies each pack on the calling thread and returns a task that is already complete, unlike
	 * Play, which downloads in the background; listeners still get their updates later on the main
	 * thread.
	 */
	public Task<AssetPackStates> fetch(List<String> packs) {
		Map<String, AssetPackState> states = new HashMap<>();
		for (String pack : packs) {
			File[] files = new File(System.getProperty("assetpacks.dir", "assetpacks"), pack).listFiles();
			if (files == null) {
				report(states, new AssetPackState(pack, FAILED, 0));
				continue;
			}
			File target = installed(pack);
			target.mkdirs();
			try {
				for (int i = 0; i < files.length; i++) {
					Files.copy(files[i].toPath(), new File(target, files[i].getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
					report(states, new AssetPackState(pack, DOWNLOADING, 100 * (i + 1) / files.length));
				}
				report(states, new AssetPackState(pack, COMPLETED, 100));
			} catch (IOException e) {
				report(states, new AssetPackState(pack, FAILED, 0));
			}
		}
		return Tasks.forResult(new AssetPackStates(states));
	}

	void report(Map<String, AssetPackState> states, final AssetPackState state) {
		states.put(state.name(), state);
		for (final AssetPackStateUpdateListener listener : new ArrayList<>(listeners))
			main.post(new Runnable() {
				@Override
				public void run() {
					listener.onStateUpdate(state);
				}
			});
	}

	public Task<Void> removePack(String pack) {
		File folder = installed(pack).getParentFile();
		delete(folder);
		return Tasks.forResult(null);
	}

	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) for (File child : children) delete(child);
		file.delete();
	}

	/** Where an installed pack's files are, or null before it is installed. */
	public AssetPackLocation getPackLocation(String pack) {
		return installed(pack).isDirectory() ? new AssetPackLocation(installed(pack).getAbsolutePath()) : null;
	}
}
