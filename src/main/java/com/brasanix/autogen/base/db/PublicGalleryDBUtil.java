/*
 * Caches public gallery entries per module id in a publicgallery_list table, kept in its own
 * "publicgallery.db" database file. Saving updates by module and id and inserts when no row
 * changed; reads and counts filter by module, while delete empties the whole table. Each method
 * opens its own handle and closes it before returning, the constructor creates the table, and
 * getInstance keeps the first instance it builds.
 */
package com.brasanix.autogen.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.android.db.BaseDBUtil;
import com.brasanix.autogen.base.db.constant.PublicGalleryDBConstant;
import com.brasanix.autogen.base.db.helper.PublicGalleryDBUtiHelper;
import com.brasanix.autogen.base.model.GalleryModel;

import java.util.ArrayList;
import java.util.List;

public class PublicGalleryDBUtil extends BaseDBUtil implements PublicGalleryDBConstant{

    private Context ct;
    private static PublicGalleryDBUtil publicGalleryInfoDBUtil;

    public PublicGalleryDBUtil(Context ct) {
        this.ct = ct;
        SQLiteDatabase db = null;
        try{
            db = openDB();
            // Unlike the album-scoped gallery table there is no album column, so module id and id
            // alone scope a row.
            db.execSQL("CREATE TABLE IF NOT EXISTS publicgallery_list(moduleId VARCHAR(5),id LONG,url VARCHAR(50),desc VARCHAR(100),totalNum INT,tagList TEXT,galleryfrom VARCHAR(50),radio FLOAT)");
        }finally{
            if(db != null){
                db.close();
            }
        }
    }

    /**
     * Only the first Context is kept; later calls return the same instance and ignore theirs.
     */
    public static PublicGalleryDBUtil getInstance(Context ct){
        if(publicGalleryInfoDBUtil == null){
            publicGalleryInfoDBUtil = new PublicGalleryDBUtil(ct);
        }
        return publicGalleryInfoDBUtil;
    }

    @Override
    protected SQLiteDatabase openDB() {
        return ct.openOrCreateDatabase("publicgallery.db", Context.MODE_PRIVATE, null);
    }

    /**
     * A null list counts as success. Rows are matched on moduleId and id, so a matching id under
     * another module is left as it is.
     */
    public boolean saveGalleryModelToDB(String moduled,List<GalleryModel> galleryModels){
        if(galleryModels == null){
            return true;
        }
        SQLiteDatabase db = null;

        try {
            db = openDB();
            for(GalleryModel galleryModel : galleryModels){
                ContentValues values = new ContentValues();

                values.put("moduleId", moduled);
                values.put("id", galleryModel.getId());
                values.put("url", galleryModel.getUrl());
                values.put("totalNum", galleryModel.getTotalNum());
                values.put("desc", galleryModel.getDesc());
                values.put("tagList", galleryModel.getTagList());
                values.put("galleryfrom", galleryModel.getFrom());
                values.put("radio", galleryModel.getRatio());

                // Id bound as text and compared against a LONG column; numeric affinity makes the
                // match work.
                if (db.update("publicgallery_list", values, "moduleId=? AND id=?",
                        new String[]{moduled, String.valueOf(galleryModel.getId())}) == 0) {
                    // An insert error throws, reaches the catch, and makes the whole save return
                    // false.
                    db.insertOrThrow("publicgallery_list", null, values);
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
     * The cursor is walked by position; a failure is printed and the rows read so far are
     * returned, and an unknown module gives an empty list.
     */
    public List<GalleryModel> checkGalleryModelFromDB(String moduled){
    	List<GalleryModel> GalleryModels=new ArrayList<GalleryModel>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try{
        	db = openDB();
        	String sql = "SELECT * FROM publicgallery_list WHERE moduleId=?";
            c = db.rawQuery(sql, new String[]{moduled});
            if(c.getCount()>0){
            	for(int i=0;i<c.getCount();i++){
            		c.moveToPosition(i);
            		GalleryModels.add(PublicGalleryDBUtiHelper.formGalleryModel(c));
            	}
            }
        }catch(Exception e){
        	e.printStackTrace();
        }finally{
            if(c!=null){
                c.close();
            }
            if(db!=null){
                db.close();
            }
        }
        return GalleryModels;
    }
    /**
     * This takes no module id, so every module's rows are removed. There is no catch, so failures
     * reach the caller.
     */
    public void deletePublicGalleryDataFromDB(){
        SQLiteDatabase db = null;
        try{
            db = openDB();
            db.execSQL("DELETE FROM publicgallery_list");
        }finally{
            db.close();
        }
    }
    /**
     * count(*) yields one row for any module, so the result is the stored count, or 0 when the
     * module has none or the query fails.
     */
    public int getPublicGalleryCount(String moduled){
        SQLiteDatabase db=null;
        Cursor c=null;
        try{
            db=openDB();
            String sql="select count(*) from publicgallery_list WHERE moduleId=?";
            c=db.rawQuery(sql, new String[]{moduled});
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
