/*
 * Base for the SQLite helpers. Subclasses supply openDB and call createTables from their
 * constructor. Every helper method opens a connection, does one job and closes it in finally.
 */
package com.brasanix.android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * @category 数据库工具基类，每个子类打开自己的数据库
 */
public abstract class BaseDBUtil {

	protected abstract SQLiteDatabase openDB();

	/**
	 * 在子类构造时执行建表语句（CREATE TABLE IF NOT EXISTS）
	 */
	protected void createTables(String... createSqls) {
		SQLiteDatabase db = null;
		try {
			db = openDB();
			for (String sql : createSqls) {
				db.execSQL(sql);
			}
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 用单独打开的连接查询，调用方可同时持有自己的连接
	 */
	protected boolean isRowExisted(String table, String column, long id) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDB();
			// Any row whose column equals id counts; the id is bound as text, e.g. 42 becomes
			// "42".
			cursor = db.query(table, null, column + "=?", new String[] { id + "" }, null, null, null);
			return cursor.moveToFirst();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}
}
