/*
 * Tells whether the active network is a mobile connection whose access point name matches a given
 * name, ignoring case.
 */
package com.brasanix.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * @category 网络接入点工具类
 */
public class PhoneConnectionUtil {

	public static boolean isCmwap(Context context) {
		// equalsIgnoreCase is called on the constant, so a null from getApn just gives false.
		return "cmwap".equalsIgnoreCase(getApn(context));
	}

	public static boolean isUniwap(Context context) {
		return "uniwap".equalsIgnoreCase(getApn(context));
	}

	/**
	 * 当前移动网络的接入点名称，非移动网络时为null
	 */
	private static String getApn(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Wi-Fi, any other network type, or no connection at all gives null.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return null;
		}
		return info.getExtraInfo();
	}
}
