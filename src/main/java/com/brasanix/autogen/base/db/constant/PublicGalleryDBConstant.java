/*
 * Defines the database file, the columns and the SQL for a public gallery list table. It matches
 * MyGalleryDBConstant, except that it has no albumId column.
 */
package com.brasanix.autogen.base.db.constant;

public interface PublicGalleryDBConstant {
	public static final String DATABASE_NAME = "publicgallery.db";
	
	public static final String COLUMN_LIST_MODULEID="moduleId"; //模块Id
	public static final String COLUMN_LIST_ID="id";//图片ID
	public static final String COLUMN_LIST_URL="url";//图片url地址
	public static final String COLUMN_LIST_DESC="desc";//图片描述
	public static final String COLUMN_LIST_TOTALNUM="totalNum";//图片数量
	public static final String COLUMN_LIST_TAGLIST="tagList";//图片标签列表
	public static final String COLUMN_LIST_FROM="galleryfrom";
	public static final String COLUMN_LIST_RADIO="radio";//浏览图片的宽度和高度比例
	
	public static final String TABLE_PUBLIC_GALLERY_LIST_NAME="publicgallery_list";
	
	// publicgallery_list表结构，存放公众图片及其他数据
	
	public static final String SQL_PUBLIC_GALLERY_LIST_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PUBLIC_GALLERY_LIST_NAME
			+ "(" + COLUMN_LIST_MODULEID + " VARCHAR(5),"
			+ COLUMN_LIST_ID + " LONG,"
			+ COLUMN_LIST_URL + " VARCHAR(50)," + COLUMN_LIST_DESC + " VARCHAR(100),"
			+ COLUMN_LIST_TOTALNUM + " INT," + COLUMN_LIST_TAGLIST + " TEXT,"
			+ COLUMN_LIST_FROM + " VARCHAR(50),"
			+COLUMN_LIST_RADIO +" FLOAT"
			+ ")";
	/**
	 * The select and count strings end in a space, so a clause can be appended directly.
	 */
	public static final String SQL_PUBLIC_GALLERY_LIST_SELECT_TABLE = "SELECT * FROM "
			+ TABLE_PUBLIC_GALLERY_LIST_NAME + " ";
	public static final String SQL_PUBLIC_GALLERY_LIST_COUNT = "select count(*) from "
		+ TABLE_PUBLIC_GALLERY_LIST_NAME + " ";
	/**
	 * Unlike the select and count strings, this has no trailing space, so an appended clause must
	 * begin with one; with no clause, it removes every row.
	 */
	public static final String SQL_PUBLIC_GALLERY_LIST_DELETE_TABLE = "DELETE FROM "
		+ TABLE_PUBLIC_GALLERY_LIST_NAME ;
	
	
	

}
