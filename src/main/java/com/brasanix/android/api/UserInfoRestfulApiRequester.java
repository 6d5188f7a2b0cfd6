/*
 * Static wrappers for the user endpoints under API_WEB_SNS_SITE; each builds a HashMap of form
 * fields and posts it through HttpClientUtil, returning the raw response or CONNECTION_FAIL. Two
 * private helpers hold the shared shapes. doUserRequest sends an acting user and a target.
 * doPageRequest adds USER_ID, PAGE and PAGE_SIZE to whatever extra fields the caller has already
 * put in the map. The photo upload uses HttpClientUtil.uploadFile instead, with the user id in the
 * query string.
 */
package com.brasanix.android.api;

import android.content.Context;

import com.brasanix.android.constants.MCLibBrasaNixApiConstant;

import java.util.HashMap;

/**
 * 用户信息相关Restful接口请求
 */
public class UserInfoRestfulApiRequester implements MCLibBrasaNixApiConstant {

	/**
	 * followUid is sent as TARGET_ID by doUserRequest.
	 */
	public static String followUser(int userId, int followUid, Context context) {
		return doUserRequest("sdk/user/follow.do", userId, followUid, context);
	}

	public static String cancelFollowUser(int userId, int followUid, Context context) {
		return doUserRequest("sdk/user/unfollow.do", userId, followUid, context);
	}

	/**
	 * currentUid is the acting user (USER_ID) and uid the one being blocked (TARGET_ID).
	 */
	public static String addToBlackList(int currentUid, int uid, Context context) {
		return doUserRequest("sdk/user/block.do", currentUid, uid, context);
	}

	public static String removeFromBlackList(int currentUid, int uid, Context context) {
		return doUserRequest("sdk/user/unblock.do", currentUid, uid, context);
	}

	/**
	 * @return 关注该用户的人
	 */
	public static String getFriendsFollowedTheUser(int userId, int page, int pageSize, Context context) {
		// A fresh empty map is passed because doPageRequest writes into the map it receives.
		return doPageRequest("sdk/user/followers.do", userId, page, pageSize, new HashMap<String, String>(), context);
	}

	/**
	 * @return 该用户关注的人
	 */
	public static String getFriendsUserFollowed(int userId, int page, int pageSize, Context context) {
		return doPageRequest("sdk/user/following.do", userId, page, pageSize, new HashMap<String, String>(), context);
	}

	public static String getRecommendUsers(int userId, int page, int pageSize, Context context) {
		return doPageRequest("sdk/user/recommend.do", userId, page, pageSize, new HashMap<String, String>(), context);
	}

	public static String getBlockUsers(int userId, int page, int pageSize, Context context) {
		return doPageRequest("sdk/user/blockList.do", userId, page, pageSize, new HashMap<String, String>(), context);
	}

	/**
	 * @return targetId 的粉丝
	 */
	public static String getUserFans(int userId, int targetId, int page, int pageSize, Context context) {
		// The extra TARGET_ID field is set before the helper adds the paging fields to the same
		// map.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put(TARGET_ID, targetId + "");
		return doPageRequest("sdk/user/fans.do", userId, page, pageSize, hm, context);
	}

	/**
	 * @return targetId 的好友
	 */
	public static String getUserFriends(int userId, int targetId, int page, int pageSize, Context context) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put(TARGET_ID, targetId + "");
		return doPageRequest("sdk/user/friends.do", userId, page, pageSize, hm, context);
	}

	/**
	 * name goes under USER_NAME_2, keyword under a literal key, and searchType is sent as TYPE.
	 */
	public static String searchUsers(int userId, String name, String keyword, int searchType,
			int page, int pageSize, Context context) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put(USER_NAME_2, name);
		hm.put("keyword", keyword);
		hm.put(TYPE, searchType + "");
		return doPageRequest("sdk/user/search.do", userId, page, pageSize, hm, context);
	}

	public static String changeUserProfile(int userId, String nickName, int gender, String birthday,
			String email, String city, Context context) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put(USER_ID, userId + "");
		hm.put(USER_NICK_NAME, nickName);
		hm.put(USER_GENDER_INT, gender + "");
		hm.put(USER_BIRTHDAY, birthday);
		hm.put(EMAIL, email);
		hm.put(USER_CITY, city);
		return HttpClientUtil.doPostRequest(API_WEB_SNS_SITE + "sdk/user/profile.do", hm, context);
	}

	/**
	 * @param pwd md5后的新密码
	 */
	public static String changeUserPwd(int userId, String pwd, Context context) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put(USER_ID, userId + "");
		hm.put(PWD, pwd);
		return HttpClientUtil.doPostRequest(API_WEB_SNS_SITE + "sdk/user/pwd.do", hm, context);
	}

	public static String getUserInfo(int userId, Context context) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put(USER_ID, userId + "");
		return HttpClientUtil.doPostRequest(API_WEB_SNS_SITE + "sdk/user/info.do", hm, context);
	}

	/**
	 * @param userId 被查看的用户
	 * @param currentUserId 当前登录用户
	 */
	public static String getUserHomeInfo(int userId, int currentUserId, Context context) {
		// The argument order flips here: the viewer currentUserId becomes USER_ID and the viewed
		// userId becomes TARGET_ID.
		return doUserRequest("sdk/user/home.do", currentUserId, userId, context);
	}

	/**
	 * @param url 头像地址
	 */
	public static String changeUserPhoto(int userId, String url, int type, Context context) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put(USER_ID, userId + "");
		hm.put(ICON_PATH, url);
		hm.put(TYPE, type + "");
		return HttpClientUtil.doPostRequest(API_WEB_SNS_SITE + "sdk/user/photo.do", hm, context);
	}

	/**
	 * @param localPath 本地图片路径，multipart上传
	 */
	public static String uploadUserPhoto(int userId, String localPath, Context context) {
		// Only userId goes in the query string; the file is the only body part.
		return HttpClientUtil.uploadFile(API_WEB_SNS_SITE + "sdk/user/uploadPhoto.do?" + USER_ID + "=" + userId,
				localPath, context);
	}

	public static String syncSites(int userId, String userName, String pwd, int siteId, boolean isCancel,
			Context context) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put(USER_ID, userId + "");
		hm.put(USER_NAME, userName);
		hm.put(PWD, pwd);
		hm.put(MARK, siteId + "");
		// isCancel is posted as the text true or false; the site id goes under MARK.
		hm.put(IS_CANCEL_SYNC, isCancel + "");
		return HttpClientUtil.doPostRequest(API_WEB_SNS_SITE + "sdk/user/syncSite.do", hm, context);
	}

	private static String doUserRequest(String path, int userId, int targetId, Context context) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put(USER_ID, userId + "");
		hm.put(TARGET_ID, targetId + "");
		return HttpClientUtil.doPostRequest(API_WEB_SNS_SITE + path, hm, context);
	}

	/**
	 * Mutates hm: USER_ID, PAGE and PAGE_SIZE overwrite any keys of the same name the caller set,
	 * so each caller passes a fresh map.
	 */
	private static String doPageRequest(String path, int userId, int page, int pageSize,
			HashMap<String, String> hm, Context context) {
		hm.put(USER_ID, userId + "");
		// page and pageSize are sent as given; no range check is made here.
		hm.put(PAGE, page + "");
		hm.put(PAGE_SIZE, pageSize + "");
		return HttpClientUtil.doPostRequest(API_WEB_SNS_SITE + path, hm, context);
	}
}
