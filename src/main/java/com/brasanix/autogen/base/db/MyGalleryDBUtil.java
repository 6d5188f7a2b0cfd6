/*
 * Caches gallery entries per module id and album id in a mygallery_list table, kept in its own
 * "mygallery.db" database file. Saving updates by module, album and id and inserts when no row
 * matched; reads and counts filter on the same module and album pair, and delete clears that pair.
 * Each method opens a handle through openDB and closes it before returning. The constructor
 * creates the table, and getInstance keeps the first instance it builds.
 */
package com.brasanix.autogen.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brasanix.android.db.BaseDBUtil;
import com.brasanix.autogen.base.db.constant.MyGalleryDBConstant;
import com.brasanix.autogen.base.db.helper.MyGalleryDBUtiHelper;
import com.brasanix.autogen.base.model.GalleryModel;

import java.util.ArrayList;
import java.util.List;

public class MyGalleryDBUtil extends BaseDBUtil implements MyGalleryDBConstant{

    private Context ct;
    private static MyGalleryDBUtil myGalleryInfoDBUtil;

    public MyGalleryDBUtil(Context ct) {
        this.ct = ct;
        SQLiteDatabase db = null;
        try{
            db = openDB();
            // moduleId and albumId are text columns, which is why every method takes them as
            // strings and binds them directly.
            db.execSQL("CREATE TABLE IF NOT EXISTS mygallery_list(moduleId VARCHAR(5),albumId VARCHAR(5),id LONG,url VARCHAR(50),desc VARCHAR(100),totalNum INT,tagList TEXT,galleryfrom VARCHAR(50),radio FLOAT)");
        }finally{
            if(db != null){
                db.close();
            }
        }
    }

    /**
     * The first Context is kept; later calls return the same instance whatever context they pass.
     */
    public static MyGalleryDBUtil getInstance(Context ct){
        if(myGalleryInfoDBUtil == null){
            myGalleryInfoDBUtil = new MyGalleryDBUtil(ct);
        }
        return myGalleryInfoDBUtil;
    }

    @Override
    protected SQLiteDatabase openDB() {
        return ct.openOrCreateDatabase("mygallery.db", Context.MODE_PRIVATE, null);
    }

    /**
     * A null list returns true. A failure returns false, and rows saved earlier stay, since no
     * transaction wraps the loop.
     */
    public boolean saveMyGalleryModelToDB(String moduled,String albumId,List<GalleryModel> galleryModels){
        if(galleryModels == null){
            return true;
        }
        SQLiteDatabase db = null;

        try {
            db = openDB();
            for(GalleryModel galleryModel : galleryModels){
                ContentValues values = new ContentValues();

                values.put("moduleId", moduled);
                values.put("albumId", albumId);
                values.put("id", galleryModel.getId());
                values.put("url", galleryModel.getUrl());
                values.put("totalNum", galleryModel.getTotalNum());
                values.put("desc", galleryModel.getDesc());
                values.put("tagList", galleryModel.getTagList());
                values.put("galleryfrom", galleryModel.getFrom());
                values.put("radio", galleryModel.getRatio());

                // The update matches on module, album and id, so a row saved under another module
                // or album is left as it is, and a row new to this scope is inserted.
                // The id is bound as a string against a LONG column; SQLite's type
                // affinity turns it back into a number for the match.
                if (db.update("mygallery_list", values, "moduleId=? AND albumId=? AND id=?",
                        new String[]{moduled, albumId, String.valueOf(galleryModel.getId())}) == 0) {
                	Log.e("", "save1");
                    db.insertOrThrow("mygallery_list", null, values);
                } else {
                	Log.e("", "save2");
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
     * The cursor is walked by position from 0 to count minus 1. On failure the models read so far
     * are returned; an unknown module and album pair gives an empty list.
     */
    public List<GalleryModel> checkMyGalleryModelFromDB(String moduled,String albumId){
    	List<GalleryModel> mygalleryModels=new ArrayList<GalleryModel>();
        SQLiteDatabase db = null;
        Cursor c = null;
        Log.e("", "check");
        try{
        	db = openDB();
        	String sql = "SELECT * FROM mygallery_list WHERE moduleId=? AND albumId=?";
            c = db.rawQuery(sql, new String[]{moduled, albumId});
            if(c.getCount()>0){
            	for(int i=0;i<c.getCount();i++){
            		c.moveToPosition(i);
            		mygalleryModels.add(MyGalleryDBUtiHelper.formGalleryModel(c));
            	}
            }
        }catch(Exception e){
        	e.printStackTrace();
        	return mygalleryModels;
        }finally{
            if(c!=null){
                c.close();
            }
            if(db!=null){
                db.close();
            }
        }
        Log.e("", "check"+mygalleryModels.size());
        return mygalleryModels;
    }
    /**
     * There is no catch, so a failure to open or to delete reaches the caller.
     */
    public void deleteMyGalleryDataFromDB(String moduled,String albumId){
        SQLiteDatabase db = null;
        try{
            db = openDB();
            db.execSQL("DELETE FROM mygallery_list WHERE moduleId=? AND albumId=?", new Object[]{moduled, albumId});
        }finally{
            db.close();
        }
    }
    /**
     * A count(*) query without grouping yields exactly one row, so moveToFirst succeeds when the
     * query runs. Zero is returned both for an empty scope and when the query fails.
     */
    public int getMyGalleryCount(String moduled,String albumId){
        SQLiteDatabase db=null;
        Cursor c=null;
        try{
            db=openDB();
            String sql="select count(*) from mygallery_list WHERE moduleId=? AND albumId=?";
            c=db.rawQuery(sql, new String[]{moduled, albumId});
            if(c.moveToFirst()){
                return c.getInt(0);
            }
        }catch(Exception e){

        }finally{
            if(c!=null){
                c.close();
            }
            if(db!=null){
                db.close();
            }
        }
        return 0;
    }
}
