/*
 * Names the table of app configuration values and its columns, such as config version, developer,
 * app name, key, icon and category. It also holds the keys of a category record, which includes a
 * parent category.
 */
package com.brasanix.autogen.base.db.constant;

public interface ImmutableDBConstant {
	
	public static final String TABLE_AUTOGEN_IMMUTABLE_INFO="autogenimmutable";
	
	// 配置信息
	public static final String COLUMN_AUTOGEN_IMMUTABLE_ID="id";
	public static final String COLUMN_CONFIGVERSIONS = "configVersions";
	public static final String COLUMN_DEVELOPERID = "developerId";//开发者ID
	public static final String COLUMN_APPNAME = "appname";
	public static final String COLUMN_APPKEY = "appKey";
	public static final String COLUMN_APPICON = "appIcon";
	public static final String COLUMN_CATEGORYID = "categoryId";
	public static final String COLUMN_CATEGORYNAME = "categoryName";
	
	// App / Platform category
	public static final String CATEGORY = "category";
	/**
	 * These keys reuse the plain strings id and name, so only context tells them apart from other
	 * id and name keys.
	 */
	public static final String CATEGORY_Id = "id";
	public static final String CATEGORY_NAME = "name";
	public static final String CATEGORY_PARENTCATEGORY = "parentCategory";
}
