/*
 * Declares how configuration and sub-navigation JSON is fetched as strings, stored on the device
 * under a file name, and converted into an ImmutableModel or a SubNavModel list. The JSON can come
 * from a stored file, from a bundled copy, or from a string already fetched, and existence checks
 * report whether stored copies are present.
 */
package com.brasanix.autogen.base.service;

import com.brasanix.autogen.base.model.ImmutableModel;
import com.brasanix.autogen.base.model.SubNavModel;

import java.util.ArrayList;

public interface ConfigService {

	public String getConfigInfoFromInternet();

	public String getSubNavInfoFromInternet();

	public void saveConfigOrSubNavToPhone(String fileName, String sourceJson);

	public ImmutableModel convertConfigInfoFromPhone(String fileName);

	public ArrayList<SubNavModel> convertSubNavInfoFromPhone(String fileName);
	
	//读取软件安装时自带config的配置文件
	public ImmutableModel convertLocalConfigInfo(String fileName);
	
	//转换从服务器读取的configjson信息
	public ImmutableModel convertConfigJsonFromInternet(String configJson);
	
	//转换从服务器读取的subNavjson信息
	public ArrayList<SubNavModel> convertSubNavJsonFromInternet(String subNavJson);
	
	//判断手机本地是否存在config配置文件
	public boolean isExistCofnigJsonFromPhone();
	
	//判断手机本地是否存在subnav配置文件
	public boolean isExistSubNavJsonFromPhone();
}
