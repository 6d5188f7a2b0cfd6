/*
 * Loads module configuration and sub-navigation JSON from the server, from files in the app's
 * files/auto/configJson/ directory, or from the bundled asset config/modulesConfig.json, and
 * converts it through ConfigServiceImplHelper. The SharedPreferences file configVersions is shared
 * state: each conversion that parses data stores the version found in it, and each network request
 * sends the last stored version. Fetch methods return either raw JSON or a fixed code string.
 */
package com.brasanix.autogen.base.service.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.brasanix.android.utils.MCLibIOUtil;
import com.brasanix.autogen.base.api.ConfigRestfulApiRequester;
import com.brasanix.autogen.base.model.ImmutableModel;
import com.brasanix.autogen.base.model.SubNavModel;
import com.brasanix.autogen.base.service.ConfigService;
import com.brasanix.autogen.base.service.impl.helper.AutogenBaseJsonHelper;
import com.brasanix.autogen.base.service.impl.helper.ConfigServiceImplHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ConfigServiceImpl implements ConfigService {

	private Context ctx;

	public ConfigServiceImpl(Context context) {
		this.ctx = context;
	}

	@Override
	public String getConfigInfoFromInternet() {
		// The stored version is 0 until a conversion has saved one, and it is sent to the server
		// with the request.
		long configversions = getConfigVersions();

		// 获取联网config字符串
		String configJson = ConfigRestfulApiRequester.getConfigInfo(ctx,
				configversions);
       
		
		// The result code is read before the checks. A response that trims to "{}" becomes the
		// literal 04020002, and any other response whose code is not "1" becomes 04020005. Only a
		// "1" response comes back as raw JSON.
		String rs = AutogenBaseJsonHelper.formJsonRS(configJson);
		if (configJson.trim().equals("{}")) {
			configJson = "04020002";
		}else if (!rs.equals("1")) {
			configJson = "04020005";
		}	
		return  configJson;
	}

	@Override
	public String getSubNavInfoFromInternet() {
		// 获取本地二级配置版本号
		long secondMenuVersions = getSubNavVersions();

		// 获取联网subNav字符串
		String subNavInfoJson = ConfigRestfulApiRequester.getSubNav(ctx,
				secondMenuVersions);

		String rs = AutogenBaseJsonHelper.formJsonRS(subNavInfoJson);
		// Unlike the config fetch, this tests the parsed result code itself for 04020002 instead
		// of checking for an empty object.
		if (rs.equals("04020002")) {
			subNavInfoJson = "04020002";
		} else if (!rs.equals("1")) {
			subNavInfoJson = "04020005";
			
		}

		return subNavInfoJson;
	}

	@Override
	public ImmutableModel convertConfigInfoFromPhone(String fileName) {
		ImmutableModel immutableModel = null;

		// A missing file reads as "{}" and a read failure as an empty string. Only stored JSON
		// whose result code is "1" is converted; otherwise null is returned and the stored version
		// is left unchanged.
		String configJson = getInfoFromPhone(fileName);

		String rs = AutogenBaseJsonHelper.formJsonRS(configJson);
		if (rs.equals("1")) {
			immutableModel = ConfigServiceImplHelper.convertConfigJson(configJson);
			saveConfigVersions(immutableModel);			
		}
		return immutableModel;
	}

	@Override
	public ArrayList<SubNavModel> convertSubNavInfoFromPhone(String filename) {
		ArrayList<SubNavModel> subNavMenuModelList = null;

		String subNavJson = getInfoFromPhone(filename);

		String rs = AutogenBaseJsonHelper.formJsonRS(subNavJson);
		// Same gate as the config file: the result is null unless the stored JSON carries code
		// "1".
		if (rs.equals("1")) {
			subNavMenuModelList = ConfigServiceImplHelper.convertSubNavJson(subNavJson);
			saveSubNavVersions(subNavMenuModelList);	
		}

		return subNavMenuModelList;
	}

	@Override
	public ImmutableModel convertLocalConfigInfo(String fileName) {
		// 读取安装软件时自带的config配置文件,保存至本地
		String configJson = getModuleConfig();
		// The bundled copy is written out before converting, so later phone reads under the same
		// file name find it.
		saveConfigOrSubNavToPhone(fileName, configJson);

		//转换config配置信息
		ImmutableModel immutableModel = ConfigServiceImplHelper
				.convertConfigJson(configJson);
		
		//保存版本号至sharedPreferences
		saveConfigVersions(immutableModel);	
		
		return immutableModel;
	}

	/**
	 * Parses without checking a result code, so it expects the raw JSON from
	 * getConfigInfoFromInternet, not one of its code strings.
	 */
	@Override
	public ImmutableModel convertConfigJsonFromInternet(String configJson) {
		//转换config配置信息
		ImmutableModel immutableModel = ConfigServiceImplHelper
				.convertConfigJson(configJson);
		
		//保存版本号至sharedPreferences
		saveConfigVersions(immutableModel);
		
		return immutableModel;
	}

	@Override
	public ArrayList<SubNavModel> convertSubNavJsonFromInternet(String subNavJson) {
		ArrayList<SubNavModel> subNavMenuModelList = ConfigServiceImplHelper.convertSubNavJson(subNavJson);

		//保存版本号至sharedPreferences
		saveSubNavVersions(subNavMenuModelList);
		
		return subNavMenuModelList;
	}

	@Override
	public boolean isExistCofnigJsonFromPhone() {
		// Checks the fixed name moduleconfig.txt, so it only reflects saves made under that file
		// name.
		String filePath = ctx.getFilesDir().getAbsolutePath()
				+ MCLibIOUtil.FS + "auto" + MCLibIOUtil.FS
				+ "configJson/";
		File configFile = new File(filePath + "moduleconfig.txt");
		
		return configFile.exists();
	}

	@Override
	public boolean isExistSubNavJsonFromPhone() {
		String filePath = ctx.getFilesDir().getAbsolutePath()
				+ MCLibIOUtil.FS + "auto" + MCLibIOUtil.FS
				+ "configJson/";
		File subFile = new File(filePath + "secondmenuconfig.txt");
		return subFile.exists();
	}
	// =================================================================
	/**
	 * 获取本地保存的config版本号
	 */
	private long getConfigVersions() {
		long configversions = 0;
		
		// Mode 0 is MODE_PRIVATE. Both version keys live in this one file, and getLong returns 0
		// for a key never written.
		SharedPreferences sp = ctx.getSharedPreferences("configVersions", 0);
		configversions = sp.getLong("modulesConfigVersions", 0);

		return configversions;
	}

	/**
	 * 获取本地保存的二级导航版本号
	 */
	private long getSubNavVersions() {
		long secondMenuVersions = 0;
		
		// 获取本地二级配置版本号
		SharedPreferences sp2 = ctx.getSharedPreferences("configVersions", 0);

		secondMenuVersions = sp2.getLong("secondMenuVersions", 0);

		return secondMenuVersions;
	}
	
	/**
	 * 保存config或subnav的json至本地手机
	 */
	@Override
	public void saveConfigOrSubNavToPhone(String filename, String configJson) {
		// The old file is removed first; if the write below then fails, the exception is dropped
		// and no file remains under that name.
		deleteJsonFile(filename);
		
		FileWriter fw = null;
		String filePath = ctx.getFilesDir().getAbsolutePath()
				+ MCLibIOUtil.FS + "auto" + MCLibIOUtil.FS
				+ "configJson/";
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		try {
			// FileWriter encodes with the platform default charset, the same charset
			// getInfoFromPhone uses when decoding.
			fw = new FileWriter(filePath + filename);
			fw.write(configJson);
		} catch (Exception e) {
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 从本地手机读取configjson
	 */
	private String getInfoFromPhone(String filename) { // 从本机文件读取
        
		String filePath = ctx.getFilesDir().getAbsolutePath()
				+ MCLibIOUtil.FS + "auto" + MCLibIOUtil.FS
				+ "configJson/";

		// The string stays empty if reading throws, so a failure and an empty file return the same
		// value.
		String json = "";
		try {
			File file = new File(filePath + filename);
			if (file!=null&&file.exists()) {
				FileInputStream in = new FileInputStream(file);
				ByteArrayOutputStream dataOut = new ByteArrayOutputStream();
				byte[] temp = new byte[1024];
				int size = 0;
				while ((size = in.read(temp)) != -1) {
					dataOut.write(temp, 0, size);
				}
				json = dataOut.toString();
				dataOut.close();
				in.close();

			} else {
				json = "{}";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 从assets中读取moduleconfig
	 */
	private String getModuleConfig() {
		String my_setting = null;
		AssetManager am = ctx.getAssets();
		InputStream is = null;
		try {
			is = am.open("config/modulesConfig.json");

			// The buffer is sized from available(), and the string is rebuilt from that buffer on
			// each read. If the asset cannot be opened, the method returns null.
			byte[] buffer = new byte[is.available()];
			while (is.read(buffer) != -1) {
				my_setting = new String(buffer);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return my_setting;
	}
	
	// 删除旧的config/menu文本
	private void deleteJsonFile(String filename) {
		String filePath = ctx.getFilesDir().getAbsolutePath()
				+ MCLibIOUtil.FS + "auto" + MCLibIOUtil.FS
				+ "configJson/";
		File newFile = new File(filePath + filename);

		if (newFile!=null&&newFile.exists()) {
			newFile.delete();
		}
	}
	
	/**
	 * 保存configversions至SharedPreferences
	 */
	private void saveConfigVersions(ImmutableModel immutableModel) {
		SharedPreferences sp = ctx.getSharedPreferences("configVersions", 0);
		SharedPreferences.Editor edit = sp.edit();
		// commit writes synchronously, so the version is stored before the next network request
		// reads it.
		edit.putLong("modulesConfigVersions", immutableModel.getConfigversions());
		edit.commit();
	}

	/**
	 * 保存subnavversions至SharedPreferences
	 */
	private void saveSubNavVersions(ArrayList<SubNavModel> subNavMenuModelList) {
		SharedPreferences sp = ctx.getSharedPreferences("configVersions", 0);
		SharedPreferences.Editor edit = sp.edit();
		// Only the first element's version is stored, so the list must be non-empty; an empty list
		// throws IndexOutOfBoundsException here.
		edit.putLong("secondMenuVersions", subNavMenuModelList.get(0).getSubNavVersions());
		edit.commit();
	}
}
