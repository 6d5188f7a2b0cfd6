/*
 * Keeps music entries in a musiclist table inside the "autogen" database, scoped by module id and
 * item id. The table has no key, so one row per id, module and item is kept only by
 * addOrUpdateMusicInfoList, which asks isExistMusicInfo and then inserts or calls updateMusicInfo.
 * Each of those two helpers opens and closes its own handle while the caller's handle stays open.
 * getInstance hands out one shared instance whose constructor creates the table first, and every
 * method closes what it opened in a finally block.
 */
package com.brasanix.autogen.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.android.db.BaseDBUtil;
import com.brasanix.autogen.base.db.constant.MusicInfoDBConstant;
import com.brasanix.autogen.base.db.helper.MusicInfoDBUtilHelper;
import com.brasanix.autogen.base.model.MusicInfoModel;

import java.util.ArrayList;

public class MusicInfoDBUtil extends BaseDBUtil implements MusicInfoDBConstant {

    private static final String DATABASE_NAME = "autogen";
    private static final String SELECT_MUSIC_LIST_INFO = "select * from musiclist where moduleId = ? and itemId =?";
    private static final String IS_EXIST_MUSIC_INFO = "select * from musiclist where id = ";
    private static final String DELETE_TABLE_MUSIC = "delete  from musiclist where moduleId = ? and itemId =?";
    private static final String GET_MUSIC_DESCRIPTION = "select description from musiclist where id = ";
    private static final String UPDATE_MUSIC_DESCRIPTION = "update musiclist set description = ?  where id=?";


    /**
     * With no primary key or unique constraint, the database itself accepts several rows with the
     * same id, module and item.
     */
    private static final String  CREATE_TABLE_MUSIC = "CREATE TABLE IF NOT EXISTS musiclist(link TEXT , tags TEXT,isTop INTEGER,id Long,title TEXT,"
            + "icon TEXT,description TEXT,status INTEGER,isFrom TEXT,moduleId Long,itemId Long)";

    private Context ctx;
    private static MusicInfoDBUtil musicInfoDBUtil;

    /**
     * The table is created before the instance is handed out, so later queries can assume it
     * exists.
     */
    protected MusicInfoDBUtil(Context ctx) {
        this.ctx = ctx;
        SQLiteDatabase db = null;
        try {
            db = openDB();
            db.execSQL(CREATE_TABLE_MUSIC);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Only the first Context is kept; later calls return the same instance and ignore theirs.
     */
    public static MusicInfoDBUtil getInstance(Context ctx) {
        if (musicInfoDBUtil == null) {
            musicInfoDBUtil = new MusicInfoDBUtil(ctx);
        }
        return musicInfoDBUtil;
    }

    @Override
    protected SQLiteDatabase openDB() {
        return ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE,
                null);
    }
    /**
     * A null list throws inside the try and returns false. Each row is matched on id, moduleId and
     * itemId, so the same id stored under another module or item keeps its own row.
     */
    public boolean addOrUpdateMusicInfoList(long moduleId, long itemId,ArrayList<MusicInfoModel> musicList) {
        SQLiteDatabase db = null;
        try {
            db = openDB();
            // Every model column is copied along with the scope ids; if a row fails, false is
            // returned and rows written before it remain.
            for (int i = 0; i < musicList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("link", musicList.get(i).getLink());
                values.put("tags", musicList.get(i).getTags());
                values.put("isTop", musicList.get(i).getIsTop());
                values.put("id", musicList.get(i).getId());
                values.put("title", musicList.get(i).getTitle());
                values.put("icon", musicList.get(i).getIcon());
                values.put("description", musicList.get(i).getDescription());
                values.put("status", musicList.get(i).getStatus());
                values.put("isFrom", musicList.get(i).getIsFrom());
                values.put("moduleId", moduleId);
                values.put("itemId", itemId);
                // The check and the update both match on the id, moduleId and itemId in values, so
                // these must be put before this call.
                if (!isExistMusicInfo(values)) {
                    db.insertOrThrow("musiclist", null, values);
                } else {
                    updateMusicInfo(values);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Rows come back in the order the query yields them; a failure returns the rows read so far,
     * which may be none.
     */
    public ArrayList<MusicInfoModel> getMusicList(long moduleId, long itemId) {
        ArrayList<MusicInfoModel> musicList = new ArrayList<MusicInfoModel>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDB();
            cursor = db.rawQuery(SELECT_MUSIC_LIST_INFO, new String[] {
                    String.valueOf(moduleId), String.valueOf(itemId) });
            while (cursor.moveToNext()) {
                musicList.add(MusicInfoDBUtilHelper.getMusicInfoModel(cursor));
            }
            return musicList;
        } catch (Exception e) {
            return musicList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    public boolean deleteMusicInfos(long moduleId, long itemId) {
        // The handle is opened outside the try, so a failure to open reaches the caller instead of
        // returning false; a delete that matches nothing still returns true.
        SQLiteDatabase db = openDB();
        try {
            db.execSQL(DELETE_TABLE_MUSIC, new String[] {
                    String.valueOf(moduleId), String.valueOf(itemId) });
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

    /**
     * The bind values follow the placeholder order, description first and id second. The filter is
     * the id alone, so every row with that id is changed, whatever its module or item.
     */
    public boolean updateMusicDescription(long musicId, String musicDescription) {
        SQLiteDatabase db = null;
        try {
            db = openDB();
            db.execSQL(UPDATE_MUSIC_DESCRIPTION, new Object[] {
                    musicDescription, musicId });
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (db != null) {
                db.close();

            }
        }
    }

    /**
     * Reads the first matching row. With no row, moveToFirst leaves the cursor before the first
     * row, getString throws, and the catch returns null; a stored null description also gives
     * null.
     */
    public String getMusicDescription(long musicId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String desc=null;
        try {
            db = openDB();
            cursor = db.rawQuery(GET_MUSIC_DESCRIPTION + musicId, null);
            cursor.moveToFirst();
            if (cursor != null) {
                desc = cursor.getString(0);
            }
            return desc;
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

    }

    /**
     * Any failure returns false, so the caller takes the insert path for that row.
     */
    private boolean isExistMusicInfo(ContentValues values) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDB();
            // getAsLong returns a Long, and unboxing it throws when values has no id; that lands
            // in the catch.
            long id = values.getAsLong("id");
            cursor = db.rawQuery(IS_EXIST_MUSIC_INFO + id + " and moduleId = ? and itemId = ?",
                    new String[] { values.getAsLong("moduleId") + "", values.getAsLong("itemId") + "" });
            if (cursor.moveToNext()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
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
     * Failures are dropped here, so addOrUpdateMusicInfoList still counts the row as saved.
     */
    private void updateMusicInfo(ContentValues values) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDB();
            db.update("musiclist", values, "id=? and moduleId=? and itemId=?",
                    new String[] { String.valueOf(values.getAsLong("id")),
                            String.valueOf(values.getAsLong("moduleId")), String.valueOf(values.getAsLong("itemId")) });
        } catch (Exception e) {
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
