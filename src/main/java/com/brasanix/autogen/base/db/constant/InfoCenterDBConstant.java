/*
 * Names the info-center table and its columns, and lists each name twice. The first name has a
 * COLUMN_ prefix. The second is a shorter alias that is defined from it. A change to a COLUMN_
 * value therefore moves its alias with it, and the two names always resolve to one string.
 */
package com.brasanix.autogen.base.db.constant;

public interface InfoCenterDBConstant {
	/**
	 * 信息列表 table
	 */
	
	public static final String TABLE_INFO_CENTER="infoCenter";
	// 列定义
	public static final String COLUMN_MODULE_ID="moduleId";// 实体id
	public static final String COLUMN_ID="id";//信息id
	public static final String COLUMN_RSS_ID="rssId";// 分类
	public static final String COLUMN_TITLE="title";//信息标题
	public static final String COLUMN_TAGS = "tags";//标签
	public static final String COLUMN_BASE_URL = "baseUrl";
	public static final String COLUMN_LINK = "link";
	public static final String COLUMN_ICON = "icon";
	/**
	 * Stored as c_from rather than from, since FROM is an SQL keyword and would need quoting as a
	 * column name.
	 */
	public static final String COLUMN_FROM = "c_from";
	public static final String COLUMN_PUD_DATE = "pubDate";
	public static final String COLUMN_IS_TOP = "isTop";// 是否是置顶
	
	// The names InfoCenterDBUtil uses, with the same values as above
	public static final String TABLE_NAME_INFO_CENTER = TABLE_INFO_CENTER;
	public static final String ID = COLUMN_ID;
	public static final String L_TITLE = COLUMN_TITLE;
	public static final String PUB_DATE = COLUMN_PUD_DATE;
	public static final String C_FROM = COLUMN_FROM;
	public static final String BASE_URL = COLUMN_BASE_URL;
	public static final String IS_TOP = COLUMN_IS_TOP;
	public static final String LINK = COLUMN_LINK;
	public static final String TAGS = COLUMN_TAGS;
	public static final String MODULE_ID = COLUMN_MODULE_ID;
	public static final String RSS_ID = COLUMN_RSS_ID;
	public static final String ICON = COLUMN_ICON;
}
