package com.brasanix.autogen.base.db.constant;

/**
 * Column names for the cached information list, grouped by module and RSS category.
 */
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
	 * Written as "c_from" because FROM is an SQL keyword and cannot be used as a bare column name.
	 */
	public static final String COLUMN_FROM = "c_from";
	public static final String COLUMN_PUD_DATE = "pubDate";
	public static final String COLUMN_IS_TOP = "isTop";// 是否是置顶
}
