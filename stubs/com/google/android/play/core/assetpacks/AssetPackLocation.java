// Stand-in for Play asset delivery (see AssetPackManagerFactory): where a pack's files are.
package com.google.android.play.core.assetpacks;

public class AssetPackLocation {
	final String assetsPath;

	AssetPackLocation(String assetsPath) {
		this.assetsPath = assetsPath;
	}

	public String assetsPath() {
		return assetsPath;
	}
}
