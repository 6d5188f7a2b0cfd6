/*
 * Lists the column and data keys for a music item, and the keys of the wrapper that holds the
 * music list and its total count.
 */
package com.brasanix.autogen.base.db.constant;

public interface MusicInfoDBConstant {
	
	 public static final String MUSIC_COLUMN_ID="id";
     public static final String MUSIC_COLUMN_STATUS="status";//状态
     public static final String MUSIC_COLUMN_ISTOP="isTop";//是否置顶
     public static final String MUSIC_COLUMN_TITLE="title";//标题
     /**
      * The audio address is split in two: bean holds the suffix and baseUrl the base part.
      */
     public static final String MUSIC_COLUMN_BEAN="bean";//音频地址后缀
     public static final String MUSIC_BASE_PATH="baseUrl";//音频基础地址
     public static final String MUSIC_COLUMN_LINK="link";
     public static final String MUSIC_COLUMN_PUBDATE="pubDate";//发布时间
     public static final String MUSIC_COLUMN_TAGS="tags";//标签
     public static final String MUSIC_COLUMN_ICON="icon";
     public static final String MUSIC_COLUMN_DESCRIPTION="description";
     /**
      * FROM is an SQL keyword, so a column with this name needs quoting in SQL.
      */
     public static final String MUSIC_COLUMN_FROM="from";
     public static final String MUSIC_COLUMN_MODULE_ID="moduleId";
     public static final String MUSIC_COLUMN_ISFROM="isFrom";
     public static final String MUSIC_COLUMN_ITEM_ID="itemId";
     
     /**
      * Wrapper keys: musiclist, totalNum and list.
      */
     public static final String MUSIC_INFO="musiclist";
     public static final String MUSIC_TOTAL="totalNum";
     public static final String MUSIC_LIST="list";
}
