/*
 * Holds the request parameter keys, response field names and result codes exchanged with the SNS
 * web service, plus the two host roots. Interface fields are implicitly public, static and final,
 * so the requester classes implement this interface only to use the names unqualified. Each value
 * is a wire string that must match the server exactly. Several constants share one value, so
 * putting both into one map leaves a single entry.
 */
package com.brasanix.android.constants;

public interface MCLibBrasaNixApiConstant {
	// WEB系统主机站点
	static final String API_WEB_SNS_SITE = "http://sdk.vendor-api.example/";
	/**
	 * Image host root; both roots end in a slash, so callers append relative paths such as
	 * "sdk/reg.do" directly.
	 */
	static final String API_WEB_IMG_SITE = "http://img.vendor-api.example/";
	
	/**
	 * This field has no final modifier, but as an interface field it is still a constant that no
	 * assignment can change.
	 */
	static String ACCESS_TOKEN = "accessToken";
	static final String BOARD_ID = "bi";
	static final String BOADR_NAME = "bn";
	static final String PARAM_BOARD_ID = "boardId";
	static final String IS_COMMENT_LIST = "isCommentList";

	/**
	 * The value sent under this key is MCLibConstants.ANDROID.
	 */
	static final String PLAT_TYPE = "platType";
	/**
	 * The wire key is "version", not "platVersion"; login and register send the OS SDK version
	 * under it, and feedback sends the library version.
	 */
	static final String PLAT_VERSION_2 = "version";
	static final String MARK = "mark";
	static final String IMSI = "imsi";
	static final String UA = "ua";
	static final String IMEI = "imei";
	static final String PAGE = "page";
	static final String PLAT_VERSION = "platVersion";
	/**
	 * There are two password keys: doLogin sends its password under "pwd", while "password" is a
	 * separate key.
	 */
	static final String PWD = "pwd";
	static final String USER_PWD = "password";
	static final String EMAIL = "email";
	/**
	 * UID ("uid") and USER_ID ("userId") are distinct keys; doLogin uses the first, while
	 * feedback, app-store and external login use the second.
	 */
	static final String UID = "uid";
	static final String USER_ID = "userId";
	static final String USER_NICK_NAME = "nickName";
	static final String USER_IMAGE = "icon";
	static final String IS_ONLINE = "online";
	/**
	 * Constant names and wire names differ here, e.g. USER_EVENT_COUNT reads "hisFeedNum"; match
	 * reply fields by the string value.
	 */
	static final String USER_EVENT_COUNT = "hisFeedNum";
	static final String USER_STATUS_COUNT = "hisTalkNum";
	static final String USER_FOCUS_NUM = "hisFocusNum";
	static final String MY_FOCUS_NUM = "myFocusNum";
	static final String USER_FANS_NUM = "hisFollowNum";
	static final String ICON_PATH = "iconPath";
	static final String DOMAIN_URL = "url";
	static final String TIME = "time";
	static final String LANGUAGE = "language";

	static final String GZIP = "gzip";
	static final String CONTENT = "content";
	static final String RS = "rs";
	static final String RS_REASON = "reason";
	static final String RS_SUCC = "rs_succ";
	/**
	 * RS_FAIL is a readable message, distinct from the "connection_fail" marker that the requester
	 * methods compare replies against.
	 */
	static final String RS_FAIL = "Connection fail, pls try again.";
	static final String RS_NETWORK_UNAVAILABLE = "network_unavailable";
	static final String RS_EMAIL_EXIST = "emailExist";
	static final String RS_NON_BIND_SITE = "nonBindSite";
	static final String RS_BLOCK_NON_USER = "blockNonUser";
	static final String RS_BLOCK_ITSELF = "blockItself";
	static final String RS_PROHIBIT_PUBLISH = "prohibitPublish";
	static final String RS_LOGIN_FAIL = "loginFail";
	static final String RS_NICK_NAME_EXIST = "nickNameExist";
	static final String RS_MSG_BLOCK = "msgBlock";

	static final String SOURCE_NAME = "sourceName";
	static final String SOURCE_ID = "sourceId";
	static final String SIZE = "size";
	static final String SOURCE_URL = "sourceUrl";
	static final String SOURCE_CATEGORY_ID = "sourceCategoryId";
	static final String SOURCE_PRO_ID = "sourceProductId";
	static final String FEE = "cost";
	static final String REPLY_CONTENT = "replyContent";
	static final String REPLY_FROM_NAME = "replyFromName";
	static final String REPLY_FROM_UID = "replyFromUid";
	static final String REPLY_TO_NAME = "replyToName";
	static final String REPLY_TO_UID = "replyToUid";
	static final String REPLY_COMM_TYPE = "replyCommType";
	static final String REPLY_NUM = "replyNum";
	static final String REPLY_PHOTO_PATH = "replyPhotoPath";
	static final String FORWARD_NUM = "forwardNum";
	static final String HAS_REPLY = "isReply";
	/**
	 * SESSION_ID is sent as "random" and EMOTION_WORDS as "news"; these wire names do not follow
	 * the constant names.
	 */
	static final String SESSION_ID = "random";
	static final String EMOTION_WORDS = "news";

	static final String DESCRIPTION = "description";
	/**
	 * ID and STATUS_COMMENT_MSG_ID both resolve to "id", so both address the same field.
	 */
	static final String ID = "id";
	static final String IDS = "ids";
	static final String IMG_URL = "imgUrl";
	/**
	 * TYPE, COMMUNICATION_TYPE and SYS_MSG_TYPE all resolve to "type", so a single parameter map
	 * can hold only one of them.
	 */
	static final String TYPE = "type";
	static final String INTERVAL = "interval";
	static final String IS_MODIFY = "isModify";

	static final String RESOLUTION = "resolution";
	static final String FROM_ID = "fromId";
	static final String FROM_NAME = "fromName";
	static final String COMMUNICATION_TYPE = "type";
	/**
	 * Carries MCLibChannelIdConstant.CURRENT_CHANNEL, which stays empty until code assigns it.
	 */
	static final String CHANNEL_ID = "channelId";
	static final String CATEGORY_NAME = "category";
	static final String CATEGORY_ID = "categoryId";
	static final String TYPE_NAME = "typeName";
	static final String PAGE_SIZE = "pageSize";

	static final String LIST = "list";
	/**
	 * USER_ACCOUNT and USER_NUM both resolve to "userNo".
	 */
	static final String USER_ACCOUNT = "userNo";
	static final String DESC = "desc";
	static final String REQUEST_URL = "requestUrl";
	static final String CLIENT_ID = "clientId";
	static final String OAUTH_VERSION = "oauth";
	static final String ACCESS_URL = "accessUrl";
	static final String AUTHORIZE_URL = "authorizeUrl";

	static final String APP_KEY = "appKey";
	static final String APP_SECRET = "appSecret";
	static final String BASE_URL = "baseUrl";
	static final String SHORT_NAME = "shortcut";
	static final String FANS_NUM = "followNum";
	static final String ACTION_LIST = "actionList";
	static final String ACTION_ID = "actionId";
	static final String ACTION_PREVIEW_IMAGE_URL = "actionPrevImg";
	static final String IS_FOLLOWED = "focused";

	/**
	 * IS_DEFAULT is the one-letter key "d", and IS_DELETE below is "del".
	 */
	static final String IS_DEFAULT = "d";
	static final String TOPIC_STATUS = "topicStatus";
	static final String ACTION_ENABLE = "actionEnable";
	static final String FROM_USER_ID = "fromUserId";
	static final String TOTAL_NUM = "totalNum";
	static final String LAST_UPDATE_TIME = "lastUpdated";
	static final String IS_DELETE = "del";
	
	/**
	 * APP_NAME and USER_NAME_2 both resolve to "name"; doLoginByBPUserAccount sends the user name
	 * under it.
	 */
	static final String APP_NAME = "name";
	static final String SYS_MSG_TYPE = "type";
	
	static final String DEVELOPER_NAME = "developerName";
	static final String ICON = "icon";
	static final String DOWNLOAD_TIMES = "download";
	static final String VERSION = "versions";
	static final String ICON_TYPE = "iconType";
	static final String DOWNLOAD_PATH = "downloadPath";
	static final String STATUS_COMMENT_MSG_ID = "id";
	static final String STATUS_ROOT_ID = "rootId";
	
	static final String MSG_LIST = "msgList";
	static final String SYS_NOTICE_LIST = "noticeList";
	static final String FROM_USER_NAME = "fromUserName";
	static final String TO_USER_NAME = "toUserName";
	static final String TO_USER_ID = "toUserId";
	static final String TARGET_ID = "targetId";
	static final String TARGET_NAME = "targetName";
	static final String IS_LOGIN = "isLogin";
	static final String TIME_STAMP = "timestamp";
	
	static final String OBJECT_ID = "objectId";
	static final String PIC_PATH = "picPath";
	static final String PLACE = "place";
	static final String CONTENT_ADDR = "contentAddr";
	
	static final String REPLY_IMG_URL = "replyImgUrl";
	static final String SIMULATE = "simulate";
	static final String PHONE_TYPE = "phoneType";
	static final String HAVE_NEXT_PAGE = "hasNextPage";
	static final String PACKAGE_NAME = "packageName";
	
	static final String CONTENT_URL = "contentUrl";
	static final String USER_NAME = "userName";
	static final String USER_NAME_2 = "name";
	static final String IS_CANCEL_SYNC = "isCancel";
	static final String IS_BIND = "bind";
	static final String IS_FRIEND = "bilateral";
	static final String IS_BLOCK = "black";
	/**
	 * Carries MCLibConstants.SDK_VERSION on register and on both login calls.
	 */
	static final String MC_SDK_VERSION = "sdkVersion";
	
	static final String USER_AGE = "age";
	/**
	 * USER_GENDER is "sex", which doLoginByBPUserAccount fills with the gender int as text;
	 * USER_GENDER_INT is a separate "gender" key.
	 */
	static final String USER_GENDER = "sex";
	static final String USER_GENDER_INT = "gender";
	static final String USER_CITY = "pos";
	static final String USER_BIRTHDAY = "birthday";
	static final String IS_ACTIVE = "isActive";
	
	static final String PHOTO_ID = "photoId";
	static final String PHOTO_PATH = "photoPath";
	static final String MOOD = "mood";
	
	static final String USER_NUM = "userNo";
	
	static final String ACCESS_SECRET = "accessSecret";

}
