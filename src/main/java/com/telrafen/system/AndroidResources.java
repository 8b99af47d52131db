/*
 * Static holders for the asset manager and the context. The activity sets them at creation and
 * other code reads them; they stay null until set.
 */
package com.telrafen.system;

import android.content.Context;
import android.content.res.AssetManager;

public class AndroidResources {

	private static AssetManager asset_manager;
	private static Context      context;
	
	public static boolean isUsingAssets() {
		return true;
	}


	public static void setAssetManager(AssetManager mgr) {
		asset_manager = mgr;
	}
	
	
	public static AssetManager getAssets() {
		return asset_manager;
	}
	
	
	public static void setContext(Context c) {
		context =c;
	}
	
	public static Context getContext() {
		return context;
	}
	
	
}
