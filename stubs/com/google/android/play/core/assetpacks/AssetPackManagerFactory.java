// Stand-in for Play asset delivery, which no registry here serves. Play's servers are replaced
// by the folder named by the system property assetpacks.dir on this machine: its subfolder
// <pack> holds that pack's files, which fetch copies into the app's storage.
package com.google.android.play.core.assetpacks;

import android.content.Context;

public class AssetPackManagerFactory {
	static AssetPackManager instance;

	public static synchronized AssetPackManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new AssetPackManager(context.getApplicationContext());
		return instance;
	}
}
