/*
 * Caches weibo posts for the fan wall in the fallwall table of its own SQLite file, keyed by
 * module id, bind id and page. Each method opens a fresh connection through openDB and closes it
 * in finally, so no connection is held between calls. Rows with type 1 are list entries and rows
 * with type 0 are quoted source posts: addWeibo writes both kinds, and getWeiboList reads the type
 * 1 rows and then attaches each quoted post by looking up its sourceId with getWeibo.
 */
package com.brasanix.autogen.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.android.db.BaseDBUtil;
import com.brasanix.autogen.base.db.constant.FanwallDBConstant;
import com.brasanix.autogen.base.db.helper.WeiboDBUtilHelper;
import com.brasanix.autogen.base.model.WeiboModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton; callers get it through getInstance.
 */
public class FanwallDBUtil extends BaseDBUtil implements FanwallDBConstant {

    /**
     * Used only by openDB to reach the database file.
     */
    private Context ctx;

    private static FanwallDBUtil fanwallDBUtil = null;

    /**
     * Creates the table if it is absent; exceptions are not caught here and pass to the caller of
     * getInstance.
     */
    protected FanwallDBUtil(Context ctx) {
        this.ctx = ctx;
        SQLiteDatabase db = null;
        try {
            db = openDB();
            // Column order matters: getWeiboList reads sourceId by position 3 from SELECT *.
            db.execSQL("CREATE TABLE IF NOT EXISTS fallwall(id TEXT PRIMARY KEY,name TEXT,content TEXT,sourceId TEXT,weiboServerTime TEXT,photoUrl TEXT,weiboName TEXT,moduleId Long,baseUrl TEXT,type INTEGER,weiboBindId Long,jsonContent TEXT,page INTEGER)");
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Opens a new handle on each call; every caller closes it in finally.
     */
    @Override
    protected SQLiteDatabase openDB() {
        return ctx.openOrCreateDatabase("fallwall.db", Context.MODE_PRIVATE, null);
    }

    /**
     * Only the first context passed is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static FanwallDBUtil getInstance(Context context) {
        if (fanwallDBUtil == null) {
            fanwallDBUtil = new FanwallDBUtil(context);
        }
        return fanwallDBUtil;
    }

    /**
     * Returns the type 1 rows for one module, bind id and page, each with its quoted post
     * attached; an empty list means no rows matched. Any failure is logged and rethrown.
     */
    public List<WeiboModel> getWeiboList(long moduledId, long weiboBindId, int page)
            throws Exception {
        List<WeiboModel> WeiboList = new ArrayList<WeiboModel>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDB();
            cursor = db
                    .rawQuery(
                            "SELECT * FROM  fallwall WHERE moduleId = ? AND weiboBindId = ? AND type = ? AND page = ?",
                            new String[] { moduledId + "", weiboBindId + "", "1", page + "" });
            // Each row with a sourceId triggers a further getWeibo call, which opens a second
            // connection while this cursor is still open.
            while (cursor.moveToNext()) {
                WeiboModel model = WeiboDBUtilHelper.getWeiboModel(cursor);
                // Index 3 is sourceId, from the column order in the CREATE TABLE statement.
                String sourceId = cursor.getString(3);
                if (sourceId != null && sourceId.trim().length() > 0) {
                    // getWeibo returns a new empty WeiboModel when no row matches, never null, so
                    // a missing source is still attached as an empty model.
                    WeiboModel sourceModel = getWeibo(moduledId, weiboBindId, sourceId);
                    if (sourceModel != null) {
                        model.setSource(sourceModel);
                    }
                }
                WeiboList.add(model);
            }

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
        return WeiboList;
    }

    /**
     * Counts type 1 rows across all pages for the module and bind id, leaving out quoted source
     * rows; returns 0 on failure or when nothing is found.
     */
    public long getWeiboListCount(long moduledId, long weiboBindId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDB();
            cursor = db.rawQuery(
                    "SELECT COUNT(*) FROM fallwall WHERE moduleId = ? AND weiboBindId = ? "
                            + "AND type = ?", new String[] { "" + moduledId, "" + weiboBindId, "1" });
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                return count;
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Also reached when the query throws, because the catch block is empty.
        return 0;
    }

    /**
     * Looks up a row by id regardless of type, so it finds both list entries and quoted sources.
     * Errors are logged and rethrown.
     */
    public WeiboModel getWeibo(long moduledId, long weiboBindId, String id) throws Exception {
        WeiboModel weiboModel = new WeiboModel();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDB();
            cursor = db
                    .rawQuery(
                            "SELECT * FROM  fallwall WHERE moduleId = ? AND weiboBindId = ? AND id= ?",
                            new String[] { "" + moduledId, "" + weiboBindId, id });
            // If several rows matched, the last one read wins; with none, the new empty model
            // created above is returned.
            while (cursor.moveToNext()) {

                weiboModel = WeiboDBUtilHelper.getWeiboModel(cursor);
            }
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
        return weiboModel;
    }

    /**
     * Deletes every cached row for all modules and bind ids; returns false if the statement
     * throws.
     */
    public boolean removeAllWeibo() {
        SQLiteDatabase db = null;
        try {
            db = openDB();
            db.execSQL("DELETE FROM fallwall");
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
     * Inserts each model as a type 1 row on the given page, plus its quoted post as a type 0 row.
     * A null list counts as success. No transaction wraps the loop, so a failed insert stops it,
     * keeps the rows already written and returns false.
     */
    public boolean addWeibo(List<WeiboModel> updateList, long moduledId, long weiboBindId, int page) {
        if (updateList == null) {
            return true;
        }
        SQLiteDatabase db = null;
        try {
            db = openDB();

            for (WeiboModel weiboModel : updateList) {
                ContentValues values = formWeiboContentValues(weiboModel, moduledId, weiboBindId);
                ContentValues sourceValues = null;
                WeiboModel sourcemodel = weiboModel.getSource();
                if (sourcemodel != null) {
                    sourceValues = formWeiboContentValues(sourcemodel, moduledId, weiboBindId);
                }
                // Models whose id isRowExisted reports as present are skipped, and their quoted
                // posts are skipped with them.
                if (!isRowExisted("fallwall", "id", new Long(weiboModel.getId()))) {
                    values.put("id", weiboModel.getId());
                    values.put("type", 1);
                    // The page is put as text; the INTEGER column's type affinity stores numeric
                    // text as an integer, so the page = ? filter in getWeiboList still matches.
                    values.put("page", page + "");
                    db.insertOrThrow("fallwall", null, values);
                    // The source row is not checked for existence; id is the primary key, so a
                    // source id that is already stored makes insertOrThrow throw and ends the
                    // batch with false.
                    if (sourcemodel != null && sourceValues != null) {
                        sourceValues.put("id", sourcemodel.getId());
                        sourceValues.put("type", 0);
                        db.insertOrThrow("fallwall", null, sourceValues);
                    }
                }
            }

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
     * Builds the columns shared by list and source rows; the caller adds id, type and page. For
     * example, a model with no source and no JSON gets no sourceId column at all and an empty
     * jsonContent.
     */
    private ContentValues formWeiboContentValues(WeiboModel weiboModel, long moduledId,
            long weiboBindId) {
        ContentValues values = new ContentValues();
        values.put("name", weiboModel.getName());
        values.put("content", weiboModel.getContent());
        WeiboModel source = weiboModel.getSource();
        if (source != null) {
            // Only the quoted post's id is stored here; its full fields go into a separate row.
            values.put("sourceId", source.getId());
        }
        values.put("weiboServerTime", weiboModel.getWeiboServerTime());
        values.put("photoUrl", weiboModel.getPhotoUrl());
        values.put("weiboName", weiboModel.getWeiboName());
        values.put("moduleId", moduledId);
        values.put("baseUrl", weiboModel.getBaseUrl());
        values.put("weiboBindId", weiboBindId);
        // jsonContent is never written as null; a missing value becomes the empty string.
        if (weiboModel.getJsonContent() != null) {
            values.put("jsonContent", weiboModel.getJsonContent());
        } else {
            values.put("jsonContent", "");
        }
        return values;
    }

}
