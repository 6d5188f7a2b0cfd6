/*
 * Reads the app key and app name string resources on every call. Nothing is cached, so each result
 * follows the current resources.
 */
package com.brasanix.lib.android.developer;

import android.content.Context;

import com.brasanix.lib.android.R;

/**
 * The developer's app key and app name, as given in the app's resources.
 */
public class MCLibDeveloperProfile {

	public static String getBpAppKey(Context context) {
		return context.getResources().getString(R.string.mc_lib_bp_app_key);
	}

	public static String getBpAppName(Context context) {
		return context.getResources().getString(R.string.mc_lib_app_name);
	}
}
