/*
 * Android service that, when started, fetches the module config and the sub-navigation config on
 * two parallel threads. It applies what it receives to the application object, writes the raw JSON
 * to local files and sends a configUpdate broadcast. The shared flags isConfigUpdate,
 * isSubNavUpdate and isConfigNoData let whichever thread finishes second see what the other got,
 * so config and sub-menus are saved and announced together when both arrive.
 */
package com.brasanix.autogen.base.sys.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.model.ImmutableModel;
import com.brasanix.autogen.base.model.SubNavModel;
import com.brasanix.autogen.base.service.ConfigService;
import com.brasanix.autogen.base.service.impl.ConfigServiceImpl;

import java.util.ArrayList;

public class UpdateInfoService extends Service {

	/**
	 * Set by the config thread once new config was saved, and consumed by the sub-nav thread so
	 * that a later sub-nav result saves both again.
	 */
	private boolean isConfigUpdate = false;
	private boolean isSubNavUpdate = false;
	/**
	 * Set when the config request returns the first listed code, telling a later sub-nav result to
	 * save and broadcast on its own.
	 */
	private boolean isConfigNoData = false;
	private AutoGenApplication application;
	private String configJson;
	private String subNavJson;
	private ConfigService configService;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	public void onStart(Intent intent, int startId){
		super.onStart(intent, startId);
		
		application = (AutoGenApplication) getApplication();
		// Both are assigned before the threads start, because both threads read application and
		// configService.
		configService = new ConfigServiceImpl(this);
		updateConfigAndSubNavFromNetWork();
	}

	private void updateConfigAndSubNavFromNetWork() {
		
		new Thread(new UpdateConfigInfoRunnable()).start();
		new Thread(new UpdateSubNavInfoRunnable()).start();
	}
	
	
	
	private void broadcastConfigUpdate(){
		// The action is the package name with configUpdate appended directly, so receivers must
		// register that exact string.
		Intent intent = new Intent(getPackageName()+"configUpdate");
		sendBroadcast(intent);
	}
	
	
	//隐含条件  isSubNavUpdate = true;
	private void saveSubNavInfo(){
		isSubNavUpdate = false;
		ArrayList<SubNavModel> subNavMenuModelList = configService.convertSubNavJsonFromInternet(subNavJson);
		// An empty or unparsable sub-nav list leaves the application's menus unchanged, but the
		// raw JSON is still written to disk.
		if(subNavMenuModelList != null &&  subNavMenuModelList.size() != 0){
			application.setSubNavMenuModelList(subNavMenuModelList);
		}
		configService.saveConfigOrSubNavToPhone("secondmenuconfig.txt", subNavJson);

	}
	
	
	//隐含条件  isConfigUpdate = true;
	private void saveConfigInfo(){
		ImmutableModel immutableModel = configService.convertConfigJsonFromInternet(configJson);
		
		// A model with id 0 is treated as no config and is not applied, though the JSON is saved
		// regardless.
		if(immutableModel !=null && immutableModel.getId() != 0){
			application.setImmutableModel(immutableModel);
			application.setModuleModelList(immutableModel.getModuleModelList());
		}
		configService.saveConfigOrSubNavToPhone("moduleconfig.txt", configJson);

	}
	
	
	
	private class UpdateConfigInfoRunnable implements Runnable{
		@Override
		public void run() {
			String result = configService.getConfigInfoFromInternet();
			
			if(result.equals("04020002")){
				isConfigNoData = true;
				// The sub-menus came back first with something new: save them and broadcast here.
				if(isSubNavUpdate){
					isConfigNoData = false;
					saveSubNavInfo();
					broadcastConfigUpdate();
				}
			}else if(!result.equals("04020002") && !result.equals("04020005")){
				configJson = result;
				isConfigUpdate = true;
				saveConfigInfo();
				// The sub-menus came back first with something new: save them with the config and
				// broadcast.
				if(isSubNavUpdate){
					isConfigUpdate = false;
					saveSubNavInfo();
					broadcastConfigUpdate();
				}else{
					// The sub-menus brought nothing new or are not back yet: broadcast the config now; if
					// they bring something later, their thread saves both again and broadcasts.
					broadcastConfigUpdate();
				}
				
			}else{
				isConfigUpdate = false;
			}
		
		}
		
	}
	
	
	private class UpdateSubNavInfoRunnable implements Runnable{
		@Override
		public void run() {
			String result = configService.getSubNavInfoFromInternet();
			
			if(result.equals("04020002")|| result.equals("04020005")){
				isSubNavUpdate = false;
			}else{
				isSubNavUpdate = true;
				subNavJson = result;
				if(isConfigNoData){
					isConfigNoData = false;
					saveSubNavInfo();
					broadcastConfigUpdate();
				}
				if(isConfigUpdate){
					isConfigUpdate = false;
					saveConfigInfo();
					saveSubNavInfo();
					broadcastConfigUpdate();
				}
			}
		
		}
		
	}

}
