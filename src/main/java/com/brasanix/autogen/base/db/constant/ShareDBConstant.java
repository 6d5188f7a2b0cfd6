/*
 * Names the preferences file and the keys of two tip entries stored in it.
 */
package com.brasanix.autogen.base.db.constant;

public interface ShareDBConstant {
	public static final String PREFS_FILE = "autogen.prefs";
	 
    public static final String NAV_TIP = "navTip";
    
    public static final String PULG_TIP = "pulgTip";

}
