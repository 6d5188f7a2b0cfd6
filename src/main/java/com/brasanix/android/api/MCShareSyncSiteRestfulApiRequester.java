/*
 * Builds form fields for the share server's site endpoints and posts them through HttpClientUtil,
 * returning the raw response text or CONNECTION_FAIL. Unlike the other requesters, every call
 * takes domainUrl, which is joined directly to a relative path, so it needs a trailing slash.
 * Field names come from MCShareBrasaNixApiConstant. Ints and booleans are sent as their decimal or
 * true/false text.
 */
package com.brasanix.android.api;

import android.content.Context;

import com.brasanix.android.constants.MCShareBrasaNixApiConstant;
import com.brasanix.android.utils.PhoneUtil;

import java.util.HashMap;

/**
 * 分享站点Restful接口请求，domainUrl 为分享服务器根地址
 */
public class MCShareSyncSiteRestfulApiRequester implements MCShareBrasaNixApiConstant {

	/**
	 * @return 用户已绑定的站点；userId 未知时服务器按 imei 找到用户
	 */
	public static String getAllSyncSites(int userId, String appKey, String domainUrl, boolean needUrl,
			Context context) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put(USER_ID, userId + "");
		hm.put(APP_KEY, appKey);
		hm.put(NEED_URL, needUrl + "");
		// Read on each call through PhoneUtil; a null result is posted as an empty value by
		// doPostRequest.
		hm.put(IMEI, PhoneUtil.getIMEI(context));
		return HttpClientUtil.doPostRequest(domainUrl + "sharesdk/site/syncList.do", hm, context);
	}

	/**
	 * @return 可绑定的全部站点
	 */
	public static String getAllSites(int userId, String appKey, String domainUrl, String lan, String cty,
			Context context) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put(USER_ID, userId + "");
		hm.put(APP_KEY, appKey);
		hm.put(LAN, lan);
		hm.put(COUNTRY, cty);
		return HttpClientUtil.doPostRequest(domainUrl + "sharesdk/site/list.do", hm, context);
	}

	public static String unbindSite(int userId, int siteId, String appKey, String domainUrl, Context context) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put(USER_ID, userId + "");
		// The site id travels under the MARK key, the same key that syncSites in
		// UserInfoRestfulApiRequester uses for it.
		hm.put(MARK, siteId + "");
		hm.put(APP_KEY, appKey);
		return HttpClientUtil.doPostRequest(domainUrl + "sharesdk/site/unbind.do", hm, context);
	}

	/**
	 * @param picUrl 已上传图片的地址
	 * @param ids 站点id，如 ",2,5,"
	 */
	public static String shareInfo(int userId, String content, String picUrl, String ids, String shareUrl,
			String appKey, String domainUrl, Context context) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put(USER_ID, userId + "");
		hm.put(CONTENT, content);
		hm.put(PIC_PATH, picUrl);
		// ids is posted as given, in the comma-wrapped form shown in the javadoc.
		hm.put(IDS, ids);
		hm.put(SHARE_URL, shareUrl);
		hm.put(APP_KEY, appKey);
		return HttpClientUtil.doPostRequest(domainUrl + "sharesdk/share.do", hm, context);
	}

	/**
	 * @param localPath 本地图片路径，multipart上传
	 */
	public static String uploadShareImage(int userId, String localPath, String appKey, String domainUrl,
			Context context) {
		// The fields go in the query string because the body carries only the file part; values
		// are appended as given, so appKey must already be URL-safe.
		return HttpClientUtil.uploadFile(domainUrl + "sharesdk/upload.do?" + USER_ID + "=" + userId + "&"
				+ APP_KEY + "=" + appKey, localPath, context);
	}
}
