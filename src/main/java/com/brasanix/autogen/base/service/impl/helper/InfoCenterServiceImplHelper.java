/*
 * Parses info-center list and detail responses into InfoCenterModel objects; both methods return
 * null when the response does not have the expected shape.
 */
package com.brasanix.autogen.base.service.impl.helper;

import com.brasanix.autogen.base.api.constant.BaseRestfulApiConstant;
import com.brasanix.autogen.base.api.constant.InfoCenterRestfulApiConstant;
import com.brasanix.autogen.base.model.InfoCenterDescriptionModel;
import com.brasanix.autogen.base.model.InfoCenterModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoCenterServiceImplHelper implements InfoCenterRestfulApiConstant,BaseRestfulApiConstant{

	public static List<InfoCenterModel> formInfoCenterModels(String rs) {
		List<InfoCenterModel> infoCenterModelList = new ArrayList<InfoCenterModel>();
		try {
			
			JSONObject jb = new JSONObject(rs);
			// A missing list, an element that is not an object, an empty list (through get(0)) or
			// a missing totalNum all throw and are caught, so the method returns null.
			JSONArray jsonArray = jb.getJSONArray("list");
			// The response-level baseUrl is copied unchanged onto each model rather than joined to
			// any field.
			String baseURL = jb.optString("baseUrl");
			for (int i = 0; i < jsonArray.length(); i++) {
				InfoCenterModel model = new InfoCenterModel();

				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				model.setId(jsonObj.optLong("id"));
				model.setTitle(jsonObj.optString("title"));
				model.setPubDate(jsonObj.optString("pubDate"));
				model.setFrom(jsonObj.optString("from"));
				model.setBaseUrl(baseURL);
				model.setIcon(jsonObj.optString("icon"));
				model.setIsTop(jsonObj.optInt("isTop"));
				infoCenterModelList.add(model);
			}
			infoCenterModelList.get(0).setTotalNum(jb.getInt("totalNum"));
		} catch (Exception e) {
			infoCenterModelList = null;
		}
		return infoCenterModelList;
	}
	
	public static InfoCenterModel formInfoCenterDetail(String rs){
		InfoCenterModel model = new InfoCenterModel();
		try{
			JSONObject jb=new JSONObject(rs);
			model.setId(jb.optLong("id"));
			model.setTitle(jb.optString("title"));
			model.setPubDate(jb.optString("pubDate"));
			model.setLink(jb.optString("link"));
			model.setTags(jb.optString("tags"));
			model.setIsTop(jb.optInt("isTop"));
			model.setFrom(jb.optString("from"));
			model.setBaseUrl(jb.optString("baseUrl"));
			// A missing description array leaves jarray null, so the length call in the loop
			// throws inside the try and the whole detail becomes null.
			JSONArray jarray = jb.optJSONArray("description");
			List<InfoCenterDescriptionModel> descriptionList = new ArrayList<InfoCenterDescriptionModel>();
			for(int i=0;i<jarray.length();i++){
				InfoCenterDescriptionModel ds = new InfoCenterDescriptionModel();
				JSONObject jsonObj=(JSONObject) jarray.get(i);
				ds.setType(jsonObj.getInt("type"));
				// Type 0 keeps infor as plain text, while type 1 puts the detail's baseUrl in
				// front, so base/ with a.jpg gives base/a.jpg. Entries of any other type are added
				// with no infor set.
				if(ds.getType() == 0){
					ds.setInfor(jsonObj.getString("infor"));
				}else if(ds.getType() == 1){
					ds.setInfor(model.getBaseUrl()+ jsonObj.getString("infor"));
				}
				descriptionList.add(ds);
			}
			model.setDescriptionList(descriptionList);
		}catch(Exception e){
			model = null;
		}
		return model;
	}
}
