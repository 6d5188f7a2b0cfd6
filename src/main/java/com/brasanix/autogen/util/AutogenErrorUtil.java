/*
 * Maps a string error code to a localized message from the app's resources.
 */
package com.brasanix.autogen.util;

import android.content.Context;

import com.brasanix.autogen.R;

/**
 * 接口错误码转换工具类
 * 
 */
public class AutogenErrorUtil {
	
	//将错误码转换为错误信息
	public static String convertErrorCode(Context context, String errorCode){
		String errorMsg = new String();
		// errorCode must not be null. "1" and "04020001" both map to success, "-1" and "0" both
		// map to connection failure, and "-2" and any unknown code map to the generic error.
		if (errorCode.equals("1")) {
			errorMsg = context.getString(R.string.rs_success);
		} else if (errorCode.equals("-1")) {
			errorMsg = context.getString(R.string.connection_fail);
		} else if (errorCode.equals("04020001")) {
			errorMsg = context.getString(R.string.rs_success);
		} else if (errorCode.equals("04020002")) {
			errorMsg = context.getString(R.string.fail_no_data);
		} else if (errorCode.equals("04020003")) {
			errorMsg = context.getString(R.string.fail_duplicate);
		} else if (errorCode.equals("04020004")) {
			errorMsg = context.getString(R.string.fail_illegal);
		} else if (errorCode.equals("04020005")) {
			errorMsg = context.getString(R.string.fail_no_connect);
		} else if (errorCode.equals("0")) {
			errorMsg = context.getString(R.string.connection_fail);
		} else if (errorCode.equals("-3")) {
			errorMsg = context.getString(R.string.json_error);
		} else if (errorCode.equals("-2")) {
			errorMsg = context.getString(R.string.other_error);
		} else {
			errorMsg = context.getString(R.string.other_error);
		}
		
		return errorMsg;
	}
}
