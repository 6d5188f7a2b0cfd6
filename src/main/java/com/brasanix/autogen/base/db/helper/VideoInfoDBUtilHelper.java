/*
 * Copies the first nine columns of the current Cursor row into a new VideoInfoModel, with the id
 * at index 0 and the link at 1, so a change to the query's column order would put values into the
 * wrong fields.
 */
package com.brasanix.autogen.base.db.helper;

import android.database.Cursor;

import com.brasanix.autogen.base.model.VideoInfoModel;

public class VideoInfoDBUtilHelper {
	public static VideoInfoModel getVideoInfoModel(Cursor cursor) {
		VideoInfoModel videoInfoModel = new VideoInfoModel();
		videoInfoModel.setId(cursor.getLong(0));
		videoInfoModel.setLink(cursor.getString(1));
		videoInfoModel.setIcon(cursor.getString(2));
		videoInfoModel.setTitle(cursor.getString(3));
		videoInfoModel.setDescription(cursor.getString(4));
		videoInfoModel.setIsTop(cursor.getInt(5));
		videoInfoModel.setTags(cursor.getString(6));
		videoInfoModel.setStatus(cursor.getInt(7));
		videoInfoModel.setIsFrom(cursor.getString(8));
		return videoInfoModel;
	}
}
