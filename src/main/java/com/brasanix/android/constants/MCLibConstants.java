/*
 * Collects library-wide values: the SDK version and platform code sent with requests, input length
 * limits, page sizes, intervals and image resolution names.
 */
package com.brasanix.android.constants;

/**
 * Interface fields are implicitly public, static and final, so the repeated modifiers change
 * nothing.
 */
public interface MCLibConstants {
	/**
	 * 版本号
	 */
	public final static String SDK_VERSION = "1.0.2";
	/**
	 * 平台类型
	 */
	public final static String ANDROID = "1";
	/**
	 * 宽屏图文说输入最大字数限制
	 */
	public final static int USER_MOOD = 50;
	/**
	 * 窄屏图文说输入最大字数限制
	 */
	public static final int MICROBLOG_WORDS_UPPER_LIMIT = 140;
	/**
	 * 用户反馈输入最大字数
	 */
	public static final int USER_FEEDBACK = 500;
	/**
	 * 数据库更新应用下载次数、评分的时间间隔
	 */
	public final static int DOWNLOAD_APP_UPDATE_DB_INTERVAL = 1000;
	
	/**
	 * 重連的時間間隔，單位為(毫秒)
	 */
	public final static int RECONNECTION_INTERVAL = 15000;
	/**
	 * 默认页大小
	 */
	public static final int DEFAULT_PAGE_SIZE = 10;
	/**
	 * 默认gridview display size
	 */
	public static final int DEFAULT_GRID_PAGE_SIZE = 30;
	
	/**
	 * 默认详细私信列表大小
	 */
	public static final int DEFAULT_PRIVATE_MSG_PAGE_SIZE = 20;
	
	public static final int DEFAULT_RANGE = 1000;
	
	// 图片分辨率
	public final static String RESOLUTION_ORIGINAL = "original";
	/**
	 * Resolution names are width-by-height strings such as "320x480", passed as text.
	 */
	public final static String RESOLUTION_320X480 = "320x480";
	public final static String RESOLUTION_240X320 = "240x320";
	public final static String RESOLUTION_100X100 = "100x100";
}
