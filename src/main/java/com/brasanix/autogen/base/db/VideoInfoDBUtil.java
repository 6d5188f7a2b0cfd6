/*
 * Stores video list entries in a videoInfo table of the app-private SQLite database named autogen,
 * grouped by a moduleId and itemId pair. One shared instance creates the table when it is first
 * built. After that, every method opens its own connection through openDB and closes it in a
 * finally block, so no connection is held between calls. Batch saves check each row with
 * isExistVideoInfo and then insert it or call updateVideoInfo, and that check and the update open
 * further connections of their own. Errors inside the query steps become return values (a partial
 * list, null or false) rather than being thrown.
 */
package com.brasanix.autogen.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.android.db.BaseDBUtil;
import com.brasanix.autogen.base.db.constant.VideoDBConstant;
import com.brasanix.autogen.base.db.helper.VideoInfoDBUtilHelper;
import com.brasanix.autogen.base.model.VideoInfoModel;

import java.util.ArrayList;

/**
 * @discription 本地数据库操作类
 *
 */
public class VideoInfoDBUtil extends BaseDBUtil implements VideoDBConstant {

	/**
	 * 数据库名称
	 */
	private static final String DATABASE_NAME = "autogen";
   
	/**
	 * 建表SQL语句
	 */
	private static final String CREATE_TABLE_VIDEO = "CREATE TABLE IF NOT EXISTS videoInfo(id long , link TEXT,icon TEXT,title TEXT,description TEXT,isTop INTEGER,tags TEXT,status INTEGER,isFrom TEXT,moduleId Long,itemId Long)";
	/**
	 * 删除表数据SQL语句
	 */
	private static final String DELETE_TABLE_VIDEO = "delete  from videoInfo where moduleId =? and itemId =? ";
	/**
	 * 查询视频是否存在表中
	 */
	private static final String IS_EXIST_VIDEO = "select * from videoInfo where id = ";
    
	/**
	 * 更新Video简介
	 */
	private static final String UPDATE_VIDEO_DESCRIPTION = "update videoInfo set description = ?  where id=?";

	/**
	 * 查询Video简介
	 */
	private static final String GET_VIDEO_DESCRIPTION = "select description from videoInfo where id = ";
	
	
	/**
	 * 查询videoList信息
	 */
	private static final String SELECT_VIDEO_LIST_INFO = "select * from videoInfo where moduleId =? and itemId =? " ;
	/**
	 * VideoList信息对象
	 */
	private static VideoInfoDBUtil videoInfoDBUtil = null;
	/**
	 * 上下文
	 */
	private Context ctx;

	/**
	 * 构造器
	 *
	 * @param context 上下文
	 */
	protected VideoInfoDBUtil(Context context) {
		// Creates the table once, when the shared instance is first built, and closes the
		// connection right after. A failure to open or create the table is not caught here.
		this.ctx = context;
		SQLiteDatabase db = null;
		try {
			db = openDB();
			db.execSQL(CREATE_TABLE_VIDEO);
		} finally {
			if (db != null) {
				db.close();
			}

		}
	}

	/**
	 * 得到实例
	 *
	 * @param context 上下文
	 * @return VideoInfoDBUtil 返回视频本地化实例
	 */
	public static VideoInfoDBUtil getInstance(final Context context) {
		// The Context from the first call is kept and reused by every later call; contexts passed
		// afterwards are ignored.
		if (videoInfoDBUtil == null) {
			videoInfoDBUtil = new VideoInfoDBUtil(context);
		}

		return videoInfoDBUtil;
	}

	/* (non-Javadoc)
	 * @see com.brasanix.android.db.BaseDBUtil#openDB()
	 */
	@Override
	protected SQLiteDatabase openDB() {
		// Mode 0 is Context.MODE_PRIVATE. WeiboDBUtil opens the same database name, so both tables
		// live in one database file.
		return ctx.openOrCreateDatabase(DATABASE_NAME, 0, null);
	}


	/**
	 * 批量添加和更新videoList信息
	 *
	 * @param videoModels VideoInfoModel 对象列表
	 * @return boolean 如果成功返回true，否则false
	 */
	public boolean addOrUpdateVideoInfoList(long moduleId, long itemId, ArrayList<VideoInfoModel> videoModels) {
		SQLiteDatabase db = null;
		try {
			db = openDB();
			// A null list throws here. The catch turns that into false after finally closes the
			// connection that openDB already opened.
			int k = videoModels.size();
			for (int i = 0; i < k; i++) {
				ContentValues values = new ContentValues();
				values.put("id", videoModels.get(i).getId());
				values.put("link", videoModels.get(i).getLink());
				values.put("title", videoModels.get(i).getTitle());
				values.put("description", videoModels.get(i).getDescription());
				values.put("status", videoModels.get(i).getStatus());
				values.put("tags", videoModels.get(i).getTags());
				values.put("icon", videoModels.get(i).getIcon());
				values.put("isTop", videoModels.get(i).getIsTop());
				values.put("isFrom", videoModels.get(i).getIsFrom());
				values.put("moduleId", moduleId);
				values.put("itemId", itemId);
				// The check opens and closes its own connection for each row, and the lookup goes
				// by id, moduleId and itemId. The same id saved under another moduleId/itemId
				// gets its own row.
				if (!isExistVideoInfo(values)) {
					// Example: with moduleId 5, itemId 2 and a model id of 10, the check runs
					// "select * from videoInfo where id = 10 and moduleId = ? and itemId = ?" with
					// ["5","2"]. No row leads to this insert; a match leads to the update below.
					db.insertOrThrow("videoInfo", null, values);
				} else {
					// updateVideoInfo swallows its own exceptions, so a failed update does not
					// make this method return false.
					updateVideoInfo(values);
				}
			}

		} catch (Exception e) {
			// Rows saved before the failure stay in the table, because the loop does not run
			// inside a transaction.
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
	}
	
	/**
	 * 删除某模块下已插入的视频List信息
	 *
	 * @param moduleId 模块ID
	 * @param itemId 条目ID
	 * @return boolean 如果删除成功返回true，否则返回false
	 */
	public boolean deleteVideoInfos(long moduleId, long itemId) {
		// openDB runs before the try, so a failure to open the database reaches the caller instead
		// of returning false.
		SQLiteDatabase db = openDB();
		try {
			// Both ids are bound as strings. Every row of that moduleId/itemId pair is removed,
			// whatever its video id.
			db.execSQL(DELETE_TABLE_VIDEO, new String[]{moduleId
					+ "", itemId + ""});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
	}
	
	/**
	 * 获取已插入的VideoList信息
	 *
	 * @param moduleId 模块ID
	 * @param itemId 条目ID
	 * @return ArrayList<VideoInfoModel> 视频对象列表
	 */
	public ArrayList<VideoInfoModel> getVideoList(long moduleId, final long itemId) {
		ArrayList<VideoInfoModel> videoModels = new ArrayList<VideoInfoModel>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDB();
			cursor = db.rawQuery(SELECT_VIDEO_LIST_INFO,
					new String[]{moduleId
							+ "", itemId + ""});
			// VideoInfoDBUtilHelper turns each row into a model. The query has no ORDER BY, so
			// rows come in whatever order SQLite returns them.
			while (cursor.moveToNext()) {
				VideoInfoModel  videoModel = VideoInfoDBUtilHelper.getVideoInfoModel(cursor);
				videoModels.add(videoModel);
			}

		} catch (Exception e) {
			// On failure the models read so far are returned, which may be a non-empty list.
			return videoModels;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return videoModels;
	}

	/**
	 * 更新Video简介数据
	 *
	 * @param videoId 视频ID
	 * @param videoDescription 视频简介
	 * @return boolean 如果成功返回true，否则false
	 */
	public boolean updateVideoDescription(final long videoId, final String videoDescription) {
		SQLiteDatabase db = null;
		try {
			db = openDB();
			// Matches on id alone, so a video id saved under several moduleId/itemId pairs gets
			// the new description in every one of those rows.
			db.execSQL(UPDATE_VIDEO_DESCRIPTION, new Object[]{videoDescription, videoId});
		} catch (Exception e) {
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
	}

	/**
	 * 读取视频简介
	 *
	 * @param videoId 视频ID
	 * @return String 返回视频简介
	 */
	public String getVideoDescription(final long videoId) {
		String videoDescription = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDB();
			// The id is appended to the SQL text rather than bound. When several module rows share
			// this id, the first row returned is used.
			cursor = db.rawQuery(GET_VIDEO_DESCRIPTION + videoId, null);
			// When no row matches, moveToFirst returns false and getString then throws; the catch
			// turns that into null.
			cursor.moveToFirst();
			if (cursor != null) {
				videoDescription = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return videoDescription;
	}
	/**
	 * 视频是否存在已插入表中
	 *
	 * @param values Video值
	 * @return boolean true or false 是否存在
	 */
	private boolean isExistVideoInfo(final ContentValues values) {
		boolean isExist = false;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = openDB();
			// The id is concatenated into the SQL, while moduleId and itemId are bound as string
			// arguments.
			cursor = db.rawQuery(IS_EXIST_VIDEO + values.getAsLong("id") + " and moduleId = ? and itemId = ?",
					new String[]{values.getAsLong("moduleId") + "", values.getAsLong("itemId") + ""});
			if (cursor.moveToNext()) {
				isExist = true;
			}
		} catch (Exception e) {
			// A failed query counts as "not existing", so the caller goes on to try an insert.
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return isExist;
	}

	/**
	 * 更新视频
	 *
	 * @param values 视频值
	 */
	private void updateVideoInfo(final ContentValues values) {

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDB();
			// Writes every column in values, including id, moduleId and itemId. These keep their
			// values because they are also the match keys.
			db.update("videoInfo", values, "id = " + values.getAsLong("id") + " and moduleId = ? and itemId = ?",
					new String[]{values.getAsLong("moduleId") + "", values.getAsLong("itemId") + ""});
		} catch (Exception e) {
			// Errors are swallowed, so the caller gets no sign that the update failed.
			return;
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
