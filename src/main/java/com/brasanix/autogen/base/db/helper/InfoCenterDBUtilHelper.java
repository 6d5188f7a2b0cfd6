/*
 * Maps the current Cursor row to an InfoCenterModel by column position, reading columns 0 to 7 and
 * column 10, so the selecting query has to keep that layout.
 */
package com.brasanix.autogen.base.db.helper;

import android.database.Cursor;

import com.brasanix.autogen.base.db.constant.InfoCenterDBConstant;
import com.brasanix.autogen.base.model.InfoCenterModel;

public class InfoCenterDBUtilHelper implements InfoCenterDBConstant{
	
	public static InfoCenterModel getInfoCenterModel(Cursor cursor){
		InfoCenterModel infoCenterModel = new InfoCenterModel();
		infoCenterModel.setId(cursor.getLong(0));
		infoCenterModel.setTitle(cursor.getString(1));
		infoCenterModel.setPubDate(cursor.getString(2));
		infoCenterModel.setFrom(cursor.getString(3));
		infoCenterModel.setBaseUrl(cursor.getString(4));
		infoCenterModel.setIsTop(cursor.getInt(5));
		infoCenterModel.setLink(cursor.getString(6));
		infoCenterModel.setTags(cursor.getString(7));
		// The icon comes from index 10, so columns 8 and 9 are not read into the model.
		infoCenterModel.setIcon(cursor.getString(10));

		return infoCenterModel;
	}
	
	
		

}
