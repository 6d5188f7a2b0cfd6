/*
 * Names the LastUpdateTime table and its time and timeId columns.
 */
package com.brasanix.android.db.constants;

public interface BaseDBConstant {
	// =================== 上次更新时间 ====================
	public static final String TABLE_LAST_UPDATE_TIME = "LastUpdateTime";
	public static final String COLUMN_TIME = "time";
	public static final String COLUMN_TIME_ID = "timeId";
}
