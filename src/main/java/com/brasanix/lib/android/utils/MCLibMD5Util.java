/*
 * Wraps MD5Util.toMD5 in this library's package, passing the string through and returning its
 * result unchanged.
 */
package com.brasanix.lib.android.utils;

import com.brasanix.android.utils.MD5Util;

/**
 * MD5 of a password as the server and the stored users expect it.
 */
public class MCLibMD5Util {

	/**
	 * Same text as MD5Util.toMD5 (lower-case hex), since saved passwords are replayed as stored.
	 */
	public static String toMD5(String str) {
		return MD5Util.toMD5(str);
	}
}
