/*
 * Converts music list JSON into MusicInfoModel objects, and extracts a description from a detail
 * response.
 */
package com.brasanix.autogen.base.service.impl.helper;

import com.brasanix.autogen.base.db.constant.MusicInfoDBConstant;
import com.brasanix.autogen.base.model.MusicInfoModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicServiceImplHelper implements MusicInfoDBConstant {

	/**
	 * 转化音乐列表
	 */
	public static ArrayList<MusicInfoModel> convertMusic(String musicJsonDate){
		ArrayList<MusicInfoModel> musicList = new ArrayList<MusicInfoModel>();
		try {
			JSONObject jsonObject = new JSONObject(musicJsonDate);
			String basePath = jsonObject.optString("baseUrl");
			int totalNum = jsonObject.optInt("totalNum");
			JSONArray musicJsonArray = jsonObject.getJSONArray("list");
			MusicInfoModel musicInfoModel = null;
			JSONObject musicObject = null;
			// Each icon is joined to the response's baseUrl. Without a baseUrl, optString gives an
			// empty string, so the icon stays as sent.
			for (int i = 0, k = musicJsonArray.length(); i < k; i++) {
				musicObject = musicJsonArray.getJSONObject(i);
			    musicInfoModel = new MusicInfoModel();
				musicInfoModel.setId(musicObject.optLong("id"));
				musicInfoModel.setLink(musicObject.optString("link"));
				musicInfoModel.setTitle(musicObject.optString("title"));
				musicInfoModel.setIcon(basePath+musicObject.optString("icon"));
				musicInfoModel.setIsTop(musicObject.optInt("isTop"));
				musicInfoModel.setStatus(musicObject.optInt("status"));
				musicInfoModel.setDescription(musicObject.optString("description"));
				musicInfoModel.setTags(musicObject.optString("tags"));
				musicInfoModel.setIsFrom(musicObject.optString("from"));
				musicList.add(musicInfoModel);
			}
			// The total is stored on the first model only, and only when it is nonzero. A nonzero
			// total with an empty list makes get(0) throw, which the catch turns into a null
			// result.
			if (totalNum != 0) {
				musicList.get(0).setTotalNum(totalNum);
			}
		} catch (Exception e) {
			musicList = null;
			e.printStackTrace();
		}
		return musicList;
	}
	
	public static String getMusicDescription(String json) {
		String desc = "";
		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(json);
			// The description sits inside a bean object. If bean is missing, get throws
			// JSONException and the method returns an empty string.
			jsonObject = (JSONObject) jsonObject.get("bean");
			desc = jsonObject.optString("description");
		} catch (JSONException e) {
			desc = "";
		}
		return desc;
	}
}
