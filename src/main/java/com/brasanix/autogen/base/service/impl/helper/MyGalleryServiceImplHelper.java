/*
 * Parses gallery list JSON into GalleryModel objects, and fills one model's description and tags
 * from a detail response.
 */
package com.brasanix.autogen.base.service.impl.helper;

import android.content.Context;

import com.brasanix.autogen.base.api.constant.MyGalleryRestfulApiConstants;
import com.brasanix.autogen.base.model.GalleryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGalleryServiceImplHelper implements MyGalleryRestfulApiConstants {

	public static List<GalleryModel> formGalleryModels(Context context, String jsonStr) {

		List<GalleryModel> galleryModels = new ArrayList<GalleryModel>();
		List<GalleryModel> list = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			String baseUrl = jsonObj.optString("baseUrl");
			int totalNum = jsonObj.optInt("totalNum");
			// A missing list array and unparseable text both return null, while an empty array
			// returns an empty list.
			JSONArray array = jsonObj.optJSONArray("list");
			if (array == null) {
				list = null;
			} else {
				for (int i = 0; i < array.length(); i++) {
					GalleryModel model = new GalleryModel();
					JSONObject object = (JSONObject) array.get(i);
					model.setDesc(object.optString("desc"));
					model.setId(object.optLong("id"));
					model.setTagList(object.optString("tagList"));
					// Every model carries the same response-level totalNum, and its URL is baseUrl
					// followed by the item's url. A missing ratio becomes NaN, because that is
					// what optDouble returns.
					model.setTotalNum(totalNum);
					model.setUrl(baseUrl + object.optString("url"));
					model.setRatio(object.optDouble("ratio"));
					galleryModels.add(model);
				}
				list = galleryModels;
			}
		} catch (JSONException e) {
		}
		return list;
	}

	/**
	 * 转化描述和标签
	 */
	public static GalleryModel getGalleryModelById(String jsonStr, Long id, String url) {
		// The caller's id and url are set before parsing so they survive a failure. Unparseable
		// text blanks the tags and description, and missing keys give empty strings anyway.
		GalleryModel model = new GalleryModel();
		model.setId(id);
		model.setUrl(url);
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			model.setTagList(jsonObj.optString("tagList"));
			model.setDesc(jsonObj.optString("desc"));
		} catch (JSONException e) {
			model.setTagList("");
			model.setDesc("");
		}
		return model;
	}
}
