/*
 * Turns the app configuration JSON and the sub-navigation JSON into model objects.
 * convertConfigJson reads the app-level fields and then each module, passing each module's
 * attribute object to convertAttribute and its bindingInfos array to convertBindingInfo.
 * convertSubNavJson builds one SubNavModel per parent module, each with its list of second-level
 * entries. Both public methods return a non-null result even when parsing fails, so callers may
 * get partly filled models rather than null.
 */
package com.brasanix.autogen.base.service.impl.helper;

import com.brasanix.autogen.base.db.constant.ImmutableDBConstant;
import com.brasanix.autogen.base.db.constant.ModuleDBConstant;
import com.brasanix.autogen.base.model.ImmutableModel;
import com.brasanix.autogen.base.model.SubNavInfoModel;
import com.brasanix.autogen.base.model.SubNavModel;
import com.brasanix.autogen.base.model.config.BindingInfoModel;
import com.brasanix.autogen.base.model.config.ModuleAttributeModel;
import com.brasanix.autogen.base.model.config.ModuleModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigServiceImplHelper implements ModuleDBConstant,
		ImmutableDBConstant {
	/**
	 * 转化配置信息
	 */
	public static ImmutableModel convertConfigJson(String configJson) {
		// Created outside the try so that a JSONException still returns a model, holding whichever
		// fields were set before the failure.
		ImmutableModel immutableModel = new ImmutableModel();
		try {
			ArrayList<ModuleModel> moduleModelList = new ArrayList<ModuleModel>();
			JSONObject jsonObject = new JSONObject(configJson);
			// 获取Immutable 对象
			immutableModel.setId(jsonObject.optInt("id"));
			immutableModel.setAppIcon(jsonObject.optString("appIcon"));
			immutableModel.setAppKey(jsonObject.optString("appKey"));
			immutableModel.setAppName(jsonObject.optString("appname"));
			immutableModel.setDeveloperId(jsonObject.optInt("developerId"));
			immutableModel.setConfigversions(jsonObject
					.optLong("configVersions"));
			JSONObject category = jsonObject.optJSONObject("category");
			immutableModel.setCategoryId(category.optInt("id"));
			immutableModel.setCategoryName(category.optString("name"));
			immutableModel.setAppId(jsonObject.optInt("appId"));

			// 获取modules数据
			JSONArray modules = jsonObject.optJSONArray("modules");
			// A missing modules array counts as zero modules; the null check sits in the loop
			// condition.
			for (int i = 0; modules != null && i < modules.length(); i++) {
				ModuleModel moduleModel = new ModuleModel();
				JSONObject moduleObject = modules.getJSONObject(i);
				// Unlike the app fields, id, typeId, attribute and bindingInfos are required. If
				// one is missing, the call throws and ends the loop, and the modules parsed so far
				// are dropped, because the list is attached only after the loop.
				moduleModel.setId(moduleObject.getLong("id"));
				moduleModel.setTypeId(moduleObject.getInt("typeId"));
				JSONObject moduleAttribute = moduleObject
						.getJSONObject("attribute");
				moduleModel.setModuleAttributeModel(convertAttribute(moduleAttribute));
				JSONArray moduleBbindingInfos = moduleObject
						.getJSONArray("bindingInfos");
				moduleModel.setBindingInfoList(convertBindingInfo(moduleBbindingInfos));
				moduleModelList.add(moduleModel);
			}
			immutableModel.setModuleModelList(moduleModelList);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return immutableModel;
	}

	/**
	 * 转化ModuleAttributeModel
	 */
	private static ModuleAttributeModel convertAttribute(JSONObject attribute) {
		// Every attribute is read with optString, so missing keys become empty strings and nothing
		// here throws JSONException; the attribute object itself must be non-null.
		ModuleAttributeModel moduleAttributeModel = new ModuleAttributeModel();
		moduleAttributeModel.setAddress(attribute
				.optString("address"));
		moduleAttributeModel.setAddressClick(attribute
				.optString("addressClick"));
		moduleAttributeModel.setBgImage(attribute
				.optString("bgImage"));
		moduleAttributeModel.setContent(attribute
				.optString("content"));
		moduleAttributeModel.setEmail(attribute
				.optString("email"));
		moduleAttributeModel.setEmailClick(attribute
				.optString("emailClick"));
		moduleAttributeModel.setFollowButton(attribute
				.optString("followButton"));
		moduleAttributeModel.setHtml(attribute
				.optString("html"));
		moduleAttributeModel.setQRCode(attribute
				.optString("QRCode"));
		moduleAttributeModel.setSocialId(attribute
				.optString("socialId"));
		moduleAttributeModel
				.setTel(attribute.optString("tel"));
		moduleAttributeModel.setTelClick(attribute
				.optString("telClick"));
		moduleAttributeModel.setTitle(attribute
				.optString("title"));
		return moduleAttributeModel;
	}

	private static ArrayList<BindingInfoModel> convertBindingInfo(
			JSONArray moduleBindingInfos) {
		ArrayList<BindingInfoModel> bindingInfoList = new ArrayList<BindingInfoModel>();
		// The try is inside the loop, so one bad binding entry is skipped and the rest are still
		// added. The array itself must be non-null, which the caller's getJSONArray ensures.
		for (int i = 0; i < moduleBindingInfos.length(); i++) {
			try {
				BindingInfoModel bindingInfoModel = new BindingInfoModel();
				JSONObject bindingInfoJsonObject = moduleBindingInfos
						.getJSONObject(i);
				bindingInfoModel.setSnsName(bindingInfoJsonObject
						.optString("snsName"));
				bindingInfoModel.setSnsURL(bindingInfoJsonObject
						.optString("snsURL"));
				bindingInfoList.add(bindingInfoModel);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bindingInfoList;
	}
	
	/**
	 * 转化二级导航模块
	 */
	public static ArrayList<SubNavModel> convertSubNavJson(String subNavJson) {
		ArrayList<SubNavModel> subNavMenuModelList = new ArrayList<SubNavModel>();
		try {
			JSONObject moduleJsonObject = new JSONObject(subNavJson);
			JSONArray moduleList = moduleJsonObject.getJSONArray("dataList");
			// A single version value from currentVersionId is copied onto every SubNavModel; it is
			// 0 when absent.
			long subNavVersions = moduleJsonObject.optLong("currentVersionId");
			for (int i = 0; i < moduleList.length(); i++) {
				JSONObject o = moduleList.getJSONObject(i);
				SubNavModel subNavMenuModel = new SubNavModel();
				subNavMenuModel.setSubNavVersions(subNavVersions);
				subNavMenuModel.setParentModelId(o.getInt("moduleId"));
				JSONArray secondmodule = o.getJSONArray("list");
				ArrayList<SubNavInfoModel> subNavMenuInfoList = new ArrayList<SubNavInfoModel>();
				// Each second-level entry needs an integer id and a string name. A failure
				// anywhere stops parsing, and the catch then returns only the models finished
				// before it, so the result can be a partial list.
				for (int j = 0; j < secondmodule.length(); j++) {
					JSONObject m = secondmodule.getJSONObject(j);
					SubNavInfoModel subNavMenuInfoModel = new SubNavInfoModel();
					subNavMenuInfoModel.setId(m.getInt("id"));
					subNavMenuInfoModel.setName(m.getString("name"));
					subNavMenuInfoList.add(subNavMenuInfoModel);
				}
				subNavMenuModel.setSecondMenuInfoModelList(subNavMenuInfoList);
				subNavMenuModelList.add(subNavMenuModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subNavMenuModelList;
	}
}
