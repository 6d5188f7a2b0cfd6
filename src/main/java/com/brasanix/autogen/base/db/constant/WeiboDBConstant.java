/*
 * Names the weibo post table and its columns. It also gives the two values of the type column: 0
 * for SOURCE_TYPE and 1 for CONTENT_TYPE.
 */
package com.brasanix.autogen.base.db.constant;

public interface WeiboDBConstant {

	/**
	 * The columns match FanwallDBConstant, but this table has a different name, weibo, and no page
	 * column or SQL strings.
	 */
	public static final String TABLE_WEIBO = "weibo";

	/**
	 * 帖子ID
	 */
	public static final String COLUMN_ID = "id";

	/**
	 * 用户名
	 */
	public static final String COLUMN_NAME = "name";

	/**
	 * 帖子内容
	 */
	public static final String COLUMN_CONTENT = "content";

	/**
	 * 原文ID
	 */
	public static final String COLUMN_SOURCE_ID = "sourceId";

	/**
	 * 微博时间戳
	 */
	public static final String COLUMN_WEIBO_SERVER_TIME = "weiboServerTime";

	/**
	 * 微博照片URL
	 */
	public static final String COLUMN_PHOTO_URL = "photoUrl";

	/**
	 * 原文微博昵称
	 */
	public static final String COLUMN_WEIBO_NAME = "weiboName";

	/**
	 * module Id
	 */
	public static final String COLUMN_MODULE_ID = "moduleId";

	/**
	 * base URL
	 */
	public static final String COLUMN_BASE_URL = "baseUrl";

	/**
	 * 微博ID,用于微博分类
	 */
	public static final String WEIBO_BINDID = "weiboBindId";

	/**
	 * 微博帖子类型
	 */
	public static final String COLUMN_TYPE = "type";

	/**
	 * Json格式
	 */
	public static final String COLUMN_JSON_CONTENT = "jsonContent";

	/**
	 * 原文
	 */
	public static final int SOURCE_TYPE = 0;

	/**
	 * 内容类型
	 */
	public static final int CONTENT_TYPE = 1;
}
