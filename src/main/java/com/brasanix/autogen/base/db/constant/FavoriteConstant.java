/*
 * Names the favorite table and the column keys for a saved favorite item: its module, module type,
 * type id, item name and source, plus display and media fields.
 */
package com.brasanix.autogen.base.db.constant;

public interface FavoriteConstant {
	public static final String FAVORITE_INFO = "favorite";
	/* FavoriteColumnParams */
	public static final String FAVORITE_COL_ID = "id";
	/**
	 * module id
	 */
	public static final String FAVORITE_COL_MODULEID = "modulesId";
	/**
	 * module type
	 */
	public static final String FAVORITE_COL_MODULE_TYPE = "moduleType";
	/**
	 * typeid ,infoid or productid
	 */
	public static final String FAVORITE_COL_TYPEID = "typeId";
	/**
	 * itemName
	 */
	public static final String FAVORITE_COL_ITEM_NAME = "itemName";
	/**
	 * isfrom
	 */
	public static final String FAVORITE_COL_FROM = "isFrom";
	
	/**
	 * Display and media columns of a favorite: title, description, music path, video picture and
	 * picture tag.
	 */
	public static final String FAVORITE_COL_TITLE = "title";
	public static final String FAVORITE_COL_DESCRIPTION = "description";
	public static final String FAVORITE_COL_MUSIC_PATH = "musicPath";
	public static final String FAVORITE_COL_VIDEO_PIC = "videoPic";
	public static final String FAVORITE_COL_PIC_TAG = "picTag";
}
