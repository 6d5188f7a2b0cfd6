/*
 * Lists the keys of a video item, including its module, status, link and baseUrl, and the wrapper
 * keys for its list and totalNum.
 */
package com.brasanix.autogen.base.db.constant;

public interface VideoDBConstant {
       //videoInfo
	      public static final String VIDEO_COL_ITEM_ID="itemId";
		  public static final String VIDEO_COL_ID="id";
		  public static final String VIDEO_COL_STATUE="status";
		  public static final String VIDEO_COL_ISTOP="isTop";
		  public static final String VIDEO_COL_TITLE="title";
		  public static final String VIDEO_COL_BEAN="bean";
		  public static final String VIDEO_COL_LINK="link";
		  public static final String VIDEO_COL_TAGS="tags";
		  public static final String VIDEO_COL_ICON="icon";
		  /**
		   * FROM is an SQL keyword, so a column with this name needs quoting in SQL.
		   */
		  public static final String VIDEO_COL_FROM="from";
		  public static final String VIDEO_COL_DESCRIPTION="description";
		  public static final String VIDEO_COL_MODULE_ID="moduleId";
		  public static final String VIDEO_COL_ISFROM="isFrom";
		  public static final String VIDEO_BASEURL="baseUrl";
		  
		  /**
		   * Wrapper keys: videoInfo, then list and totalNum.
		   */
		  public static final String VIDEO_INFO="videoInfo";
		  //list
		  public static final String VIDEO_LIST="list";
		  //totalNum
		  public static final String VIDEO_TOTAL_NUM = "totalNum";
}
