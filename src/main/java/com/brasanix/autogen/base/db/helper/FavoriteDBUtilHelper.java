/*
 * Builds a FavoriteModel from the current row of a Cursor by reading eleven columns by their
 * position, so the query behind the cursor must select its columns in exactly this order.
 */
package com.brasanix.autogen.base.db.helper;

import android.database.Cursor;

import com.brasanix.autogen.base.model.FavoriteModel;

public class FavoriteDBUtilHelper {
	/**
	 * The cursor must already be on a row, and this method neither moves nor closes it.
	 */
	public static FavoriteModel getFavoriteModel(Cursor cursor) {
		FavoriteModel favoriteInfoModel = new FavoriteModel();
		favoriteInfoModel.setTypeId(cursor.getInt(0));
		favoriteInfoModel.setModuleId(cursor.getLong(1));
		favoriteInfoModel.setId(cursor.getLong(2));
		favoriteInfoModel.setTitle(cursor.getString(3));
		favoriteInfoModel.setFrom(cursor.getString(4));
		favoriteInfoModel.setDescription(cursor.getString(5));
		favoriteInfoModel.setLink(cursor.getString(6));
		favoriteInfoModel.setPicTag(cursor.getString(7));
		favoriteInfoModel.setVideoPic(cursor.getString(8));
		favoriteInfoModel.setItemName(cursor.getString(9));
		favoriteInfoModel.setModuleType(cursor.getString(10));
		return favoriteInfoModel;
	}

}
