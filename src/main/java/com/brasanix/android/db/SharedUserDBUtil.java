/*
 * Keeps the locally saved accounts in one private SQLite file with two tables: user rows keyed by
 * uid, and sync-site rows keyed by the (uid, siteId) pair. Each public call opens a fresh
 * connection and closes it in a finally block, so no handle is held between calls. The
 * isCurrentUser flag links the calls. addUser and setUserAsCurrentUserInfo move that flag, and
 * every updateCurrentUser* call edits only the flagged row. Those updates therefore change nothing
 * until some user has been made current.
 */
package com.brasanix.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.android.db.constants.SharedUserDBConstant;
import com.brasanix.android.model.MCLibUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本机保存的账号及其同步站点，当前用户为 isCurrentUser=1 的那一行
 */
public class SharedUserDBUtil extends BaseDBUtil implements SharedUserDBConstant {

	/**
	 * Both tables live in this one file, which openDB opens with MODE_PRIVATE so it belongs to
	 * this app.
	 */
	private static final String DATABASE_NAME = "brasanix_shared_user.db";

	/**
	 * uid is the primary key, so replace on an existing uid swaps the whole row. userGender falls
	 * back to 0 when a row is inserted without it. isCurrentUser has no default and stays NULL
	 * until setCurrentUser writes it.
	 */
	private static final String SQL_CREATE_TABLE_USER_SHARE =
		"CREATE TABLE IF NOT EXISTS TUserShare(uid INTEGER PRIMARY KEY,userName TEXT,userPwd TEXT,"
		+ "nickName TEXT,userBirthday TEXT,email TEXT,userGender INTEGER DEFAULT 0,userMood TEXT,"
		+ "userCity TEXT,userImage TEXT,isCurrentUser INTEGER,isAutoLogin INTEGER,isSavePwd INTEGER,"
		+ "isForceShowMI INTEGER);";

	/**
	 * The composite key allows one row per site for each user, so a second write for the same pair
	 * overwrites siteUserName instead of adding a row.
	 */
	private static final String SQL_CREATE_TABLE_USER_SYNC_SITE =
		"CREATE TABLE IF NOT EXISTS TUserSyncSite(uid INTEGER,siteId INTEGER,siteUserName TEXT,"
		+ "PRIMARY KEY(uid,siteId));";

	/**
	 * Selection used by every read and write aimed at the current user, and always paired with
	 * CURRENT_USER_ARGS.
	 */
	private static final String WHERE_CURRENT_USER = COLUMN_IS_CURRENT_USER + "=?";

	private static final String[] CURRENT_USER_ARGS = new String[] { IS_CURRENT_USER + "" };

	private static SharedUserDBUtil sharedUserDBUtil;

	private Context ctx;

	/**
	 * Runs both CREATE statements each time an instance is built; IF NOT EXISTS keeps existing
	 * rows when the file is already there.
	 */
	protected SharedUserDBUtil(Context ctx) {
		this.ctx = ctx;
		createTables(SQL_CREATE_TABLE_USER_SHARE, SQL_CREATE_TABLE_USER_SYNC_SITE);
	}

	@Override
	protected SQLiteDatabase openDB() {
		// Called anew by every method; each caller closes the returned handle in its own finally
		// block.
		return ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
	}

	/**
	 * Only the first context passed is kept and used for every later openDB call; contexts passed
	 * later are ignored.
	 */
	public static SharedUserDBUtil getInstance(Context context) {
		if (sharedUserDBUtil == null) {
			sharedUserDBUtil = new SharedUserDBUtil(context);
		}
		return sharedUserDBUtil;
	}

	/**
	 * @return 本机没有该用户时返回false
	 */
	public boolean setUserAsCurrentUserInfo(int uid) {
		// The check runs before the write connection opens, so an unknown uid leaves the current
		// flag where it was instead of clearing it on every row.
		if (!isRowExisted(TABLE_USER_SHARE, COLUMN_USER_ID, uid)) {
			return false;
		}
		SQLiteDatabase db = null;
		try {
			db = openDB();
			setCurrentUser(db, uid);
			return true;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 添加(或覆盖)用户，并设为当前用户
	 */
	public void addUser(MCLibUserInfo user) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_USER_ID, user.getUid());
		values.put(COLUMN_USER_NAME, user.getName());
		values.put(COLUMN_USER_PWD, user.getPassword());
		values.put(COLUMN_USER_NICK_NAME, user.getNickName());
		values.put(COLUMN_USER_BIRTH_DAY, user.getBirthday());
		values.put(COLUMN_USER_EMAIL, user.getEmail());
		// A null gender is left out, and because replace inserts a fresh row, the column then
		// takes its default of 0 rather than keeping the earlier value.
		if (user.getGender() != null) {
			values.put(COLUMN_USER_GENDER, user.getGender());
		}
		values.put(COLUMN_USER_MOOD, user.getEmotionWords());
		values.put(COLUMN_USER_CITY, user.getCity());
		values.put(COLUMN_USER_IMAGE, user.getImage());
		values.put(COLUMN_IS_AUTO_LOGIN, user.getIsAutoLogin());
		values.put(COLUMN_IS_SAVE_PWD, user.getIsSavePwd());
		values.put(COLUMN_IS_FORCE_SHOW_MAGIC_IMAGE, user.getIsForceShowMagicImage());
		SQLiteDatabase db = null;
		try {
			db = openDB();
			// replace deletes any row with this uid and inserts a new one, so isCurrentUser is
			// lost until the next line sets it; calling setCurrentUser first would flag a row that
			// replace then removes.
			db.replace(TABLE_USER_SHARE, null, values);
			setCurrentUser(db, user.getUid());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * @return 没有当前用户时返回null
	 */
	public MCLibUserInfo getCurrentUserInfo() {
		// If more than one row carried the flag, the first row the query returns wins.
		List<MCLibUserInfo> users = queryUsers(WHERE_CURRENT_USER, CURRENT_USER_ARGS);
		return users.isEmpty() ? null : users.get(0);
	}

	public List<MCLibUserInfo> getAllUsers() {
		return queryUsers(null, null);
	}

	/**
	 * False both when no user is current and when the stored flag differs from IS_SAVE_PWD;
	 * isAutoLogin follows the same rule.
	 */
	public boolean isSavePwd() {
		MCLibUserInfo user = getCurrentUserInfo();
		return user != null && user.getIsSavePwd() == IS_SAVE_PWD;
	}

	public boolean isAutoLogin() {
		MCLibUserInfo user = getCurrentUserInfo();
		return user != null && user.getIsAutoLogin() == IS_AUTO_LOGIN;
	}

	/**
	 * Both flags are written in one update to the current user only; with no current user the
	 * update matches no row and nothing is stored.
	 */
	public void updateLoginStatus(boolean isSavePwd, boolean isAutoLogin) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_IS_SAVE_PWD, isSavePwd ? IS_SAVE_PWD : NOT_SAVE_PWD);
		values.put(COLUMN_IS_AUTO_LOGIN, isAutoLogin ? IS_AUTO_LOGIN : NOT_AUTO_LOGIN);
		updateCurrentUser(values);
	}

	/**
	 * Writes the same userImage column that updateCurrentUserImage writes.
	 */
	public void updateCurrentUserPhoto(String photo) {
		updateCurrentUser(COLUMN_USER_IMAGE, photo);
	}

	public void updateCurrentUserImage(String image) {
		updateCurrentUser(COLUMN_USER_IMAGE, image);
	}

	public void updateCurrentUserMood(String mood) {
		updateCurrentUser(COLUMN_USER_MOOD, mood);
	}

	public void updateCurrentUserNickName(String nickName) {
		updateCurrentUser(COLUMN_USER_NICK_NAME, nickName);
	}

	public void updateCurrentUserPwd(String pwd) {
		updateCurrentUser(COLUMN_USER_PWD, pwd);
	}

	public void updateCurrentUserBirthday(String birthday) {
		updateCurrentUser(COLUMN_USER_BIRTH_DAY, birthday);
	}

	public void updateCurrentUserCity(String city) {
		updateCurrentUser(COLUMN_USER_CITY, city);
	}

	public void updateCurrentUserEmail(String email) {
		updateCurrentUser(COLUMN_USER_EMAIL, email);
	}

	/**
	 * Gender is stored as an integer, while queryUsers reads it back through getString.
	 */
	public void updateCurrentUserGender(int gender) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_USER_GENDER, gender);
		updateCurrentUser(values);
	}

	/**
	 * Upserts on (uid, siteId): an existing pair gets the new name and a new pair adds a row. The
	 * uid is not checked against TUserShare.
	 */
	public void addOrUpdateSyncSite(int uid, int siteId, String siteUserName) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_USER_ID, uid);
		values.put(COLUMN_SITE_ID, siteId);
		values.put(COLUMN_SITE_USER_NAME, siteUserName);
		SQLiteDatabase db = null;
		try {
			db = openDB();
			db.replace(TABLE_USER_SYNC_SITE, null, values);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Deleting a pair that is not stored removes nothing.
	 */
	public void removeSyncSite(int uid, int siteId) {
		SQLiteDatabase db = null;
		try {
			db = openDB();
			db.delete(TABLE_USER_SYNC_SITE, COLUMN_USER_ID + "=? and " + COLUMN_SITE_ID + "=?",
					new String[] { uid + "", siteId + "" });
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * @return 站点id到站点用户名
	 */
	public HashMap<Integer, String> getAllSyncSites(int uid) {
		// Returns an empty map, never null, when the uid has no sites; keys cannot clash because
		// siteId is unique per uid.
		HashMap<Integer, String> sites = new HashMap<Integer, String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDB();
			cursor = db.query(TABLE_USER_SYNC_SITE, new String[] { COLUMN_SITE_ID, COLUMN_SITE_USER_NAME },
					COLUMN_USER_ID + "=?", new String[] { uid + "" }, null, null, null);
			while (cursor.moveToNext()) {
				sites.put(cursor.getInt(0), cursor.getString(1));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return sites;
	}

	/**
	 * Clears the flag on every row first, then sets it on the row for uid; that order keeps at
	 * most one row flagged. For example, with 5 current and 9 stored, a call with 9 sets both to
	 * NOT_CURRENT_USER, then 9 to IS_CURRENT_USER. If uid has no row, every row ends up cleared.
	 * The method runs on the caller's open db, which the caller closes.
	 */
	private void setCurrentUser(SQLiteDatabase db, int uid) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_IS_CURRENT_USER, NOT_CURRENT_USER);
		db.update(TABLE_USER_SHARE, values, null, null);
		values.put(COLUMN_IS_CURRENT_USER, IS_CURRENT_USER);
		db.update(TABLE_USER_SHARE, values, COLUMN_USER_ID + "=?", new String[] { uid + "" });
	}

	private void updateCurrentUser(String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		updateCurrentUser(values);
	}

	/**
	 * Shared by all updateCurrentUser* methods; because of the flag filter they change nothing
	 * when no user is current.
	 */
	private void updateCurrentUser(ContentValues values) {
		SQLiteDatabase db = null;
		try {
			db = openDB();
			db.update(TABLE_USER_SHARE, values, WHERE_CURRENT_USER, CURRENT_USER_ARGS);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * A null selection with null args reads every row, as getAllUsers does. Columns are looked up
	 * by name with getColumnIndex, so the order of the select-all result does not matter. Returns
	 * an empty list, never null, when nothing matches.
	 */
	private List<MCLibUserInfo> queryUsers(String selection, String[] selectionArgs) {
		List<MCLibUserInfo> users = new ArrayList<MCLibUserInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDB();
			cursor = db.query(TABLE_USER_SHARE, null, selection, selectionArgs, null, null, null);
			while (cursor.moveToNext()) {
				MCLibUserInfo user = new MCLibUserInfo();
				user.setUid(cursor.getInt(cursor.getColumnIndex(COLUMN_USER_ID)));
				user.setName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME)));
				user.setPassword(cursor.getString(cursor.getColumnIndex(COLUMN_USER_PWD)));
				user.setNickName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NICK_NAME)));
				user.setBirthday(cursor.getString(cursor.getColumnIndex(COLUMN_USER_BIRTH_DAY)));
				user.setEmail(cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL)));
				user.setGender(cursor.getString(cursor.getColumnIndex(COLUMN_USER_GENDER)));
				user.setEmotionWords(cursor.getString(cursor.getColumnIndex(COLUMN_USER_MOOD)));
				user.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_USER_CITY)));
				user.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_USER_IMAGE)));
				user.setIsAutoLogin(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_AUTO_LOGIN)));
				user.setIsSavePwd(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SAVE_PWD)));
				user.setIsForceShowMagicImage(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_FORCE_SHOW_MAGIC_IMAGE)));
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
