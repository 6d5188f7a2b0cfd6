/*
 * Caches share data in its own database. One table holds a single row for the last share user. The
 * other holds, per user, the all-sites and bound-sites JSON together with the language and country
 * they were fetched for. There is no shared instance, so every getNewInstance call runs the CREATE
 * IF NOT EXISTS statements again. Both JSON writers go through addOrUpdateSiteCache, which chooses
 * update or insert after checking for the user's row, so each caller can supply different columns
 * for the two cases.
 */
package com.brasanix.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.android.db.constant.MCShareDBConstant;
import com.brasanix.android.model.MCShareUserSitesModel;

/**
 * 分享的最后登录用户及用户站点缓存
 */
public class MCShareDBUtil extends BaseDBUtil implements MCShareDBConstant {

	private static final String DATABASE_NAME = "brasanix_share.db";

	private static final String SQL_CREATE_TABLE_LAST_USER =
		"CREATE TABLE IF NOT EXISTS ShareLastUser(id INTEGER PRIMARY KEY,userId INTEGER,cty TEXT,lan TEXT);";

	/**
	 * userId is the key, so one cache row per user holds both JSON lists.
	 */
	private static final String SQL_CREATE_TABLE_SITE =
		"CREATE TABLE IF NOT EXISTS ShareSiteCache(userId INTEGER PRIMARY KEY,cty TEXT,lan TEXT,"
		+ "siteListJson TEXT,bindSiteListJson TEXT);";

	private Context ctx;

	protected MCShareDBUtil(Context ctx) {
		this.ctx = ctx;
		createTables(SQL_CREATE_TABLE_LAST_USER, SQL_CREATE_TABLE_SITE);
	}

	@Override
	protected SQLiteDatabase openDB() {
		return ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
	}

	public static MCShareDBUtil getNewInstance(Context context) {
		return new MCShareDBUtil(context);
	}

	/**
	 * 保存全部站点JSON及其语言、地区
	 */
	public void addOrUpdateUserSite(int userId, String lan, String cty, String siteListJson) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_LAN, lan);
		values.put(COLUMN_CTY, cty);
		values.put(COLUMN_SITE_JSON, siteListJson);
		// The same values serve both paths, so lan and cty are refreshed on update too; on insert,
		// userId is added into this same object.
		addOrUpdateSiteCache(userId, values, values);
	}

	/**
	 * 保存已绑定站点JSON；语言、地区只在新建记录时写入
	 */
	public void addOrUpdateUserBindSite(int userId, String lan, String cty, String bindSiteListJson) {
		ContentValues updateValues = new ContentValues();
		updateValues.put(COLUMN_BIND_SITE_JSON, bindSiteListJson);
		// The copy is taken before lan and cty are added, so the update set stays limited to the
		// bind column.
		ContentValues insertValues = new ContentValues(updateValues);
		insertValues.put(COLUMN_LAN, lan);
		insertValues.put(COLUMN_CTY, cty);
		addOrUpdateSiteCache(userId, updateValues, insertValues);
	}

	/**
	 * @return 没有缓存时返回null
	 */
	public MCShareUserSitesModel getUserSiteModel(int userId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDB();
			cursor = db.query(TABLE_SITE_NAME, null, COLUMN_USER_ID + "=?", new String[] { userId + "" },
					null, null, null);
			// No row yields null. A row written by only one of the JSON writers still comes back,
			// with the other JSON field null.
			if (!cursor.moveToFirst()) {
				return null;
			}
			MCShareUserSitesModel model = new MCShareUserSitesModel();
			model.setUserId(userId);
			model.setLan(cursor.getString(cursor.getColumnIndex(COLUMN_LAN)));
			model.setCty(cursor.getString(cursor.getColumnIndex(COLUMN_CTY)));
			model.setSiteListJson(cursor.getString(cursor.getColumnIndex(COLUMN_SITE_JSON)));
			model.setBindSiteListJson(cursor.getString(cursor.getColumnIndex(COLUMN_BIND_SITE_JSON)));
			return model;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	public void addOrUpdateLastUser(int userId) {
		ContentValues values = new ContentValues();
		// A fixed id keeps the table to one row; replace swaps that row out whenever a new last
		// user is saved.
		values.put(COLUMN_ID, LAST_USER_STATIC_ID);
		values.put(COLUMN_USER_ID, userId);
		SQLiteDatabase db = null;
		try {
			db = openDB();
			db.replace(TABLE_LAST_USER, null, values);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * @return 没有记录时返回0
	 */
	public int getShareLastUser() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDB();
			cursor = db.query(TABLE_LAST_USER, new String[] { COLUMN_USER_ID }, COLUMN_ID + "=?",
					new String[] { LAST_USER_STATIC_ID + "" }, null, null, null);
			// 0 also means not found, so a stored user id of 0 reads the same as no record.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	private void addOrUpdateSiteCache(int userId, ContentValues updateValues, ContentValues insertValues) {
		// The row is checked first because update on a missing row changes nothing, and insert on
		// an existing key is rejected by the primary key.
		boolean isExisted = isRowExisted(TABLE_SITE_NAME, COLUMN_USER_ID, userId);
		SQLiteDatabase db = null;
		try {
			db = openDB();
			if (isExisted) {
				db.update(TABLE_SITE_NAME, updateValues, COLUMN_USER_ID + "=?", new String[] { userId + "" });
			} else {
				insertValues.put(COLUMN_USER_ID, userId);
				db.insert(TABLE_SITE_NAME, null, insertValues);
			}
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
