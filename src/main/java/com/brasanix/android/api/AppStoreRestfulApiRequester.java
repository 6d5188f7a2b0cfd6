/*
 * Fetches one app's details by posting the user id and app id to a fixed app-store address, and
 * returns the reply text with the connection-failure marker replaced by an empty JSON object.
 */
package com.brasanix.android.api;

import android.content.Context;

import com.brasanix.android.constants.MCLibBrasaNixApiConstant;
import com.brasanix.android.constants.MCLibReturnCodeConstant;

import java.util.HashMap;

public class AppStoreRestfulApiRequester implements MCLibBrasaNixApiConstant {
	/**
	 * @param uid
	 * @param appId
	 * @param context
	 * @return 得到App的详细信息
	 */
	public static String getAppStoreAppInfo(int uid, int appId, Context context) {
		/** 拼装请求参数 **/
		String url = "http://sdk.vendor-api.example/sdk/action/queryAppDetail.do";
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put(USER_ID, new StringBuilder().append(uid).toString());
		hm.put(TARGET_ID, new StringBuilder().append(appId).toString());

		String appInfoJson = HttpClientUtil.doPostRequest(url, hm, context);
		// Only the exact CONNECTION_FAIL string is mapped; any other error text passes through
		// unchanged.
		if (appInfoJson.equals(MCLibReturnCodeConstant.CONNECTION_FAIL)) {
			appInfoJson = "{}";
		}
		return appInfoJson;
	}
}
