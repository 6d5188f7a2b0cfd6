/*
 * Names the fan-wall post table, its columns and the SQL that creates, reads, counts and deletes
 * its rows. Each SQL string is built from the column constants, so changing a column constant
 * changes the schema and every query together. The queries use ? placeholders that are bound in
 * order: module id, then bind id, then id or type, then page. SOURCE_TYPE and CONTENT_TYPE are the
 * values stored in the type column.
 */
package com.brasanix.autogen.base.db.constant;

public interface FanwallDBConstant {
	public static final String TABLE_FANWALL = "fallwall";

	public static final String DATABASE_NAME = "fallwall.db";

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
	public static final String FALLWALL_BINDID = "weiboBindId";

	/**
	 * 瀑布微博帖子类型
	 */
	public static final String COLUMN_TYPE = "type";

	/**
	 * Json格式
	 */
	public static final String COLUMN_JSON_CONTENT = "jsonContent";
	
	/**
	 * Column holding the page a row belongs to; SQL_SELECT_WEIBO_LIST filters on it.
	 */
	public static final String PAGE = "page";

	/**
	 * 原文
	 */
	public static final int SOURCE_TYPE = 0;

	/**
	 * 内容类型
	 */
	public static final int CONTENT_TYPE = 1;

	/**
	 * Column order here is the table order, which SELECT * results follow; id is the primary key,
	 * so two rows cannot share an id.
	 */
	public static final String SQL_CREATE_TABLE_WEIBO = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_FANWALL
			+ "("
			+ COLUMN_ID
			+ " TEXT PRIMARY KEY,"
			+ COLUMN_NAME
			+ " TEXT,"
			+ COLUMN_CONTENT
			+ " TEXT,"
			+ COLUMN_SOURCE_ID
			+ " TEXT,"
			+ COLUMN_WEIBO_SERVER_TIME
			+ " TEXT,"
			+ COLUMN_PHOTO_URL
			+ " TEXT,"
			+ COLUMN_WEIBO_NAME+" TEXT,"
			+ COLUMN_MODULE_ID+" Long,"
			+ COLUMN_BASE_URL+" TEXT,"
			+ COLUMN_TYPE+" INTEGER,"
			+ FALLWALL_BINDID+ " Long,"
			+ COLUMN_JSON_CONTENT + " TEXT,"
			+ PAGE+" INTEGER"
			+ ")";

	/**
	 * Binds three arguments in order: module id, bind id, post id.
	 */
	public static final String SQL_SELECT_A_WEIBO = "SELECT * FROM  "
			+ TABLE_FANWALL + " WHERE " + COLUMN_MODULE_ID + " = ?" + " AND "
			+ FALLWALL_BINDID + " = ?" + " AND " + COLUMN_ID + "= ?";

	/**
	 * Binds four arguments in order: module id, bind id, type (SOURCE_TYPE or CONTENT_TYPE), page.
	 */
	public static final String SQL_SELECT_WEIBO_LIST = "SELECT * FROM  " + TABLE_FANWALL
			+ " WHERE " + COLUMN_MODULE_ID + " = ?" + " AND "
			+ FALLWALL_BINDID + " = ?" + " AND "
			+ COLUMN_TYPE + " = ?"+ " AND " + PAGE + " = ?";
	
	/**
	 * Holds no WHERE clause; run as is, it removes every row of the table.
	 */
	public static final String SQL_DELETE_WEIBO_WHERE_CASE = "DELETE FROM "
			+ TABLE_FANWALL;

	/**
	 * Counts rows across all pages for one module, bind id and type, binding the same first three
	 * arguments as the list query.
	 */
	public static final String SQL_WEIBO_LIST_COUNT = "SELECT COUNT(*) FROM "
			+ TABLE_FANWALL + " WHERE " + COLUMN_MODULE_ID + " = ?" + " AND "
			+ FALLWALL_BINDID + " = ?" + " AND " + COLUMN_TYPE + " = ?";

}
