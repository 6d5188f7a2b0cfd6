/*
 * Fills a WeiboModel from the current Cursor row using columns 0 to 2, 4 to 6, 8 and 11 only.
 * Columns 3, 7, 9 and 10 are ignored, and the source field is left unset.
 */
package com.brasanix.autogen.base.db.helper;

import android.database.Cursor;

import com.brasanix.autogen.base.model.WeiboModel;

public class WeiboDBUtilHelper {
	public static WeiboModel getWeiboModel(Cursor cursor){
		WeiboModel weiboModel = new WeiboModel();
		weiboModel.setId(cursor.getString(0));
		weiboModel.setName(cursor.getString(1));
        weiboModel.setContent(cursor.getString(2));
        weiboModel.setWeiboServerTime(cursor.getString(4));
        weiboModel.setPhotoUrl(cursor.getString(5));
        weiboModel.setWeiboName(cursor.getString(6));
        // setBaseUrl is inherited from BaseModel, and index 8 feeds it.
        weiboModel.setBaseUrl(cursor.getString(8));
        weiboModel.setJsonContent(cursor.getString(11));
		return weiboModel;
	}
}
