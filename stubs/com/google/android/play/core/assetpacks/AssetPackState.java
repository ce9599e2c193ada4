// Stand-in for Play asset delivery (see AssetPackManagerFactory): one pack's state.
package com.google.android.play.core.assetpacks;

public class AssetPackState {
	final String name;
	final int status;
	final int progress;

	AssetPackState(String name, int status, int progress) {
		this.name = name;
		this.status = status;
		this.progress = progress;
	}

	public String name() {
		return name;
	}

	public int status() {
		return status;
	}

	public int transferProgressPercentage() {
		return progress;
	}
}
