/*
 * Stores one download record per appId in its own database file and maps rows to and from
 * MCLibDownloadProfileModel. A process-wide instance from getInstance creates the table once; each
 * method then opens the database, works and closes it. Writes go through
 * addOrUpdateAppDownloadProfile, which checks for an existing row first and then either updates in
 * place or inserts with a start time. All reads share queryProfiles, which orders rows by that
 * start time.
 */
package com.brasanix.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.android.db.constants.DownloadAppDBConstant;
import com.brasanix.android.model.MCLibDownloadProfileModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用下载记录，以 appId 为主键
 */
public class DownloadAppDBUtil extends BaseDBUtil implements DownloadAppDBConstant {

	private static final String DATABASE_NAME = "brasanix_download.db";

	private static final String SQL_CREATE_TABLE_DOWNLOAD_APP =
		"CREATE TABLE IF NOT EXISTS TDownloadApp(appId INTEGER PRIMARY KEY,clientId TEXT,appName TEXT,"
		+ "version TEXT,url TEXT,speed INTEGER,addDownloadTime INTEGER,status INTEGER,fileSize INTEGER,"
		+ "downloadSize INTEGER,stopReq INTEGER,appType INTEGER);";

	/**
	 * Created lazily by getInstance; the Context passed first is kept for all later calls.
	 */
	private static DownloadAppDBUtil downloadAppDBUtil;

	private Context ctx;

	protected DownloadAppDBUtil(Context ctx) {
		this.ctx = ctx;
		createTables(SQL_CREATE_TABLE_DOWNLOAD_APP);
	}

	@Override
	protected SQLiteDatabase openDB() {
		// Opens the app-private database file, creating it on first use.
		return ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
	}

	public static DownloadAppDBUtil getInstance(Context context) {
		if (downloadAppDBUtil == null) {
			downloadAppDBUtil = new DownloadAppDBUtil(context);
		}
		return downloadAppDBUtil;
	}

	/**
	 * 记录已存在且 canReplace 为false时不做修改
	 */
	public boolean addOrUpdateAppDownloadProfile(MCLibDownloadProfileModel model, boolean canReplace) {
		// Existence is checked on its own connection before this method opens one.
		boolean isExisted = isRowExisted(TABLE_DOWNLOAD_APP, COLUMN_APP_ID, model.getAppId());
		if (isExisted && !canReplace) {
			return false;
		}
		// appId and addDownloadTime are left out of the shared values, so an update never changes
		// the key or the original start time.
		ContentValues values = new ContentValues();
		values.put(COLUMN_CLIENT_ID, model.getClientId());
		values.put(COLUMN_APP_NAME, model.getAppName());
		values.put(COLUMN_VERSION, model.getVersion());
		values.put(COLUMN_URL, model.getUrl());
		values.put(COLUMN_SPEED, model.getSpeed());
		values.put(COLUMN_STATUS, model.getStatus());
		values.put(COLUMN_FILE_SIZE, model.getFileSize());
		values.put(COLUMN_DOWNLOAD_SIZE, model.getDownloadSize());
		values.put(COLUMN_STOP_REQ, model.getStopReq());
		values.put(COLUMN_APP_TYPE, model.getAppType());
		SQLiteDatabase db = null;
		try {
			db = openDB();
			if (isExisted) {
				db.update(TABLE_DOWNLOAD_APP, values, COLUMN_APP_ID + "=?", new String[] { model.getAppId() + "" });
			} else {
				// A zero start time means unset; the model is stamped with the current
				// milliseconds, and the caller sees that change on its own object.
				if (model.getAddDownloadTime() == 0) {
					model.setAddDownloadTime(System.currentTimeMillis());
				}
				values.put(COLUMN_APP_ID, model.getAppId());
				values.put(COLUMN_ADD_DOWNLOAD_TIME, model.getAddDownloadTime());
				db.insert(TABLE_DOWNLOAD_APP, null, values);
			}
			// true follows either write; only an existing row with canReplace false gives false.
			return true;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public List<MCLibDownloadProfileModel> getDownloadProfileByStatus(int status) {
		return queryProfiles(COLUMN_STATUS + "=?", new String[] { status + "" });
	}

	/**
	 * @return 没有记录时返回null
	 */
	public MCLibDownloadProfileModel getDownloadProfile(int appId) {
		List<MCLibDownloadProfileModel> list = queryProfiles(COLUMN_APP_ID + "=?", new String[] { appId + "" });
		// appId is the primary key, so at most one row comes back.
		return list.isEmpty() ? null : list.get(0);
	}

	public List<MCLibDownloadProfileModel> getAllDownloadProfile() {
		// A null selection and null args select every row.
		return queryProfiles(null, null);
	}

	private List<MCLibDownloadProfileModel> queryProfiles(String selection, String[] selectionArgs) {
		List<MCLibDownloadProfileModel> list = new ArrayList<MCLibDownloadProfileModel>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDB();
			// Rows sort by addDownloadTime ascending, oldest download first; both list readers
			// inherit this order.
			cursor = db.query(TABLE_DOWNLOAD_APP, null, selection, selectionArgs, null, null,
					COLUMN_ADD_DOWNLOAD_TIME);
			while (cursor.moveToNext()) {
				MCLibDownloadProfileModel model = new MCLibDownloadProfileModel();
				model.setAppId(cursor.getInt(cursor.getColumnIndex(COLUMN_APP_ID)));
				model.setClientId(cursor.getString(cursor.getColumnIndex(COLUMN_CLIENT_ID)));
				model.setAppName(cursor.getString(cursor.getColumnIndex(COLUMN_APP_NAME)));
				model.setVersion(cursor.getString(cursor.getColumnIndex(COLUMN_VERSION)));
				model.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
				model.setSpeed(cursor.getInt(cursor.getColumnIndex(COLUMN_SPEED)));
				model.setAddDownloadTime(cursor.getLong(cursor.getColumnIndex(COLUMN_ADD_DOWNLOAD_TIME)));
				model.setStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS)));
				model.setFileSize(cursor.getInt(cursor.getColumnIndex(COLUMN_FILE_SIZE)));
				model.setDownloadSize(cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_SIZE)));
				model.setStopReq(cursor.getInt(cursor.getColumnIndex(COLUMN_STOP_REQ)));
				model.setAppType(cursor.getInt(cursor.getColumnIndex(COLUMN_APP_TYPE)));
				list.add(model);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
}
