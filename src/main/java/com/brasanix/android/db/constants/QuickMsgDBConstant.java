/*
 * Names the TQuickMessage table and its loginUid and quickMsg columns.
 */
package com.brasanix.android.db.constants;

public interface QuickMsgDBConstant {
	
	/*
	 * 快捷消息配置表
	 * */
	public static final String TABLE_QUICK_MSG = "TQuickMessage";
	public static final String COLUMN_LOGIN_USER_ID = "loginUid";
	public static final String COLUMN_QUICK_MSG = "quickMsg";

}
