// Stand-in for Play asset delivery (see AssetPackManagerFactory): the states of several packs.
package com.google.android.play.core.assetpacks;

import java.util.Map;

public class AssetPackStates {
	final Map<String, AssetPackState> states;

	AssetPackStates(Map<String, AssetPackState> states) {
		this.states = states;
	}

	public Map<String, AssetPackState> packStates() {
		return states;
	}
}
