/*
 * Names a table of read markers, with columns for moduleId, rssId and infoId.
 */
package com.brasanix.autogen.base.db.constant;

public interface InfoReadedSignDBConstant {
	public static final String TABLE_INFO_READED_SIGN="infoReadedSign";
	
	public static final String COLUMN_MODULE_ID="moduleId";
	public static final String COLUMN_RSS_ID="rssId";
	public static final String COLUMN_INFO_ID="infoId";
}
