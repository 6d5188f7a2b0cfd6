/*
 * Holds the parameter keys and result codes for the sharing service, separate from
 * MCLibBrasaNixApiConstant even though many names and values repeat there. A class implementing
 * both interfaces would find the shared names ambiguous and would have to qualify them with the
 * interface name. The same name does not always carry the same value in both.
 */
package com.brasanix.android.constants;

public interface MCShareBrasaNixApiConstant {
	static final String PHOTO_BASE_PATH = "image_baseUrl";
	static final String APP_ID = "appId";
	static final String ACCESS_TOKEN = "accessToken";
	static final String IMSI = "imsi";
	static final String IMEI = "imei";
	static final String PLAT_TYPE = "platType";
	static final String UA = "ua";
	static final String RS = "rs";
	static final String RS_REASON = "reason";
	static final String RS_SUCC = "rs_succ";
	/**
	 * RS_FAIL holds the same readable message as in the other interface, not the "connection_fail"
	 * marker.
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
	
	static final String OAUTH_VERSION = "oauth";
	static final String CONTENT = "content";
	static final String USER_ID = "userId";
	
	static final String GZIP = "gzip";
	static final String REQUEST_URL = "requestUrl";
	static final String CLIENT_ID = "clientId";
	static final String ACCESS_URL = "accessUrl";
	static final String AUTHORIZE_URL = "authorizeUrl";
	
	static final String APP_KEY = "appKey";
	static final String APP_SECRET = "appSecret";
	static final String BASE_URL = "baseUrl";
	static final String SHARE_URL = "shareUrl";
	
	static final String SMS_URL = "smsUrl";
	/**
	 * SYS_VERSION is "version", the same wire key that the other interface calls PLAT_VERSION_2.
	 */
	static final String SYS_VERSION = "version";
	static final String APP_NAME = "name";
	static final String ACCESS_SECRET = "accessSecret";
	static final String ID = "id";
	
	static final String SYS_MSG_TYPE = "type";
	/**
	 * DOMAIN_URL is "domainUrl" here but "url" in MCLibBrasaNixApiConstant, so the two cannot be
	 * swapped.
	 */
	static final String DOMAIN_URL = "domainUrl";
	static final String MARK = "mark";
	static final String IS_BIND = "bind";
	static final String NEED_URL = "needUrl";
	
	static final String IS_CANCEL_SYNC = "isCancel";
	static final String BIND_URL = "bindUrl";
	static final String ICON = "icon";
	static final String COUNTRY = "cty";
	static final String LAN = "lan";
	
	static final String IS_JSON = "isJson";
	static final String LIST = "list";
	static final String IDS = "ids";
	static final String PHOTO_PATH = "photoPath";
	static final String PIC_PATH = "picPath";
	
	static final String PACKAGE_NAME = "packageName";
}
