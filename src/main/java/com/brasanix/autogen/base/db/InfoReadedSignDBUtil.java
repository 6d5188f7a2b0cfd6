/*
 * Records read markers through a singleton created on first use. Each method opens the database,
 * runs its query or insert, and closes it again in finally, so no connection is held between
 * calls. The table has no unique key: updateReadedSign keeps one row per module, rss and info
 * triple by querying before it inserts, and getReadedSigns drops repeated ids while reading.
 */
package com.brasanix.autogen.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.android.db.BaseDBUtil;
import com.brasanix.autogen.base.db.constant.InfoReadedSignDBConstant;
import com.brasanix.autogen.base.db.helper.InfoReadedSignDBUtilHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the ids of the info center entries the user has opened, in the "autogen" database,
 * scoped by module id and rss id.
 */
public class InfoReadedSignDBUtil extends BaseDBUtil implements InfoReadedSignDBConstant {
    /**
     * The context from the first getInstance call; later calls keep using it.
     */
    private Context ctx;
    /**
     * IF NOT EXISTS lets every construction run this without error once the table is there.
     */
    private static final String SQL_CREATE_TABLE_INFO_READED_SIGN = "CREATE TABLE IF NOT EXISTS "
    + TABLE_INFO_READED_SIGN +
    "(" +
    COLUMN_MODULE_ID + " Long," +
    COLUMN_RSS_ID + " Long," +
    COLUMN_INFO_ID + " Long" + ");";
    /**
     * infoId comes first because InfoReadedSignDBUtilHelper reads column 0.
     */
    private static final String SQL_SELECT_READED_SIGN_LIST = "select " + COLUMN_INFO_ID +
            " from " + TABLE_INFO_READED_SIGN + " where " +
            COLUMN_MODULE_ID + " =? and " + COLUMN_RSS_ID + " =?";
    /**
     * Used when rssId is -1, matching every rss id of the module.
     */
    private static final String SQL_SELECT_ALL_READED_SIGN_LIST = "select " + COLUMN_INFO_ID +
            " from " + TABLE_INFO_READED_SIGN + " where " + COLUMN_MODULE_ID + " =?";
    /**
     * All three columns must match, so the same info id can be marked separately under different
     * rss ids.
     */
    private static final String SQL_READED_SIGN_WHERE_CASE = COLUMN_MODULE_ID + " =? and " +
            COLUMN_RSS_ID + " =? and " + COLUMN_INFO_ID + " =?";

    private static InfoReadedSignDBUtil infoReadedSignDBUtil;

    protected InfoReadedSignDBUtil(Context ctx) {
        this.ctx = ctx;
        // Runs the create statement at construction, so the table exists before the first query.
        createTables(SQL_CREATE_TABLE_INFO_READED_SIGN);
    }

    @Override
    protected SQLiteDatabase openDB() {
        return ctx.openOrCreateDatabase("autogen", Context.MODE_PRIVATE, null);
    }

    /**
     * Created on first use; the context passed in later calls is ignored.
     */
    public static InfoReadedSignDBUtil getInstance(Context context){
        if(infoReadedSignDBUtil == null){
            infoReadedSignDBUtil = new InfoReadedSignDBUtil(context);
        }
        return infoReadedSignDBUtil;
    }

    /**
     * An rssId of -1 returns the read ids of the whole module, as InfoCenterDBUtil lists the
     * whole module for -1.
     */
    public List<Long> getReadedSigns(long moduledId, long rssId) throws Exception{
        List<Long> readList = new ArrayList<Long>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDB();
            // -1 acts as a wildcard: module 3 with rssId -1 reads the read ids from every rss id
            // of module 3.
            if(rssId == -1){
                cursor = db.rawQuery(SQL_SELECT_ALL_READED_SIGN_LIST,
                        new String[]{moduledId + ""});
            }else{
                cursor = db.rawQuery(SQL_SELECT_READED_SIGN_LIST,
                        new String[]{moduledId + "", rssId + ""});
            }
            while(cursor.moveToNext()){
                Long infoId = InfoReadedSignDBUtilHelper.getInfoReaded(cursor);
                // An id marked under two rss ids appears once in the module-wide list; contains
                // scans the list, so each row costs a pass over the ids read so far.
                if(!readList.contains(infoId)){
                    readList.add(infoId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The error is printed and rethrown, so callers must handle it; finally still closes
            // the cursor and the database.
            throw e;
        }finally{
            if(cursor != null){
                cursor.close();
            }
            if(db != null){
                db.close();
            }
        }
        return readList;
    }

    public void updateReadedSign(long moduledId, long rssId, List<Long> infoIds){
        // A null list is ignored; each id opens and closes the database on its own.
        if(infoIds == null){
            return;
        }
        for(Long infoId : infoIds){
            updateReadedSign(moduledId, rssId, infoId);
        }
    }

    /**
     * Adds the row only once; an id already marked read under this module and rss id is left as
     * it is.
     */
    public void updateReadedSign(long moduledId, long rssId, long infoId){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDB();
            String[] args = new String[]{moduledId + "", rssId + "", infoId + ""};
            cursor = db.query(TABLE_INFO_READED_SIGN, new String[]{COLUMN_INFO_ID},
                    SQL_READED_SIGN_WHERE_CASE, args, null, null, null);
            // No row yet for this triple, so one is inserted; calling twice with the same ids
            // leaves a single row.
            if(!cursor.moveToFirst()){
                ContentValues values = new ContentValues();
                values.put(COLUMN_MODULE_ID, moduledId);
                values.put(COLUMN_RSS_ID, rssId);
                values.put(COLUMN_INFO_ID, infoId);
                db.insert(TABLE_INFO_READED_SIGN, null, values);
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so a failed insert is not reported to the caller.
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }
}
