/*
 * Converts video JSON from the server: convertVideoInfo turns the list array into VideoInfoModel
 * objects, prefixing each icon with the response's baseUrl and putting the total count on the
 * first model, and getVideoDescription pulls the description out of a detail response's bean
 * object. Parse failures give null from the first method and an empty string from the second.
 */
package com.brasanix.autogen.base.service.impl.helper;

import com.brasanix.autogen.base.db.constant.VideoDBConstant;
import com.brasanix.autogen.base.model.VideoInfoModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoServiceImplHelper  implements VideoDBConstant{

	/*{"baseUrl":"",
	"list":
		[{"description":"","icon":"photo/a71b3e7fddac470f95ee139f4d2b92fb.jpg",
			"id":"30","isTop":"0","link":"",
			"status":"1","title":"视频"}],
	"status":0,
	"totalNum":"1"}
	 
	*/
	public static  ArrayList<VideoInfoModel> convertVideoInfo(String videoJson){
		ArrayList<VideoInfoModel> videoList = new ArrayList<VideoInfoModel>();
		try {
			JSONObject jsonObject = new JSONObject(videoJson);
			// getString makes baseUrl required: without it the whole conversion returns null, even
			// if the list is present.
			String basePath = jsonObject.getString("baseUrl");
			int totalNum = jsonObject.getInt("totalNum");
			JSONArray  videoJsonArray = jsonObject.getJSONArray("list");
			int size = videoJsonArray.length();
			JSONObject videoObject;
			for(int i = 0 ; i <size ; i++){
				videoObject = videoJsonArray.getJSONObject(i);
				VideoInfoModel videoInfoModel = new VideoInfoModel();
				videoInfoModel.setDescription(videoObject.optString("description"));
				// The icon is appended directly to basePath, with no separator added between them.
				videoInfoModel.setIcon(basePath+videoObject.optString("icon"));
				videoInfoModel.setId(videoObject.optLong("id"));
				videoInfoModel.setIsTop(videoObject.optInt("isTop"));
				videoInfoModel.setLink(videoObject.optString("link"));
				videoInfoModel.setStatus(videoObject.optInt("status"));
				videoInfoModel.setTitle(videoObject.optString("title"));
				videoInfoModel.setTags(videoObject.optString("tags"));
				videoInfoModel.setIsFrom(videoObject.optString("from"));
				videoList.add(videoInfoModel);
			}
			// totalNum lives only on element 0; an empty list leaves totalNum unrecorded.
			if(totalNum !=0 && !videoList.isEmpty()){
				videoList.get(0).setTotalNum(totalNum);
			}
			

		} catch (JSONException e) {
			videoList = null;
			e.printStackTrace();
		}
		return videoList;
	}

	public static String getVideoDescription(String json) {
		String ret = "";
		try {
			JSONObject jb = new JSONObject(json);
			// A missing bean key throws JSONException, which is swallowed, so the method returns
			// the empty string set above.
			JSONObject bean = (JSONObject) jb.get("bean");
			ret = bean.optString("description");
		} catch (JSONException e) {
		}
		
		return ret;
		
	}
}
