/*
 * Parses a JSON search response into a list of SearchInfoModel objects, one per entry of the
 * searchResult array, copying each entry's fields into the model and deriving module and type ids
 * from its moduleid value through ModuleKeyUtil. The overall total is attached only to the first
 * model, so callers read it from index 0. Any JSON parse failure makes the method return null
 * instead of a list.
 */
package com.brasanix.autogen.base.service.impl.helper;

import com.brasanix.autogen.base.db.constant.SearchDBConstant;
import com.brasanix.autogen.base.model.SearchInfoModel;
import com.brasanix.autogen.util.ModuleKeyUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchServiceImplHelper implements SearchDBConstant{


	/*{"total":"240","currentpage":"1","page":"5","pagesize":"5","status":0,"searchResult":[{"contentid":"9","weibo_business_id":"7128","icon":"user_email.png","weibo_name":"超级管理员","weibo_server_time":"1341975705","contentType":"1","id":"7157","from":"","name":"超级管理","isTop":"false","pubdate":"1341975701","photourlSmall":"/projects/MC_SYSTEM/res/upload/p1/b01822106.png","photourlMiddle":"/projects/MC_SYSTEM/res/upload/m1/a440108979.png","photourlBig":"/projects/MC_SYSTEM/res/upload/b1/a1582970179.png","status":"1","yingyong_weibo_server_time":"1341975705","yinyong_name":"超级管系","link":"7128","photourl":"photo/52d7bd730ed748ec9656b1a7be7f3088.jpg"}
	]
	 
        }
	*/
	public static  ArrayList<SearchInfoModel> getSearchInfoList(String searchInfoJson){
		// An empty searchResult array yields an empty list rather than null; null marks only a
		// JSON failure.
		ArrayList<SearchInfoModel> searchInfoList = new ArrayList<SearchInfoModel>();
		try {
			JSONObject jsonObject = new JSONObject(searchInfoJson);
			// getInt accepts a quoted number such as "240", as in the sample, but a missing or
			// non-numeric total throws and the whole call returns null.
			int totalNum = jsonObject.getInt("total");
			JSONArray  searchInfoJsonArray = jsonObject.getJSONArray("searchResult");
			int size = searchInfoJsonArray.length();
			JSONObject searchObject;
			for(int i = 0 ; i <size ; i++){
				searchObject = searchInfoJsonArray.getJSONObject(i);
				SearchInfoModel searchInfoModel = new SearchInfoModel();
				// Entries use opt getters, so a missing or mistyped field becomes 0 or an empty
				// string rather than aborting the parse of the list.
				searchInfoModel.setContentid(searchObject.optLong("contentid"));
				searchInfoModel.setFrom(searchObject.optString("from"));
				searchInfoModel.setIcon(searchObject.optString("icon"));
				searchInfoModel.setId(searchObject.optInt("id"));
				searchInfoModel.setIstop(searchObject.optString("istop"));
				searchInfoModel.setLink(searchObject.optString("link"));
				searchInfoModel.setName(searchObject.optString("name"));
				searchInfoModel.setPhotourl(searchObject.optString("photourl"));
				searchInfoModel.setPubdate(searchObject.optString("pubdate"));
				searchInfoModel.setStatus(searchObject.optInt("status"));
				searchInfoModel.setWeibo_name(searchObject.optString("weibo_name"));
				searchInfoModel.setWeibo_server_time(searchObject.optString("weibo_server_time"));
				searchInfoModel.setYingyong_weibo_server_time(searchObject.optString("yingyong_weibo_server_time"));
				searchInfoModel.setYinyong_content(searchObject.optString("yinyong_content"));
				searchInfoModel.setYinyong_name(searchObject.optString("yinyong_name"));
				searchInfoModel.setYinyong_photourl(searchObject.optString("yinyong_photourl"));
				searchInfoModel.setItemName(searchObject.optString("albumname"));
				searchInfoModel.setUpname(searchObject.optString("upname"));
				// The single moduleid value feeds both the module id and the type id; a missing
				// moduleid is read as 0 and passed on as such.
				long moduleId = searchObject.optLong("moduleid");
				searchInfoModel.setModuleId(ModuleKeyUtil.getModuleId(moduleId));
				int  typeId = ModuleKeyUtil.getTypeId(moduleId);
				searchInfoModel.setTypeId(typeId);
				searchInfoList.add(searchInfoModel);
			}
			// The total count is stored only on the first element; an empty result leaves the
			// total unrecorded.
			if(totalNum !=0 && !searchInfoList.isEmpty()){
				searchInfoList.get(0).setTotalNum(totalNum);
			}
			

		} catch (JSONException e) {
			// Items parsed before the failure are discarded along with the list.
			searchInfoList = null;
			e.printStackTrace();
		}
		return searchInfoList;
	}
	
	
	
	

}
