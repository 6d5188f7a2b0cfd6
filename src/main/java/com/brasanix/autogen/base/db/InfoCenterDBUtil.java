/*
 * Stores info-center entries in a SQLite table inside the "autogen" database, each keyed by id and
 * scoped by a module id and an RSS id. The shared instance comes from getInstance, and its
 * constructor creates the table before any other method can run. Each public method opens its own
 * handle through openDB and closes it in a finally block, so no connection is kept between calls.
 * Reads turn cursor rows into models through InfoCenterDBUtilHelper, and writes build their
 * ContentValues through formInfoCenterContentValues.
 */
package com.brasanix.autogen.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.android.db.BaseDBUtil;
import com.brasanix.autogen.base.db.constant.AutogenBaseDBConstant;
import com.brasanix.autogen.base.db.constant.InfoCenterDBConstant;
import com.brasanix.autogen.base.db.helper.InfoCenterDBUtilHelper;
import com.brasanix.autogen.base.model.InfoCenterModel;

import java.util.ArrayList;
import java.util.List;

public class InfoCenterDBUtil extends BaseDBUtil implements InfoCenterDBConstant , AutogenBaseDBConstant{
    private Context ctx;
    /**
     * Delete filter for one module and one RSS id; its placeholders take the module id first, then
     * the RSS id.
     */
    private static final String SQL_DELETE_INFO_CENTER_WHERE_CASE = MODULE_ID+" =? " +
            "and " + RSS_ID +" =?";
    private static final String SQL_DELETE_ALL_INFO_CENTER_WHERE_CASE = MODULE_ID+" =? ";
    private static final String SQL_SELECT_INFO_CENTER_LIST = "select * from  " +
            TABLE_NAME_INFO_CENTER + " where " +
            MODULE_ID +" =? and " + RSS_ID +" =?";
    private static final String SQL_SELECT_ALL_INFO_CENTER_LIST = "select * from  " +
            TABLE_NAME_INFO_CENTER + " where " +
            MODULE_ID +" =? ";
    /**
     * The id column is the primary key, so inserting an id that is already stored fails;
     * addOrUpdateInfoCenter checks for the row first.
     */
    private static final String  SQL_CREATE_TABLE_INFO_CENTER = "CREATE TABLE IF NOT EXISTS "
    + TABLE_NAME_INFO_CENTER +
    "(" +
    ID + " Long PRIMARY KEY," +
    L_TITLE + " TEXT," +
    PUB_DATE + " TEXT," +
    C_FROM + " TEXT," +
    BASE_URL + " TEXT," +
    IS_TOP + " INTEGER," +
    LINK + " TEXT," +
    TAGS + " TEXT," +
    MODULE_ID +" Long," +
    RSS_ID +" Long," +
    ICON +" TEXT" + ");";

    private static InfoCenterDBUtil infoCenterDBUtil;
    /**
     * Creating the table here with IF NOT EXISTS lets every later query assume it exists; the
     * handle is closed again at once, even if creation throws.
     */
    protected InfoCenterDBUtil(Context ctx) {
        this.ctx = ctx;
        SQLiteDatabase db = null;
        try{
            db = openDB();
            db.execSQL(SQL_CREATE_TABLE_INFO_CENTER);
        }finally{
            if(db!=null){
                db.close();
            }
        }
    }

    @Override
    protected SQLiteDatabase openDB() {
        return ctx.openOrCreateDatabase("autogen", Context.MODE_PRIVATE, null);
    }


    /**
     * The first call builds the instance with its Context; every later call returns that same
     * instance and ignores its argument.
     */
    public static InfoCenterDBUtil getInstance(Context context){
        if(infoCenterDBUtil == null){
            infoCenterDBUtil = new InfoCenterDBUtil(context);
        }
        return infoCenterDBUtil;
    }

    /**
     * Example: moduledId 7 with rssId -1 binds only "7" and returns every row of module 7, while
     * rssId 3 binds "7" and "3". A failure is printed and rethrown after the finally block closes
     * the cursor and the database; no match gives an empty list.
     */
    public List<InfoCenterModel> getInfoCenterList(long moduledId,long rssId)throws Exception{
        List<InfoCenterModel> infoCenterList = new ArrayList<InfoCenterModel>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDB();
            // an rssId of -1 selects every entry of the module
            if(rssId == -1){
                cursor = db.rawQuery(
                        SQL_SELECT_ALL_INFO_CENTER_LIST, new String[]{moduledId+""});
            }else{
                cursor = db.rawQuery(
                        SQL_SELECT_INFO_CENTER_LIST, new String[]{moduledId+"",rssId + ""});
            }
            while(cursor.moveToNext()){
                infoCenterList.add(InfoCenterDBUtilHelper.getInfoCenterModel(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }finally{
            if(cursor != null){
                cursor.close();
            }
            if(db != null){
                db.close();
            }
        }
        return infoCenterList;
    }

    /**
     * As in the query, an rssId of -1 removes the whole module. Any exception is printed and
     * turned into false; a delete that matches no rows still returns true.
     */
    public boolean removeAllInfoCenter(long moduledId,long rssId){
        SQLiteDatabase db = null;
        try{
            db = openDB();
            if(rssId == -1){
                db.delete(TABLE_NAME_INFO_CENTER,
                        SQL_DELETE_ALL_INFO_CENTER_WHERE_CASE, new String[]{moduledId+""});
            }else{
                db.delete(TABLE_NAME_INFO_CENTER, SQL_DELETE_INFO_CENTER_WHERE_CASE,
                        new String[]{moduledId+"",rssId+""});
            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }finally{
            if(db != null){
                db.close();
            }
        }
        return true;
    }

    /**
     * A null list returns true with nothing written. Each model is inserted when its id is absent,
     * otherwise updated by id alone, so an existing row takes on the moduledId and rssId given
     * here. A failure returns false, and rows written earlier in the loop stay.
     */
    public boolean addOrUpdateInfoCenter(List<InfoCenterModel> updateList,long moduledId,
            long rssId){
        if(updateList == null){
            return true;
        }
        SQLiteDatabase db = null;
        try {
            db = openDB();
            for(InfoCenterModel infoCenterModel : updateList){
                final ContentValues values = formInfoCenterContentValues(
                        infoCenterModel,moduledId,rssId);
                if (!isRowExisted(TABLE_NAME_INFO_CENTER, ID, infoCenterModel.getId())) {
                    // The id is put only on the insert path, because formInfoCenterContentValues
                    // leaves it out, so the update's values never include the key.
                    values.put(ID, infoCenterModel.getId());
                    db.insertOrThrow(TABLE_NAME_INFO_CENTER, null, values);
                } else {
                    db.update(TABLE_NAME_INFO_CENTER, values, ID + "="
                            + infoCenterModel.getId(), null);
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

    /**
     * The module and RSS ids come from the arguments, not the model, so every row written in one
     * call shares the same scope.
     */
    private ContentValues formInfoCenterContentValues(InfoCenterModel infoCenterModel,long moduledId,
            long rssId) {
        final ContentValues values = new ContentValues();

        values.put(L_TITLE, infoCenterModel.getTitle());
        values.put(PUB_DATE, infoCenterModel.getPubDate());
        values.put(C_FROM, infoCenterModel.getFrom());
        values.put(BASE_URL, infoCenterModel.getBaseUrl());
        values.put(ICON,infoCenterModel.getIcon());
        values.put(IS_TOP, infoCenterModel.getIsTop());
        values.put(LINK, infoCenterModel.getLink());
        values.put(TAGS, infoCenterModel.getTags());
        values.put(MODULE_ID, moduledId);
        values.put(RSS_ID, rssId);

        return values;
    }
}
