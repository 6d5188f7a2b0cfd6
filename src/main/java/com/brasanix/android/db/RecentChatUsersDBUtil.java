/*
 * Keeps one row per recent chat partner, keyed by uid, in a separate database file, and maps rows
 * to MCLibUserInfo. A shared instance from getInstance creates the table once; each method opens
 * and closes its own connection. Writes replace the whole row, while updateRecentChatUserMsgRead
 * touches only the unread counter. All reads go through queryUsers.
 */
package com.brasanix.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.android.db.constants.RecentChatUsersDBConstant;
import com.brasanix.android.model.MCLibUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近私聊用户，每个用户一行，保存未读数和最后私信时间
 */
public class RecentChatUsersDBUtil extends BaseDBUtil implements RecentChatUsersDBConstant {

	private static final String DATABASE_NAME = "brasanix_chat.db";

	private static final String SQL_CREATE_TABLE_RECENT_CHAT_USERS =
		"CREATE TABLE IF NOT EXISTS RecentChatUsers(uid INTEGER PRIMARY KEY,userName TEXT,nickName TEXT,"
		+ "userImage TEXT,unreadMsgCount INTEGER,lastMsgTime INTEGER,sourceProId INTEGER,sourceName TEXT,"
		+ "sourceUrl TEXT);";

	/**
	 * Created lazily and never reset; the first Context given is used for all later calls.
	 */
	private static RecentChatUsersDBUtil recentChatUsersDBUtil;

	private Context ctx;

	protected RecentChatUsersDBUtil(Context ctx) {
		this.ctx = ctx;
		createTables(SQL_CREATE_TABLE_RECENT_CHAT_USERS);
	}

	@Override
	protected SQLiteDatabase openDB() {
		return ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
	}

	public static RecentChatUsersDBUtil getInstance(Context context) {
		if (recentChatUsersDBUtil == null) {
			recentChatUsersDBUtil = new RecentChatUsersDBUtil(context);
		}
		return recentChatUsersDBUtil;
	}

	public List<MCLibUserInfo> getRecentChatUsers() {
		return queryUsers(null, null);
	}

	/**
	 * @return 不存在时返回null
	 */
	public MCLibUserInfo getRecentChatUser(int uid) {
		List<MCLibUserInfo> users = queryUsers(COLUMN_USER_ID + "=?", new String[] { uid + "" });
		// uid is the primary key, so the list has at most one entry.
		return users.isEmpty() ? null : users.get(0);
	}

	public boolean removeRecentChatUser(int uid) {
		SQLiteDatabase db = null;
		try {
			db = openDB();
			// Returns true whenever no exception occurs, even if no row had this uid.
			db.delete(TABLE_RECENT_CHAT_USERS, COLUMN_USER_ID + "=?", new String[] { uid + "" });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public boolean addOrUpdateRecentChatUser(MCLibUserInfo user) {
		ContentValues values = new ContentValues();
		// uid is the primary key, so replace drops any existing row for this user and inserts
		// these values; every column, including unreadMsgCount and lastMsgTime, is taken from the
		// model as it stands.
		values.put(COLUMN_USER_ID, user.getUid());
		values.put(COLUMN_USER_NAME, user.getName());
		values.put(COLUMN_USER_NICK_NAME, user.getNickName());
		values.put(COLUMN_USER_IMAGE, user.getImage());
		values.put(COLUMN_UNREAD_MSG_COUNT, user.getUnreadMsgCount());
		values.put(COLUMN_LAST_MSG_TIME, user.getLastMsgTime());
		values.put(COLUMN_SOURCE_PRO_ID, user.getSourceProId());
		values.put(COLUMN_SOURCE_NAME, user.getSourceName());
		values.put(COLUMN_SOURCE_URL, user.getSourceUrl());
		SQLiteDatabase db = null;
		try {
			db = openDB();
			// replace returns -1 on failure, which maps to false.
			return db.replace(TABLE_RECENT_CHAT_USERS, null, values) != -1;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 未读数清零
	 */
	public void updateRecentChatUserMsgRead(MCLibUserInfo user) {
		ContentValues values = new ContentValues();
		// Only the counter changes; for a uid with no row the update affects nothing.
		values.put(COLUMN_UNREAD_MSG_COUNT, 0);
		SQLiteDatabase db = null;
		try {
			db = openDB();
			db.update(TABLE_RECENT_CHAT_USERS, values, COLUMN_USER_ID + "=?", new String[] { user.getUid() + "" });
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	private List<MCLibUserInfo> queryUsers(String selection, String[] selectionArgs) {
		List<MCLibUserInfo> users = new ArrayList<MCLibUserInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDB();
			// No ordering is requested, so callers that need most recent first must sort by
			// lastMsgTime themselves.
			cursor = db.query(TABLE_RECENT_CHAT_USERS, null, selection, selectionArgs, null, null, null);
			while (cursor.moveToNext()) {
				MCLibUserInfo user = new MCLibUserInfo();
				user.setUid(cursor.getInt(cursor.getColumnIndex(COLUMN_USER_ID)));
				user.setName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME)));
				user.setNickName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NICK_NAME)));
				user.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_USER_IMAGE)));
				user.setUnreadMsgCount(cursor.getLong(cursor.getColumnIndex(COLUMN_UNREAD_MSG_COUNT)));
				user.setLastMsgTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_MSG_TIME)));
				user.setSourceProId(cursor.getInt(cursor.getColumnIndex(COLUMN_SOURCE_PRO_ID)));
				user.setSourceName(cursor.getString(cursor.getColumnIndex(COLUMN_SOURCE_NAME)));
				user.setSourceUrl(cursor.getString(cursor.getColumnIndex(COLUMN_SOURCE_URL)));
				users.add(user);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return users;
	}
}
