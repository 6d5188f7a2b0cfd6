/*
 * Stores two things in one private SQLite file: a dictionary of magic actions keyed by umaId, and
 * a key/value table of device settings. Action rows come in through addUserMagicAction and are
 * read back in umaId order by queryActions. Every setting is stored as text. Each update method
 * turns its value into a string and upserts it by key. Each getter reads the string back, using a
 * default for an absent key, and parses it into the caller's type. Every call opens and closes its
 * own connection.
 */
package com.brasanix.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.android.db.constants.UserMagicActionDictDBConstant;
import com.brasanix.android.model.MCLibActionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 魔法表情字典，以及本机设置(appKey、登录状态、声音、社区首页模式等，存于 TUserSetting 键值表)
 */
public class UserMagicActionDictDBUtil extends BaseDBUtil implements UserMagicActionDictDBConstant {

	/**
	 * 用户尚未完善资料
	 */
	public static final int USER_UNMODIFY = 0;

	private static final String DATABASE_NAME = "brasanix_uma.db";

	/**
	 * umaId is the primary key, so adding an action whose id is already stored replaces that row.
	 */
	private static final String SQL_CREATE_TABLE_USER_MAGIC_ACTION_DICT =
		"CREATE TABLE IF NOT EXISTS TUserMagicActionDict(umaId INTEGER PRIMARY KEY,content TEXT,icon TEXT,"
		+ "shortName TEXT,previewImage TEXT,baseUrl TEXT);";

	private static final String TABLE_USER_SETTING = "TUserSetting";
	private static final String COLUMN_SETTING_KEY = "settingKey";
	private static final String COLUMN_SETTING_VALUE = "settingValue";

	/**
	 * settingKey is the primary key, so each key holds one value and updateSetting overwrites it.
	 */
	private static final String SQL_CREATE_TABLE_USER_SETTING =
		"CREATE TABLE IF NOT EXISTS TUserSetting(settingKey TEXT PRIMARY KEY,settingValue TEXT);";

	/**
	 * Keys stored in settingKey; a value saved under one of these names can only be read back
	 * under the same name.
	 */
	private static final String KEY_APP_KEY = "appKey";
	private static final String KEY_IS_USER_LOGIN_MC = "isUserLoginMC";
	private static final String KEY_IS_USER_MODIFY_MC = "isUserModifyMC";
	private static final String KEY_IS_REG = "isReg";
	private static final String KEY_SOUND_ENABLE = "soundEnable";
	private static final String KEY_COMMUNITY_HOME_MODE = "communityHomeMode";
	private static final String KEY_ACTION_ENABLE = "actionEnable";
	private static final String KEY_MAGIC_ACTION_TYPE_TIME = "magicActionTypeTime";

	private static UserMagicActionDictDBUtil userMagicActionDictDBUtil;

	private Context ctx;

	protected UserMagicActionDictDBUtil(Context ctx) {
		this.ctx = ctx;
		createTables(SQL_CREATE_TABLE_USER_MAGIC_ACTION_DICT, SQL_CREATE_TABLE_USER_SETTING);
	}

	@Override
	protected SQLiteDatabase openDB() {
		return ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
	}

	/**
	 * Only the first context passed is kept for all later openDB calls.
	 */
	public static UserMagicActionDictDBUtil getInstance(Context context) {
		if (userMagicActionDictDBUtil == null) {
			userMagicActionDictDBUtil = new UserMagicActionDictDBUtil(context);
		}
		return userMagicActionDictDBUtil;
	}

	// =================== 魔法表情字典 ====================

	public List<MCLibActionModel> getUserMagicActionList(int limit) {
		// The limit is passed to the query as text, so a limit of 10 returns the 10 actions with
		// the lowest umaId.
		return queryActions(null, null, limit + "");
	}

	public List<MCLibActionModel> getUserMagicActionById(int umaId) {
		// Returns a list of zero or one action, since umaId is unique.
		return queryActions(COLUMN_UMA_ID + "=?", new String[] { umaId + "" }, null);
	}

	public void addUserMagicAction(MCLibActionModel action) {
		ContentValues values = new ContentValues();
		// actionId is stored as umaId. time is not stored, so actions read back have a null time.
		values.put(COLUMN_UMA_ID, action.getActionId());
		values.put(COLUMN_CONTENT, action.getContent());
		values.put(COLUMN_ICON, action.getIcon());
		values.put(COLUMN_SHORT_NAME, action.getShortName());
		values.put(COLUMN_PREVIEW_IMAGE, action.getActionPrevImg());
		values.put(COLUMN_BASE_URL, action.getBaseUrl());
		SQLiteDatabase db = null;
		try {
			db = openDB();
			db.replace(TABLE_USER_MAGIC_ACTION_DICT, null, values);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void updateMagicActionTypeTime(String time) {
		updateSetting(KEY_MAGIC_ACTION_TYPE_TIME, time);
	}

	public void updateActionEnable(boolean isActionEnable) {
		// Stored as "true" or "false"; isActionEnable reads it with Boolean.parseBoolean, which
		// treats any other text as false.
		updateSetting(KEY_ACTION_ENABLE, isActionEnable + "");
	}

	/**
	 * 服务器未告知前为true
	 */
	public boolean isActionEnable() {
		return Boolean.parseBoolean(getSetting(KEY_ACTION_ENABLE, "true"));
	}

	// =================== 本机设置 ====================

	public String getAppKey() {
		return getSetting(KEY_APP_KEY, "");
	}

	public void updateAppKey(String appKey) {
		updateSetting(KEY_APP_KEY, appKey);
	}

	/**
	 * @param isModify 1 已完善资料, USER_UNMODIFY 未完善
	 */
	public void updateIsUserLoginAndModifyMC(boolean isUserLoginMC, int isModify) {
		// Each key is written by its own updateSetting call, with its own open and close.
		updateSetting(KEY_IS_USER_LOGIN_MC, isUserLoginMC + "");
		updateSetting(KEY_IS_USER_MODIFY_MC, isModify + "");
	}

	public void updateIsUserLoginMC(boolean isUserLoginMC) {
		updateSetting(KEY_IS_USER_LOGIN_MC, isUserLoginMC + "");
	}

	public boolean isUserLoginMC() {
		return Boolean.parseBoolean(getSetting(KEY_IS_USER_LOGIN_MC, "false"));
	}

	public int isUserModifyMc() {
		// The default is USER_UNMODIFY as text, so parseInt gives 0 when the key was never
		// written.
		return Integer.parseInt(getSetting(KEY_IS_USER_MODIFY_MC, USER_UNMODIFY + ""));
	}

	public void updateIsReg(boolean isReg) {
		updateSetting(KEY_IS_REG, isReg + "");
	}

	public void updateSoundEnable(boolean isSoundEnable) {
		updateSetting(KEY_SOUND_ENABLE, isSoundEnable + "");
	}

	public boolean isSoundEnable() {
		// Sound counts as on until the key is first written.
		return Boolean.parseBoolean(getSetting(KEY_SOUND_ENABLE, "true"));
	}

	public void updateCommunityHomeMode(int mode) {
		updateSetting(KEY_COMMUNITY_HOME_MODE, mode + "");
	}

	/**
	 * @return 默认为1，大厅
	 */
	public int getCommunityHomeMode() {
		// updateCommunityHomeMode always stores an int in decimal, which parseInt reads back.
		return Integer.parseInt(getSetting(KEY_COMMUNITY_HOME_MODE, "1"));
	}

	/**
	 * replace inserts or overwrites the row for key. A null value is stored as NULL, which
	 * getSetting treats as absent, so the getter then returns its default.
	 */
	private void updateSetting(String key, String value) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_SETTING_KEY, key);
		values.put(COLUMN_SETTING_VALUE, value);
		SQLiteDatabase db = null;
		try {
			db = openDB();
			db.replace(TABLE_USER_SETTING, null, values);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Returns defaultValue when no row has the key or its value is NULL. The return inside try
	 * still runs the finally, so the cursor and db are closed on every path.
	 */
	private String getSetting(String key, String defaultValue) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDB();
			cursor = db.query(TABLE_USER_SETTING, new String[] { COLUMN_SETTING_VALUE }, COLUMN_SETTING_KEY + "=?",
					new String[] { key }, null, null, null);
			if (cursor.moveToFirst() && cursor.getString(0) != null) {
				return cursor.getString(0);
			}
			return defaultValue;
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
	 * A null limit means no limit, and rows always come back sorted by umaId; the list is empty,
	 * never null, when nothing matches.
	 */
	private List<MCLibActionModel> queryActions(String selection, String[] selectionArgs, String limit) {
		List<MCLibActionModel> list = new ArrayList<MCLibActionModel>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDB();
			cursor = db.query(TABLE_USER_MAGIC_ACTION_DICT, null, selection, selectionArgs, null, null,
					COLUMN_UMA_ID, limit);
			while (cursor.moveToNext()) {
				MCLibActionModel action = new MCLibActionModel();
				action.setActionId(cursor.getInt(cursor.getColumnIndex(COLUMN_UMA_ID)));
				action.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT)));
				action.setIcon(cursor.getString(cursor.getColumnIndex(COLUMN_ICON)));
				action.setShortName(cursor.getString(cursor.getColumnIndex(COLUMN_SHORT_NAME)));
				action.setActionPrevImg(cursor.getString(cursor.getColumnIndex(COLUMN_PREVIEW_IMAGE)));
				action.setBaseUrl(cursor.getString(cursor.getColumnIndex(COLUMN_BASE_URL)));
				list.add(action);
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
