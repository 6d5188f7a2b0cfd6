/*
 * Builds WeiboModel objects from Weibo JSON, either a paged list via formWeiboModels or one post
 * via formWeiboDetail; both delegate field mapping to formWeiboModel. When an entry carries a
 * nested source object, it is attached as a second model whose id is the parent id plus "_s". Each
 * model keeps raw JSON text and the response's baseUrl, and failures yield null rather than a
 * partial result.
 */
package com.brasanix.autogen.base.service.impl.helper;

import com.brasanix.autogen.base.api.constant.BaseRestfulApiConstant;
import com.brasanix.autogen.base.api.constant.WeiboRestfulApiConstant;
import com.brasanix.autogen.base.model.WeiboModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboServiceImplHelper implements WeiboRestfulApiConstant,BaseRestfulApiConstant {

	public static List<WeiboModel> formWeiboModels(String rs) {
		List<WeiboModel> WeiboModelList = new ArrayList<WeiboModel>();
		try {// {"pageNum":1,"pageSize":5,"totalNum":5,"baseUrl":"","list":[{"id":"6020","name":"超级管理员","cateName":"","content":"skldfjas","photoUrl":"photo/d9b6ce1c6d614540a96467520fabaacb.jpg","status":"0","isTop":"0","weiboServerTime":"343816547","weiboName":"超级管理员"}, ...]}
			JSONObject jb = new JSONObject(rs);
			String baseURL = jb.optString("baseUrl");
			WeiboModel WeiboModel = null;
			JSONArray jsonArray = jb.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				WeiboModel = new WeiboModel();
				// {"id":"6020","name":"超级管理员","cateName":"","content":"skldfjas","photoUrl":"photo/d9b6ce1c6d614540a96467520fabaacb.jpg","status":"0","isTop":"0","weiboServerTime":"343816547","weiboName":"超级管理员"}
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				// baseUrl is copied into each entry before it is serialised below, so the stored
				// JSON text of each item carries the base URL too.
				jsonObj.put("baseUrl", baseURL);
				WeiboModel = formWeiboModel(jsonObj, baseURL);
				WeiboModel.setJsonContent(jsonObj.toString());

				JSONObject sourceJson = jsonObj.optJSONObject("source");
				if(sourceJson != null) {
					WeiboModel source = formWeiboModel(sourceJson, baseURL);
					source.setId(WeiboModel.getId() + "_s");
					WeiboModel.setSource(source);
				}
				WeiboModelList.add(WeiboModel);
			}
			
			// Only the first model carries the total; with an empty list get(0) throws, which the
			// broad catch turns into a null result, as it does for a missing totalNum.
			WeiboModelList.get(0).setTotalNum(jb.getInt("totalNum"));
		} catch (Exception e) {
			WeiboModelList = null;
		}
		return WeiboModelList;
	}

	public static WeiboModel formWeiboDetail(
			String rs) {
		WeiboModel weibo = null;
		try {
			JSONObject jb = new JSONObject(rs);
			String baseURL = jb.optString("baseUrl");
			
			weibo = formWeiboModel(jb, baseURL);
			// The detail model keeps the whole response text, whereas the list stores each entry's
			// own JSON.
			weibo.setJsonContent(rs);

			JSONObject sourceJson = jb.optJSONObject("source");
			if(sourceJson != null) {
				WeiboModel source = formWeiboModel(sourceJson, baseURL);
				source.setId(weibo.getId() + "_s");
				weibo.setSource(source);
			}
			
		} catch (JSONException e) {
			weibo = null;
			e.printStackTrace();
		}
		return weibo;
	}

	

	private static WeiboModel formWeiboModel(JSONObject jsonObj,
			String baseURL) {
		WeiboModel WeiboModel;
		WeiboModel = new WeiboModel();
		// optLong reads the id as a number and it is stored as text, so a missing or non-numeric
		// id becomes "0".
		WeiboModel.setId(jsonObj.optLong("id") + "");
		WeiboModel.setName(jsonObj.optString("name"));
		WeiboModel.setContent(jsonObj.optString("content"));
		WeiboModel.setWeiboServerTime(jsonObj
				.optString("weiboServerTime"));
		WeiboModel.setWeiboName(jsonObj.optString("weiboName"));
		WeiboModel.setBaseUrl(baseURL);
		WeiboModel.setPhotoUrl(jsonObj.optString("photoUrl"));
		return WeiboModel;
	}
}
