/*
 * Fan wall constants; FALL_MODEL and BACK are not final and can be reassigned anywhere, while SIZE
 * and the text limits are fixed.
 */
package com.brasanix.autogen.fanwall.constant;

public class FanWallConstant {

	public static String FALL_MODEL = "weiboModel";
	public static String BACK = "back";
	public static final int SIZE = 6;
	/** 一行最多显示多少个中文字 */
	public static final int BASIC_EVERY_ROW_TEXT_NUM = 13;
	
	/** 用户名字体大小 */
	public static final int USERNAME_TEXT_SIZE = 16;
	/** 来自字体大小 */
	public static final int FROM_TEXT_SIZE = 14;
	/** 时间字体大小 */
	public static final int SERVER_TIME_TEXT_SIZE = 12;
}
