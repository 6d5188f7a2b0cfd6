/*
 * Holds the shared database name "autogen" as one interface constant.
 */
package com.brasanix.autogen.base.db.constant;

public interface AutogenBaseDBConstant {
	public static final String DATABASE_NAME = "autogen";
	
}
