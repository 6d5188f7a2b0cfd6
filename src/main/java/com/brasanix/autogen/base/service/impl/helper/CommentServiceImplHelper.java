/*
 * Parses comment list responses, and reads whether a comment action succeeded.
 */
package com.brasanix.autogen.base.service.impl.helper;

import com.brasanix.autogen.base.api.constant.BaseRestfulApiConstant;
import com.brasanix.autogen.base.api.constant.CommentRestfulApiConstant;
import com.brasanix.autogen.base.model.CommentModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentServiceImplHelper implements CommentRestfulApiConstant,BaseRestfulApiConstant {

	public static List<CommentModel> formCommentModels(String rs) {
		List<CommentModel> commentModelList = new ArrayList<CommentModel>();
		try {

			JSONObject jb = new JSONObject(rs);
			JSONArray jsonArray = jb.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				CommentModel model = new CommentModel();

				// An element that is not an object throws ClassCastException, and the broad catch
				// turns that into a null result.
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				model.setId(jsonObj.optLong("id"));
				model.setType(jsonObj.optString("type"));
				model.setContent(jsonObj.optString("content"));
				model.setTime(jsonObj.optString("time"));
				model.setUserName(jsonObj.optString("userName"));
				commentModelList.add(model);
			}
			// The total count is stored on the first model only. An empty list makes get(0) throw,
			// and a missing totalNum throws too, so either case returns null instead of a list.
			commentModelList.get(0).setTotalNum(jb.getInt("totalNum"));
		} catch (Exception e) {
			commentModelList = null;
		}
		return commentModelList;
	}
	
	public static boolean formCommentRS(String rs) {
		int r = 0;
		try {
			JSONObject jb = new JSONObject(rs);
			// Only an rs equal to 1 counts as success; a missing rs or unparseable text leaves 0
			// and gives false.
			r = jb.optInt("rs");
		} catch (JSONException e) {
		}
		return (r == 1);
	}
}
