/*
 * Builds form parameters for the account and feedback calls of the SNS site and posts them through
 * HttpClientUtil, each method filling a fresh HashMap and returning the reply text. Register,
 * login and external-account login tag every request with the platform, OS SDK version, library
 * version and the current channel id, so CURRENT_CHANNEL should be set before they run. Only the
 * account lookup and feedback calls replace the connection-failure marker with an empty JSON
 * object; the other three return the reply untranslated for the caller to check.
 */
package com.brasanix.android.api;

import android.content.Context;

import com.brasanix.android.constants.MCLibChannelIdConstant;
import com.brasanix.android.constants.MCLibConstants;
import com.brasanix.android.constants.MCLibBrasaNixApiConstant;
import com.brasanix.android.constants.MCLibReturnCodeConstant;
import com.brasanix.android.utils.PhoneUtil;

import java.util.HashMap;

/**
 * Restful接口请求
 */
public class CommonRestfulApiRequester implements MCLibBrasaNixApiConstant {
	/**
	 * Posts the device identifiers with platform and version tags to the registration path and
	 * returns the reply untranslated, so a CONNECTION_FAIL marker reaches the caller as is.
	 */
	public static String doRegister(String ua, String imsi,
			String imei, Context context){
		String url = API_WEB_SNS_SITE + "sdk/reg.do";
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put(UA, ua);
		hm.put(IMSI, imsi);
		hm.put(IMEI, imei);
		hm.put(PLAT_TYPE, MCLibConstants.ANDROID);
		hm.put(PLAT_VERSION_2, PhoneUtil.getSDKVersion());
		hm.put(MC_SDK_VERSION, MCLibConstants.SDK_VERSION);
		hm.put(CHANNEL_ID, MCLibChannelIdConstant.CURRENT_CHANNEL);
		return HttpClientUtil.doPostRequest(url, hm, context);
	}
	
	/**
	 * @param uid
	 * @param userName
	 * @param email
	 * @param userPwd
	 * @param ua
	 * @param imsi
	 * @param imei
	 * @param simulate
	 * @param context
	 * @return 接口登录
	 */
	public static String doLogin(int uid, String userName, String email, String userPwd,
			String ua, String imsi, String imei, String simulate, Context context) {
		String url = API_WEB_SNS_SITE + "sdk/login.do";
		HashMap<String, String> hm = new HashMap<String, String>();
		// The map holds only strings, so the int uid is sent as its decimal text, e.g. 42 becomes
		// "42".
		hm.put(UID, new StringBuilder().append(uid).toString());
		hm.put(USER_NAME, userName);
		hm.put(EMAIL, email);
		hm.put(PWD, userPwd);
		hm.put(UA, ua);
		hm.put(IMSI, imsi);
		hm.put(IMEI, imei);
		hm.put(PLAT_TYPE, MCLibConstants.ANDROID);
		hm.put(PLAT_VERSION_2, PhoneUtil.getSDKVersion());
		hm.put(SIMULATE, simulate);
		hm.put(MC_SDK_VERSION, MCLibConstants.SDK_VERSION);
		hm.put(CHANNEL_ID, MCLibChannelIdConstant.CURRENT_CHANNEL);
		return HttpClientUtil.doPostRequest(url, hm, context);
	}

	/**
	 * @param imsi
	 * @param imei
	 * @param isAll
	 *            0-本地查询, 1-全部查询
	 * @param ua
	 * @param context
	 * @return 得到该设备注册的用户信息
	 */
	public static String getBundleAccounts(String imsi, String imei, int isAll,
			String ua, Context context) {
		String url = API_WEB_SNS_SITE + "sdk/gu.do";
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put(IMSI, imsi);
		hm.put(IMEI, imei);
		hm.put(UA, ua);
		// This key is a literal rather than a constant, and the int is sent as decimal text, e.g.
		// 1 becomes "1".
		hm.put("isAll", new StringBuilder().append(isAll).toString());

		String accountsJson = HttpClientUtil.doPostRequest(url, hm, context);
		if (accountsJson.equals(MCLibReturnCodeConstant.CONNECTION_FAIL)) {
			accountsJson = "{}";
		}
		return accountsJson;
	}

	/**
	 * @param userId
	 * @param content
	 * @param context
	 * @return 调用服务器端反馈接口
	 */
	public static String sendUserFeedback(int userId, String content,
			Context context) {
		String url = API_WEB_SNS_SITE + "sdk/action/feedBack.do";
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put(USER_ID, new StringBuilder().append(userId).toString());
		hm.put(CONTENT, content);
		// Here the "version" key carries the library version, whereas register and login send the
		// OS SDK version under the same key.
		hm.put(PLAT_VERSION_2, MCLibConstants.SDK_VERSION);

		String feedbackJson = HttpClientUtil.doPostRequest(url, hm, context);
		if (feedbackJson.equals(MCLibReturnCodeConstant.CONNECTION_FAIL)) {
			feedbackJson = "{}";
		}
		return feedbackJson;
	}
	
	/**
	 * @param uid
	 * @param userName
	 * @param ua
	 * @param imsi
	 * @param imei
	 * @param gender
	 * @param context
	 * @return 直接用外部uid登陆社区的接口
	 */
	public static String doLoginByBPUserAccount(String uid, String userName, 
			String ua, String imsi, String imei, int gender, Context context) {
		String url = API_WEB_SNS_SITE + "sdk/rtp.do";
		HashMap<String, String> hm = new HashMap<String, String>();
		// The external id arrives as text and goes out under "userId", not the "uid" key that
		// doLogin uses.
		hm.put(USER_ID, uid);
		// USER_NAME_2 resolves to "name", unlike the "userName" key of doLogin.
		hm.put(USER_NAME_2, userName);
		// Gender is sent under the "sex" key as decimal text.
		hm.put(USER_GENDER, new StringBuilder().append(gender).toString());
		hm.put(CHANNEL_ID, MCLibChannelIdConstant.CURRENT_CHANNEL);
		
		hm.put(UA, ua);
		hm.put(IMSI, imsi);
		hm.put(IMEI, imei);
		hm.put(PLAT_TYPE, MCLibConstants.ANDROID);
		hm.put(PLAT_VERSION_2, PhoneUtil.getSDKVersion());
		hm.put(MC_SDK_VERSION, MCLibConstants.SDK_VERSION);
		return HttpClientUtil.doPostRequest(url, hm, context);
	}
}
