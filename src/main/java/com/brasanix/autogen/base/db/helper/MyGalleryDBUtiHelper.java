/*
 * Builds a GalleryModel from the current Cursor row starting at column 2, and columns 0 and 1 are
 * never read, so the selecting query must keep the id at index 2.
 */
package com.brasanix.autogen.base.db.helper;

import android.database.Cursor;

import com.brasanix.autogen.base.model.GalleryModel;

public class MyGalleryDBUtiHelper {
	public static GalleryModel formGalleryModel(Cursor cursor){
		GalleryModel imageGalleryModel = new GalleryModel();
		imageGalleryModel.setId(cursor.getLong(2));
		imageGalleryModel.setUrl(cursor.getString(3));
		imageGalleryModel.setDesc(cursor.getString(4));
		imageGalleryModel.setTotalNum(cursor.getInt(5));
		imageGalleryModel.setTagList(cursor.getString(6));
		imageGalleryModel.setFrom(cursor.getString(7));
		imageGalleryModel.setRatio(cursor.getDouble(8));
		return imageGalleryModel;
	}
}
