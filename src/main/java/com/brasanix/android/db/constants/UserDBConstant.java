/*
 * Column names shared by two tables, UserReg and UserFriends, plus 1 and 0 int values for the
 * friend and followed flags.
 */
package com.brasanix.android.db.constants;

public interface UserDBConstant {
	public static final String TABLE_USER_REG = "UserReg";
	public static final String TABLE_USER_FRIENDS = "UserFriends";
	public static final String COLUMN_USER_ID = "uid";
	public static final String COLUMN_USER_NAME = "userName";
	public static final String COLUMN_USER_PWD = "userPwd";
	public static final String COLUMN_USER_IS_FRIEND = "isFriend";
	public static final String COLUMN_USER_IS_FOLLOWED = "isFollowed";
	public static final String COLUMN_USER_CITY = "userCity";
	public static final String COLUMN_USER_MOOD = "userMood";
	public static final String COLUMN_USER_AGE = "userAge";
	public static final String COLUMN_USER_GENDER = "userGender";
	public static final String COLUMN_USER_IMAGE = "userImage";
	/**
	 * The stored column is userFanNun exactly as written, so always refer to it through this
	 * constant and never retype the string.
	 */
	public static final String COLUMN_USER_FANS_NUM = "userFanNun";
	/**
	 * The value loginUid is also used for the logged-in user column in QuickMsgDBConstant and
	 * PrivateMsgDBConstant.
	 */
	public static final String COLUMN_LOGIN_USER_ID = "loginUid";
	public static final int IS_FRIEND = 1;
	public static final int IS_NOT_FRIEND = 0;
	public static final int IS_FOLLOWED = 1;
	public static final int IS_NOT_FOLLOWED = 0;
}
