/*
 * Builds one BulletinModel from a bulletin JSON object, reading the ids of the bulletin and its
 * neighbours plus its text fields.
 */
package com.brasanix.autogen.base.service.impl.helper;

import com.brasanix.autogen.base.api.constant.BulletinRestfulApiConstant;
import com.brasanix.autogen.base.model.BulletinModel;

import org.json.JSONException;
import org.json.JSONObject;

public class BulletinServiceImplHelper implements BulletinRestfulApiConstant{
  
	public static BulletinModel formBulletinModel(String jsonStr){
		BulletinModel bulletinModel = null;
		try {
			// The model is created before parsing so the catch can clear it. Only text that is not
			// a JSON object yields null, because the opt getters fill missing keys with 0 or an
			// empty string.
			bulletinModel = new BulletinModel();

			JSONObject jsonObj = new JSONObject(jsonStr);
			bulletinModel.setId(jsonObj.optInt("id"));
			bulletinModel.setPreviousId(jsonObj.optInt("previous"));
			bulletinModel.setNextId(jsonObj.optInt("next"));
			bulletinModel.setTitle(jsonObj.optString("title"));
			bulletinModel.setContent(jsonObj.optString("content"));
			bulletinModel.setCreateTime(jsonObj.optString("createTime"));
			bulletinModel.setShareUrl(jsonObj.optString("shareUrl"));
		} catch (JSONException e) {
			bulletinModel = null;
		} 
		
		return bulletinModel;
	}
	
	
}
