/*
 * Reads device and system details. The subscriber and device id getters fall back to the Android
 * id when telephony returns null or permission is denied, so they never return null.
 */
package com.brasanix.android.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * @category 手机信息工具类
 */
public class PhoneUtil {

	public static String getSDKVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getUserAgent() {
		// Returns the device model, not an HTTP user agent string.
		return Build.MODEL;
	}

	public static String getIMSI(Context context) {
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			// 新系统不再允许普通应用读取，改用设备id
		}
		// With the fallback, getIMSI and getIMEI can return the same value.
		return imsi == null ? getDeviceId(context) : imsi;
	}

	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			// 同上
		}
		return imei == null ? getDeviceId(context) : imei;
	}

	private static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// An empty string when no Android id is available.
		return id == null ? "" : id;
	}
}
