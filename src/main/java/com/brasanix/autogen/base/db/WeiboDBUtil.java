/*
 * Caches weibo posts in a weibo table of the app-private autogen database. Each row is tagged with
 * a moduleId, a weiboBindId and a type: 1 for a main post, 0 for the source post it reposts.
 * addOrUpdateWeibo flattens each main post and its optional source into two rows, linked through
 * the main row's sourceId column. getWeiboList reads the main rows back and rebuilds each link by
 * calling getWeibo for the source. A weiboBindId of -1 widens both reading and deleting to the
 * whole module, and each method opens and closes its own connection.
 */
package com.brasanix.autogen.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.android.db.BaseDBUtil;
import com.brasanix.autogen.base.db.constant.AutogenBaseDBConstant;
import com.brasanix.autogen.base.db.constant.WeiboDBConstant;
import com.brasanix.autogen.base.db.helper.WeiboDBUtilHelper;
import com.brasanix.autogen.base.model.WeiboModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博操作封装类
 * 
 */
public class WeiboDBUtil extends BaseDBUtil implements WeiboDBConstant,AutogenBaseDBConstant {
    
    /**
     * 创建微博表 type代表是主微博还是源微博 1 主微博 0 源微博
     */
    private static final String SQL_CREATE_TABLE_WEIBO = "CREATE TABLE IF NOT EXISTS weibo("
        + "id TEXT PRIMARY KEY,"
        + "name TEXT,"
        + "content TEXT,"
        + "sourceId TEXT,"
        + "weiboServerTime TEXT,"
        + "photoUrl TEXT,"
        + "weiboName TEXT,"
        + "moduleId Long,"
        + "baseUrl TEXT,"
        + "type INTEGER,"
        + "weiboBindId Long,"
        + "jsonContent TEXT);";

    /**
     * 查询微博列表sql
     */
    private static final String SQL_SELECT_WEIBO_LIST =
        "select * from  weibo where moduleId = ? and weiboBindId = ? and type = ? ";

    /**
     * 查询微博列表sql
     */
    private static final String SQL_SELECT_ALL_WEIBO_LIST =
        "select * from  weibo where moduleId = ? and type = ? ";

    /**
     * 查询单条微博列表sql
     */
    private static final String SQL_SELECT_A_WEIBO =
        "select * from  weibo where id= ?  ";
    
    
    /**
     * 删除微博列表sql
     */
    private static final String SQL_DELETE_WEIBO_WHERE_CASE =
        "moduleId = ? and weiboBindId = ? ";
    
    /**
     * 删除微博列表sql
     */
    private static final String SQL_DELETE_ALL_WEIBO_WHERE_CASE =
        "moduleId = ? ";
    
    
    /**
     * Shared instance built lazily by getInstance; the Context passed on the first call is the one
     * it keeps.
     */
    private static WeiboDBUtil weiboDBUtil = null;
    
    /**
     * Context
     */
    private Context ctx = null;
    
    /**
     * 构造器
     * 
     * @param context
     */
    protected WeiboDBUtil(Context context) {
        // Runs once, when the shared instance is built. Because id is the primary key, a main post
        // and a source with the same id cannot both be stored.
        this.ctx = context;
        SQLiteDatabase db = null;
        try {
            db = openDB();
            db.execSQL(SQL_CREATE_TABLE_WEIBO);
        } finally {
            if (null != db) {
                db.close();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.brasanix.android.db.BaseDBUtil#openDB()
     */
    @Override
    protected SQLiteDatabase openDB() {
        // Mode 0 is MODE_PRIVATE. VideoInfoDBUtil opens the same database name, so both tables
        // share one file.
        return ctx.openOrCreateDatabase("autogen", 0, null);
    }
    
    public static WeiboDBUtil getInstance(Context context) {
        if (weiboDBUtil == null) {
        	weiboDBUtil = new WeiboDBUtil(context);
        }
        return weiboDBUtil;
    }
    
    /**
     * 获取微博列表，weiboBindId为-1时获取模块下全部主微博
     * 
     * @param moduledId 模块id
     * @param weiboBindId 绑定的微博id 
     * @return
     */
    public List<WeiboModel> getWeiboList(long moduledId, long weiboBindId) throws Exception {
        SQLiteDatabase db = null;
        List<WeiboModel> WeiboList = new ArrayList<WeiboModel>();
        Cursor cursor = null;
        try {
            db = openDB();
            // Both branches bind "1" for type, so only main posts are listed and source rows are
            // reached only through sourceId. Example: moduledId 3 with weiboBindId -1 returns
            // every main post of module 3; with weiboBindId 8 it returns only those saved under
            // bind id 8.
            if (weiboBindId == -1) {
                cursor = db.rawQuery(SQL_SELECT_ALL_WEIBO_LIST,
                        new String[] { moduledId + "", "1" });
            } else {
                cursor = db.rawQuery(SQL_SELECT_WEIBO_LIST, new String[] { moduledId + "",
                        weiboBindId + "", "1" });
            }
            while (cursor.moveToNext()) {
                WeiboModel weiboModelNew = WeiboDBUtilHelper.getWeiboModel(cursor);
                // Column 3 is sourceId in the CREATE TABLE order, and select * follows that order.
                String sourceId = cursor.getString(3);
                if (sourceId != null && sourceId.trim().length() > 0) {
                    // getWeibo opens a second connection while this cursor is still open, which
                    // costs one extra query per reposting row.
                    WeiboModel weiboModelSource = getWeibo(sourceId);
                    if (weiboModelSource != null) {
                        weiboModelNew.setSource(weiboModelSource);
                    }
                }
                WeiboList.add(weiboModelNew);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike most methods here, the exception is rethrown after logging, so callers must
            // handle it. The finally block still closes the cursor and the connection.
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }
        return WeiboList;
    }
    
    /**
     * 获取单条微博
     * @param weiboId 微博id
     * @return
     * @throws Exception 
     */
    public WeiboModel getWeibo(String weiboId) throws Exception{
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // This fresh WeiboModel is the result when no row has the id, so a missing id gives an
        // empty model rather than null.
        WeiboModel weiboModel = new WeiboModel();
        try {
            db = openDB();
            cursor = db.rawQuery(SQL_SELECT_A_WEIBO,
                    new String[] {weiboId });

            // id is the primary key, so at most one row matches.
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
            if (null != db) {
                db.close();
            }
        }
        return weiboModel;
    }
    
    /**
     * 删除微博
     * @param moduledId
     * @param weiboBindId
     * @return
     */
    public boolean removeAllWeibo(long moduledId, long weiboBindId) {
    	
        SQLiteDatabase db = null;
        try {
            db = openDB();
            // A value of -1 deletes every row of the module; any other value deletes only rows
            // saved under that weiboBindId. Source rows are written with the same moduleId and
            // weiboBindId as their main post, so they are removed along with it.
            if (weiboBindId == -1) {
            	db.delete("weibo", SQL_DELETE_ALL_WEIBO_WHERE_CASE, new String[] { ""
                        + moduledId });
            } else {
                db.delete("weibo", SQL_DELETE_WEIBO_WHERE_CASE, new String[] { ""
                        + moduledId, weiboBindId + "" });
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != db) {
                db.close();
            }
        }

        return true;
    }
    
    /**
     * 添加微博和源微博到数据库
     * @param updateList
     * @return
     */
    public boolean addOrUpdateWeibo(List<WeiboModel> updateList, long moduledId, long weiboBindId) {
        boolean tag = true;
        // A null list counts as nothing to save and reports success.
        if (updateList == null) {
            return tag;
        }
        SQLiteDatabase db = null;
        try {
            db = openDB();
            for (WeiboModel weiboModelNew : updateList) {
                // Both the main row and the source row get the caller's moduledId and weiboBindId,
                // not values taken from the models.
                ContentValues weibocv = formWeiboContentValues(weiboModelNew, moduledId, weiboBindId);
                ContentValues sourceWeibocv = null;
                WeiboModel weiboSource = weiboModelNew.getSource();
                if (weiboSource != null) {
                    sourceWeibocv = formWeiboContentValues(weiboSource, moduledId, weiboBindId);
                }
                // Only the main post's id is checked, and its source follows the same branch: it
                // is inserted along with a new main post and updated along with an existing one.
                if (!isRowExisted("weibo", "id", new Long(weiboModelNew.getId()))) {
                	weibocv.put("id", weiboModelNew.getId());
                	weibocv.put("type", 1);
                    // insertOrThrow fails on a duplicate primary key, such as a source id that is
                    // already stored. The catch then ends the loop and returns false, and rows
                    // written earlier stay because there is no transaction.
                    db.insertOrThrow("weibo", null, weibocv);
                    if (weiboSource != null && sourceWeibocv != null) {
                    	sourceWeibocv.put("id", weiboSource.getId());
                    	sourceWeibocv.put("type", 0);
                        db.insertOrThrow("weibo", null, sourceWeibocv);
                    }
                } else {
                    // 将该对象更新
                	weibocv.put("type", 1);
                    // id is not put into the values here, so the update keeps the key and rewrites
                    // the other columns, including moduleId and weiboBindId.
                    db.update("weibo", weibocv, "id = ?",
                            new String[] { "" + weiboModelNew.getId() });
                    if (weiboSource != null && sourceWeibocv != null) {
                    	sourceWeibocv.put("type", 0);
                        // The source row is matched by its own id; if that id is not stored yet,
                        // this update changes no row.
                        db.update("weibo", sourceWeibocv, "id = ?",
                                new String[] { "" + weiboSource.getId() });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            tag = false;
        } finally {
            if (null != db) {
                db.close();
            }
        }
        return tag;
    }
    
    
    /**
     * 返回微博表的数据对象
     * @param weiboModel
     * @return
     */
    private ContentValues formWeiboContentValues(WeiboModel weiboModel, long moduledId, long weiboBindId) {
        // id and type are left out here because addOrUpdateWeibo adds them, depending on whether
        // it inserts or updates.
        ContentValues weibocv = new ContentValues();
        weibocv.put("name", weiboModel.getName());
        weibocv.put("content", weiboModel.getContent());
        WeiboModel source = weiboModel.getSource();
        if (source != null) {
            // sourceId is set only when the post has a source. For a source row, it is set only if
            // that source carries a source of its own.
            weibocv.put("sourceId", source.getId());
        }
        weibocv.put("weiboServerTime", weiboModel.getWeiboServerTime());
        weibocv.put("photoUrl", weiboModel.getPhotoUrl());
        weibocv.put("weiboName", weiboModel.getWeiboName());
        weibocv.put("moduleId", moduledId);
        weibocv.put("baseUrl", weiboModel.getBaseUrl());
        weibocv.put("weiboBindId", weiboBindId);
        // A null jsonContent is stored as an empty string, so rows written here never hold null in
        // that column.
        if (weiboModel.getJsonContent() != null) {
        	weibocv.put("jsonContent", weiboModel.getJsonContent());
        } else {
        	weibocv.put("jsonContent", "");
        }
        return weibocv;
    }
    
}
