// Stand-in for Play asset delivery (see AssetPackManagerFactory): told of each state change.
package com.google.android.play.core.assetpacks;

public interface AssetPackStateUpdateListener {
	void onStateUpdate(AssetPackState state);
}
