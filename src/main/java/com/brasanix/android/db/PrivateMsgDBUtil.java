/*
 * Keeps private messages and quick replies for the logged-in user in one database file. Messages
 * are stored per conversation, selected by loginUid and belongUid, and read through queryMsgs,
 * which returns newest first by rowid; the public readers reverse that, so callers get oldest to
 * newest. Counting unread messages and marking them read both test isRead against NEVER_READ and
 * READ. Quick replies live in a second table whose composite key rejects duplicate text for the
 * same user. Deletes on both tables share the delete helper, which turns errors into -1.
 */
package com.brasanix.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.android.constants.MCLibMsgConstant;
import com.brasanix.android.db.constants.PrivateMsgDBConstant;
import com.brasanix.android.db.constants.QuickMsgDBConstant;
import com.brasanix.android.db.helper.QuickMsgDBUtilHelper;
import com.brasanix.android.model.MCLibUserStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 私信(含魔法表情)与快捷回复。私信按 loginUid(本机用户) 与 belongUid(对方) 归属，actionId 大于0的是魔法表情
 */
public class PrivateMsgDBUtil extends BaseDBUtil implements PrivateMsgDBConstant, QuickMsgDBConstant, MCLibMsgConstant {

	private static final String DATABASE_NAME = "brasanix_msg.db";

	/**
	 * The table declares no key, so message order relies on the implicit rowid, which grows with
	 * each insert.
	 */
	private static final String SQL_CREATE_TABLE_PRIVATE_MSG =
		"CREATE TABLE IF NOT EXISTS TPrivateMsg(mid INTEGER,belongUid INTEGER,loginUid INTEGER,fromUid INTEGER,"
		+ "fromUserName TEXT,icon TEXT,content TEXT,pubTime TEXT,actionId INTEGER,isRead INTEGER);";

	/**
	 * 快捷回复以文字为键，同一用户不能重复
	 */
	private static final String SQL_CREATE_TABLE_QUICK_MSG =
		"CREATE TABLE IF NOT EXISTS TQuickMessage(loginUid INTEGER,quickMsg TEXT,PRIMARY KEY(loginUid,quickMsg));";

	/**
	 * Conversation filter; every caller binds loginUid first, then belongUid.
	 */
	private static final String WHERE_CHAT = COLUMN_LOGIN_UID + "=? AND " + COLUMN_BELONG_UID + "=?";

	private static PrivateMsgDBUtil privateMsgDBUtil;

	private Context ctx;

	protected PrivateMsgDBUtil(Context ctx) {
		this.ctx = ctx;
		createTables(SQL_CREATE_TABLE_PRIVATE_MSG, SQL_CREATE_TABLE_QUICK_MSG);
	}

	@Override
	protected SQLiteDatabase openDB() {
		return ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
	}

	public static PrivateMsgDBUtil getInstance(Context context) {
		if (privateMsgDBUtil == null) {
			privateMsgDBUtil = new PrivateMsgDBUtil(context);
		}
		return privateMsgDBUtil;
	}

	// =================== 私信 ====================

	/**
	 * @param belongUid 对方用户id
	 */
	public boolean addPrivateMsg(int loginUid, int belongUid, MCLibUserStatus msg, int isRead) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_MSG_ID, msg.getStatusId());
		values.put(COLUMN_BELONG_UID, belongUid);
		values.put(COLUMN_LOGIN_UID, loginUid);
		values.put(COLUMN_FROM_UID, msg.getUid());
		values.put(COLUMN_FROM_USER_NAME, msg.getUserName());
		values.put(COLUMN_ICON, msg.getUserImageUrl());
		values.put(COLUMN_CONTENT, msg.getContent());
		values.put(COLUMN_PUB_TIME, msg.getTime());
		values.put(COLUMN_ACTION_ID, msg.getActionId());
		values.put(COLUMN_IS_READ, isRead);
		SQLiteDatabase db = null;
		try {
			db = openDB();
			// insert returns -1 on failure, which maps to false.
			return db.insert(TABLE_PRIVATE_MSG, null, values) != -1;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * @param isAction true 只数魔法表情，false 只数文字私信
	 */
	public int getUnreadCount(int loginUid, boolean isAction) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDB();
			// actionId above 0 marks a magic action and 0 or below a text message, so the two
			// counts split every unread row between them.
			cursor = db.rawQuery("SELECT COUNT(*) FROM TPrivateMsg WHERE loginUid=? AND isRead=? AND "
					+ (isAction ? "actionId>0" : "actionId<=0"), new String[] { loginUid + "", NEVER_READ + "" });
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

	/**
	 * 取出与对方的未读私信(先后顺序)，并标为已读
	 */
	public List<MCLibUserStatus> getUnreadPrivateMsgs(int loginUid, int belongUid) {
		// The same three args filter both the select and the update that follows.
		String[] args = new String[] { loginUid + "", belongUid + "", NEVER_READ + "" };
		List<MCLibUserStatus> msgs = queryMsgs(WHERE_CHAT + " AND " + COLUMN_IS_READ + "=?", args, null);
		// queryMsgs returns newest first; reversing gives the order the messages were stored.
		Collections.reverse(msgs);
		ContentValues values = new ContentValues();
		values.put(COLUMN_IS_READ, READ);
		SQLiteDatabase db = null;
		try {
			db = openDB();
			// The rows are marked read only after they have been read into the list, so a failing
			// query leaves them unread.
			db.update(TABLE_PRIVATE_MSG, values, WHERE_CHAT + " AND " + COLUMN_IS_READ + "=?", args);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return msgs;
	}

	/**
	 * 第1页是最新的 pageSize 条；每页内按先后顺序
	 */
	public List<MCLibUserStatus> getPrivateMsgs(int loginUid, int belongUid, int page, int pageSize) {
		// Pages start at 1: page 1 with pageSize 20 gives limit "0,20", the newest 20, and page 2
		// gives "20,20", the next older 20; each page is then reversed to oldest first.
		List<MCLibUserStatus> msgs = queryMsgs(WHERE_CHAT, new String[] { loginUid + "", belongUid + "" },
				((page - 1) * pageSize) + "," + pageSize);
		Collections.reverse(msgs);
		return msgs;
	}

	/**
	 * @param onlyActions true 只删魔法表情
	 */
	public boolean removeMsgs(int loginUid, int belongUid, boolean onlyActions) {
		// Returns true whenever the delete did not throw, even if no rows matched.
		return delete(TABLE_PRIVATE_MSG, WHERE_CHAT + (onlyActions ? " AND actionId>0" : ""),
				new String[] { loginUid + "", belongUid + "" }) >= 0;
	}

	public boolean removeMsg(long mid) {
		// The filter is on mid alone, so every row with that mid is removed, whatever its
		// conversation.
		return delete(TABLE_PRIVATE_MSG, COLUMN_MSG_ID + "=?", new String[] { mid + "" }) >= 0;
	}

	// =================== 快捷回复 ====================

	/**
	 * 已有相同文字时返回false
	 */
	public boolean addQuickMsg(int loginUid, String quickMsg) {
		ContentValues values = new ContentValues();
		values.put(QuickMsgDBConstant.COLUMN_LOGIN_USER_ID, loginUid);
		values.put(COLUMN_QUICK_MSG, quickMsg);
		SQLiteDatabase db = null;
		try {
			db = openDB();
			// A duplicate (loginUid, quickMsg) pair breaks the primary key; insert then returns
			// -1, giving false.
			return db.insert(TABLE_QUICK_MSG, null, values) != -1;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public boolean removeQuickMsg(int loginUid, String quickMsg) {
		return delete(TABLE_QUICK_MSG, QuickMsgDBConstant.COLUMN_LOGIN_USER_ID + "=? AND " + COLUMN_QUICK_MSG + "=?",
				new String[] { loginUid + "", quickMsg }) > 0;
	}

	public List<String> getQuickMsgs(int loginUid) {
		List<String> quickMsgs = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDB();
			// 第2列是文字，见 QuickMsgDBUtilHelper
			cursor = db.query(TABLE_QUICK_MSG, null, QuickMsgDBConstant.COLUMN_LOGIN_USER_ID + "=?",
					new String[] { loginUid + "" }, null, null, "rowid");
			// Rows come in rowid order, so replies are listed in the order they were added.
			while (cursor.moveToNext()) {
				quickMsgs.add(QuickMsgDBUtilHelper.buildQuickMsgModel(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return quickMsgs;
	}

	/**
	 * @return 删除的行数，出错时-1
	 */
	private int delete(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = null;
		try {
			db = openDB();
			return db.delete(table, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
			// -1 lets callers tell a failure apart from zero rows deleted.
			return -1;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 按插入顺序倒排(最新在前)
	 */
	private List<MCLibUserStatus> queryMsgs(String selection, String[] selectionArgs, String limit) {
		List<MCLibUserStatus> msgs = new ArrayList<MCLibUserStatus>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDB();
			// rowid DESC puts the newest insert first; limit is an SQL "offset,count" string, or
			// null for all rows.
			cursor = db.query(TABLE_PRIVATE_MSG, null, selection, selectionArgs, null, null, "rowid DESC", limit);
			while (cursor.moveToNext()) {
				MCLibUserStatus msg = new MCLibUserStatus();
				msg.setStatusId(cursor.getLong(cursor.getColumnIndex(COLUMN_MSG_ID)));
				msg.setBelongUid(cursor.getInt(cursor.getColumnIndex(COLUMN_BELONG_UID)));
				msg.setUid(cursor.getInt(cursor.getColumnIndex(COLUMN_FROM_UID)));
				// The sender id and name are copied into both field pairs of the model, so either
				// getter returns the same value.
				msg.setFromUserId(msg.getUid());
				msg.setUserName(cursor.getString(cursor.getColumnIndex(COLUMN_FROM_USER_NAME)));
				msg.setFromUserName(msg.getUserName());
				msg.setUserImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_ICON)));
				msg.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT)));
				msg.setTime(cursor.getString(cursor.getColumnIndex(COLUMN_PUB_TIME)));
				msg.setActionId(cursor.getInt(cursor.getColumnIndex(COLUMN_ACTION_ID)));
				msg.setIsRead(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_READ)));
				msgs.add(msg);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return msgs;
	}
}
