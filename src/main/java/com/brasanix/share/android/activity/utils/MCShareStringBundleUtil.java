/*
 * Formats a localized string resource with string arguments through the Context's Resources, for
 * share screens holding only a resource id.
 */
package com.brasanix.share.android.activity.utils;

import android.content.Context;

public class MCShareStringBundleUtil {

	/**
	 * The string resource id with its %1$s, %2$s ... filled from args in order.
	 */
	public static String resolveString(int id, String[] args, Context context) {
		return context.getResources().getString(id, (Object[]) args);
	}
}
