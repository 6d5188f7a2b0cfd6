/*
 * Defines the database file, the columns and the SQL for the album photo list table. The select,
 * count and delete strings each end with the table name and a space, which leaves room for an
 * appended clause.
 */
package com.brasanix.autogen.base.db.constant;

public interface MyGalleryDBConstant {
	
	public static final String DATABASE_NAME = "mygallery.db";
	
	public static final String COLUMN_LIST_MODULEID="moduleId"; //模块Id
	public static final String COLUMN_LIST_ALBUMID="albumId";//相册ID
	public static final String COLUMN_LIST_ID="id";//图片ID
	public static final String COLUMN_LIST_URL="url";//图片url地址
	/**
	 * DESC is also an SQL keyword, so a query that names this column may need it quoted.
	 */
	public static final String COLUMN_LIST_DESC="desc";//图片描述
	public static final String COLUMN_LIST_TOTALNUM="totalNum";//图片数量
	public static final String COLUMN_LIST_TAGLIST="tagList";//图片标签列表
	public static final String COLUMN_LIST_FROM="galleryfrom";
	public static final String COLUMN_LIST_RADIO="radio";//浏览图片的宽度和高度比例
	
	public static final String TABLE_MYGALLERY_LIST_NAME="mygallery_list";
	// mygallery_list表结构，存放相册图片及其他数据
	public static final String SQL_MYGALLERY_LIST_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_MYGALLERY_LIST_NAME
			+ "(" + COLUMN_LIST_MODULEID + " VARCHAR(5)," + COLUMN_LIST_ALBUMID + " VARCHAR(5),"
			+ COLUMN_LIST_ID + " LONG,"
			+ COLUMN_LIST_URL + " VARCHAR(50)," + COLUMN_LIST_DESC + " VARCHAR(100),"
			+ COLUMN_LIST_TOTALNUM + " INT," + COLUMN_LIST_TAGLIST + " TEXT,"
			+ COLUMN_LIST_FROM + " VARCHAR(50),"
			+COLUMN_LIST_RADIO +" FLOAT"
			+ ")";
	
	
	public static final String SQL_MYGALLERY_LIST_SELECT_TABLE = "SELECT * FROM "
			+ TABLE_MYGALLERY_LIST_NAME + " ";
	public static final String SQL_MYGALLERY_LIST_COUNT = "select count(*) from "
	+ TABLE_MYGALLERY_LIST_NAME + " ";
	/**
	 * With no condition appended, this deletes every row.
	 */
	public static final String SQL_MYGALLERY_LIST_DELETE_TABLE = "DELETE FROM "
	+ TABLE_MYGALLERY_LIST_NAME + " ";
}
