/*
 * Posts the caller's userId and lastUpdateTime to the magic-action endpoint under the fixed
 * API_WEB_SNS_SITE root, and returns the raw response text or CONNECTION_FAIL on any failure.
 */
package com.brasanix.android.api;

import android.content.Context;

import com.brasanix.android.constants.MCLibBrasaNixApiConstant;

import java.util.HashMap;

/**
 * 魔法表情Restful接口请求
 */
public class UserActionRestfulApiRequester implements MCLibBrasaNixApiConstant {

	/**
	 * @param lastUpdateTime 只取该时间之后更新的表情
	 */
	public static String getUpdateMagicActionType(int userId, String lastUpdateTime, Context context) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put(USER_ID, userId + "");
		hm.put(LAST_UPDATE_TIME, lastUpdateTime);
		return HttpClientUtil.doPostRequest(API_WEB_SNS_SITE + "sdk/action/magicAction.do", hm, context);
	}
}
