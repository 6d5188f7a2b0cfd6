/*
 * Formats a localized string resource with string arguments through the Context's Resources, for
 * callers that hold only a resource id.
 */
package com.brasanix.lib.android.utils.i18n;

import android.content.Context;

public class MCLibStringBundleUtil {

	/**
	 * The string resource id with its %1$s, %2$s ... filled from args in order.
	 */
	public static String resolveString(int id, String[] args, Context context) {
		return context.getResources().getString(id, (Object[]) args);
	}
}
