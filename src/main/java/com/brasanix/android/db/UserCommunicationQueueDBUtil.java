/*
 * Holds outgoing user actions in one private SQLite table until they are sent, in the same shape
 * as MCLibUserStatus. addQueueStatus appends a row, and the table assigns its ucqId.
 * getQueueStatusList returns every pending row in ucqId order, and removeQueueStatus drops one row
 * by that id once the caller has handled it. Each call opens and closes its own connection, so a
 * list a caller holds is a snapshot that later adds do not reach.
 */
package com.brasanix.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.android.db.constants.UserCommunicationQueueDBConstant;
import com.brasanix.android.model.MCLibUserStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 待发送的用户行为队列(心情、反馈、图文说等)，由发布队列服务按先后顺序发送
 */
public class UserCommunicationQueueDBUtil extends BaseDBUtil implements UserCommunicationQueueDBConstant {

	private static final String DATABASE_NAME = "brasanix_ucq.db";

	/**
	 * AUTOINCREMENT makes each new ucqId larger than any used before, even after deletes. Ordering
	 * by ucqId therefore gives insertion order, and a removed id is never handed out again.
	 */
	private static final String SQL_CREATE_TABLE_USER_COMMUNICATION_QUEUE =
		"CREATE TABLE IF NOT EXISTS TUserCommunicationQueueAndBoard(ucqId INTEGER PRIMARY KEY AUTOINCREMENT,"
		+ "uid INTEGER,communicationType INTEGER,actionId INTEGER,toUid INTEGER,toStatusId INTEGER,toUserName TEXT,"
		+ "toAppId INTEGER,toLbsId INTEGER,content TEXT,photoPath TEXT,photoId INTEGER,boardId INTEGER);";

	private static UserCommunicationQueueDBUtil userCommunicationQueueDBUtil;

	private Context ctx;

	/**
	 * IF NOT EXISTS keeps queued rows when an instance is built over an existing file.
	 */
	protected UserCommunicationQueueDBUtil(Context ctx) {
		this.ctx = ctx;
		createTables(SQL_CREATE_TABLE_USER_COMMUNICATION_QUEUE);
	}

	@Override
	protected SQLiteDatabase openDB() {
		return ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
	}

	/**
	 * Only the first context passed is kept for all later openDB calls.
	 */
	public static UserCommunicationQueueDBUtil getInstance(Context context) {
		if (userCommunicationQueueDBUtil == null) {
			userCommunicationQueueDBUtil = new UserCommunicationQueueDBUtil(context);
		}
		return userCommunicationQueueDBUtil;
	}

	/**
	 * 发送方取 status 的 uid
	 */
	public boolean addQueueStatus(MCLibUserStatus status) {
		// ucqId is not put here, so the table assigns it on insert.
		ContentValues values = new ContentValues();
		values.put(COLUMN_UID, status.getUid());
		values.put(COLUMN_COMMUNICATION_TYPE, status.getCommunicationType());
		values.put(COLUMN_ACTION_ID, status.getActionId());
		values.put(COLUMN_TO_UID, status.getToUid());
		values.put(COLUMN_TO_STATUS_ID, status.getToStatusId());
		values.put(COLUMN_TO_USER_NAME, status.getToUserName());
		values.put(COLUMN_TO_APP_ID, status.getToAppId());
		values.put(COLUMN_CONTENT, status.getContent());
		values.put(COLUMN_PHOTO_PATH, status.getPhotoPath());
		values.put(COLUMN_PHOTO_ID, status.getPhotoId());
		values.put(COLUMN_BOARD_ID, status.getBoardId());
		SQLiteDatabase db = null;
		try {
			db = openDB();
			// insert reports failure as -1, and the catch turns any exception into false, so
			// callers only ever see the boolean.
			return db.insert(TABLE_USER_COMMUNICATION_QUEUE, null, values) != -1;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 按入队顺序；每条的 userCommunicationQueueId 为其 ucqId
	 */
	public List<MCLibUserStatus> getQueueStatusList() {
		List<MCLibUserStatus> list = new ArrayList<MCLibUserStatus>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDB();
			// Sorting by ucqId returns the oldest entry first.
			cursor = db.query(TABLE_USER_COMMUNICATION_QUEUE, null, null, null, null, null, COLUMN_UCQ_ID);
			while (cursor.moveToNext()) {
				MCLibUserStatus status = new MCLibUserStatus();
				// This id is the value removeQueueStatus expects back once the entry is handled.
				status.setUserCommunicationQueueId(cursor.getInt(cursor.getColumnIndex(COLUMN_UCQ_ID)));
				status.setUid(cursor.getInt(cursor.getColumnIndex(COLUMN_UID)));
				status.setCommunicationType(cursor.getInt(cursor.getColumnIndex(COLUMN_COMMUNICATION_TYPE)));
				status.setActionId(cursor.getInt(cursor.getColumnIndex(COLUMN_ACTION_ID)));
				status.setToUid(cursor.getInt(cursor.getColumnIndex(COLUMN_TO_UID)));
				// toStatusId is read as a long, unlike the other ids, which are read as int.
				status.setToStatusId(cursor.getLong(cursor.getColumnIndex(COLUMN_TO_STATUS_ID)));
				status.setToUserName(cursor.getString(cursor.getColumnIndex(COLUMN_TO_USER_NAME)));
				status.setToAppId(cursor.getInt(cursor.getColumnIndex(COLUMN_TO_APP_ID)));
				status.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT)));
				status.setPhotoPath(cursor.getString(cursor.getColumnIndex(COLUMN_PHOTO_PATH)));
				status.setPhotoId(cursor.getInt(cursor.getColumnIndex(COLUMN_PHOTO_ID)));
				status.setBoardId(cursor.getInt(cursor.getColumnIndex(COLUMN_BOARD_ID)));
				list.add(status);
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

	/**
	 * An id that is no longer stored deletes nothing and raises no error.
	 */
	public void removeQueueStatus(int ucqId) {
		SQLiteDatabase db = null;
		try {
			db = openDB();
			db.delete(TABLE_USER_COMMUNICATION_QUEUE, COLUMN_UCQ_ID + "=?", new String[] { ucqId + "" });
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
