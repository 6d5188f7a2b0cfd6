/*
 * Validates passwords with one whole-string regular expression; null is rejected before any
 * matching is tried.
 */
package com.brasanix.lib.android.utils;

/**
 * String checks for user input.
 */
public class MCLibStringUtil {

	/**
	 * A password is 6 to 12 letters, digits or underscores.
	 */
	public static boolean isPwdMatchRule(String pwd) {
		return pwd != null && pwd.matches("[a-zA-Z0-9_]{6,12}");
	}
}
