/*
 * Table and column names for two tables, ShareLastUser and ShareSiteCache, plus one fixed int id
 * for the last user. These are constants only, and this package is separate from the constants
 * package that holds the other interfaces.
 */
package com.brasanix.android.db.constant;

/**
 * 存储share相关的常量
 *
 */
public interface MCShareDBConstant {
	// =================== 上次登陆用户 ====================
	public static final String TABLE_LAST_USER = "ShareLastUser";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_USER_ID = "userId";
	//站点相关
	public static final String COLUMN_CTY = "cty";
	//语言相关
	public static final String COLUMN_LAN = "lan";
	//最后一次登陆的ID
	public static final int LAST_USER_STATIC_ID = -1000;

	// =================== 站点信息 ====================
	public static final String TABLE_SITE_NAME = "ShareSiteCache";
	public static final String COLUMN_SITE_JSON = "siteListJson";
	
	//绑定站点信息JSON
	public static final String COLUMN_BIND_SITE_JSON = "bindSiteListJson";
}
