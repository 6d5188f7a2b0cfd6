/*
 * Builds a GalleryModel the same way as MyGalleryDBUtiHelper but one column to the left, with the
 * id at index 1 and column 0 skipped, so the two helpers give different results on the same
 * cursor.
 */
package com.brasanix.autogen.base.db.helper;

import android.database.Cursor;

import com.brasanix.autogen.base.model.GalleryModel;

public class PublicGalleryDBUtiHelper {
	public static GalleryModel formGalleryModel(Cursor cursor){
		GalleryModel imageGalleryModel = new GalleryModel();
		imageGalleryModel.setId(cursor.getLong(1));
		imageGalleryModel.setUrl(cursor.getString(2));
		imageGalleryModel.setDesc(cursor.getString(3));
		imageGalleryModel.setTotalNum(cursor.getInt(4));
		imageGalleryModel.setTagList(cursor.getString(5));
		imageGalleryModel.setFrom(cursor.getString(6));
		imageGalleryModel.setRatio(cursor.getDouble(7));
		return imageGalleryModel;
	}
}
