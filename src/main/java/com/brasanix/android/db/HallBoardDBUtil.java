/*
 * Keeps hall boards (id, name, default flag) in a private SQLite file of their own and returns
 * them as MCLibHallBoardModel objects. One shared instance comes from getInstance, and its
 * constructor creates the table if it is absent. Each public method opens a fresh connection, then
 * reads, clears or upserts rows keyed by boardId, and closes the connection in finally, so no
 * connection stays open between calls.
 */
package com.brasanix.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.android.db.constants.HallBoardDBConstant;
import com.brasanix.android.db.helper.HallBoardDBUtilHelper;
import com.brasanix.android.model.MCLibHallBoardModel;

import java.util.ArrayList;
import java.util.List;

public class HallBoardDBUtil extends BaseDBUtil implements HallBoardDBConstant{
	
private static final String DATABASE_NAME = "brasanix_hb.db";

private static final String SQL_CREATE_TABLE_HALL_BOARD =
	"CREATE TABLE IF NOT EXISTS hallBoard(boardId INTEGER PRIMARY KEY," +
	"boardName TEXT,isDefault BOOLEAN);";
	
private static final String SQL_SELECT_HALL_BOARD_LIST =
	"select *  from hallBoard";
			
	/**
	 * Created lazily on the first getInstance call, and the Context passed then is used for every
	 * later call; contexts passed afterwards are ignored.
	 */
	private static HallBoardDBUtil brasanixDBUtil;
	
	private Context ctx;
	
	protected HallBoardDBUtil(Context ctx){
		this.ctx = ctx;
		SQLiteDatabase db = null;
		try {
			db = openDB();
			db.execSQL(SQL_CREATE_TABLE_HALL_BOARD);
		} finally {
			db.close();
		}
	}
	
	protected SQLiteDatabase openDB() {
		return ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
	}
	
	public static HallBoardDBUtil getInstance(Context context) {
		if (brasanixDBUtil == null) {
			brasanixDBUtil = new HallBoardDBUtil(context);
		}
		return brasanixDBUtil;
	}
		
	/**
	 * Returns an empty list when the table has no rows. Any failure is printed and rethrown, and
	 * the cursor and then the database are closed either way.
	 */
	public List<MCLibHallBoardModel> getHallBoardList() throws Exception{
		List<MCLibHallBoardModel> boardList = new ArrayList<MCLibHallBoardModel>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDB();
			cursor = db.rawQuery(SQL_SELECT_HALL_BOARD_LIST, null);
			while (cursor.moveToNext()) {
				MCLibHallBoardModel model = HallBoardDBUtilHelper.getHallBoardModel(cursor);
				boardList.add(model);
			}
			return boardList;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	public boolean removeAllHallBoard() {
		SQLiteDatabase db = null;
		try {
			db = openDB();
			// A null where clause deletes every row, and the method returns false only if this
			// throws.
			db.delete(TABLE_HALL_BOARD, null, null);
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
		
	public boolean addOrUpdateHallBoard(List<MCLibHallBoardModel> updateList) {
		if (updateList == null) {
			return true;
		}
		SQLiteDatabase db = null;
		try {
			db = openDB();
			// No transaction wraps the loop, so if one entry throws, the rows written before it
			// stay written and the method returns false.
			for (MCLibHallBoardModel HallBoardModel : updateList) {
				ContentValues values = formHallBoardContentValues(HallBoardModel);
				if (!isRowExisted(TABLE_HALL_BOARD, COLUMN_BOARD_ID, HallBoardModel.getBoardId())) {
					// The id is added only for an insert; an update uses it as the match key, so
					// for id 7 the where clause is boardId=7 and the id column is left unchanged.
					values.put(COLUMN_BOARD_ID, HallBoardModel.getBoardId());
					db.insertOrThrow(TABLE_HALL_BOARD, null, values);
				} else {
					db.update(TABLE_HALL_BOARD, values,
							COLUMN_BOARD_ID + "=" + HallBoardModel.getBoardId(), null);
				}
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
	}

	private ContentValues formHallBoardContentValues(MCLibHallBoardModel hallBoardModel) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_BOARD_NAME, hallBoardModel.getBoardName());
		values.put(COLUMN_IS_DEFAULT, hallBoardModel.isDefault());
		return values;
	}
}
