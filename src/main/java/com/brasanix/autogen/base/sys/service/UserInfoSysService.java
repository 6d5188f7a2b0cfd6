/*
 * Android service that, when started, signs the user in on a background thread: a saved login user
 * is logged in again with the stored nickname and password, and otherwise a new account is
 * auto-registered. Either path calls onAppLaunched only after success, with Mobclick events
 * marking the start and success of registration.
 */
package com.brasanix.autogen.base.sys.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.os.service.helper.MCLibDeveloperServiceHelper;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.autogen.R;
import com.mobclick.android.MobclickAgent;

public class UserInfoSysService extends Service{

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		new Thread(){
			public void run() {
				MCLibUserInfoService uis = new MCLibUserInfoServiceImpl(UserInfoSysService.this);
				MCLibUserInfo loginUserInfo = uis.getLoginUser();
				if (loginUserInfo != null) {
					doUserLogin(loginUserInfo.getNickName(), loginUserInfo.getPassword(), true,
							true);
				} else {
					doUserAutoReg();
				}
			};
		}.start();
		
		
	}
	
	
	private void doUserLogin(String userNameOrEmail, String pwd, boolean isSavePwd,
			boolean isAutoLogin) {
		MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(this);
		String userName = null;
		// An identifier containing @ is sent as the email with name "-1"; any other is sent as the
		// name with email "-1".
		if (userNameOrEmail.indexOf("@") > -1) {
			userName = "-1";
		} else {
			userName = userNameOrEmail;
		}
		String result = userInfoService.doLogin(-1, userName, userNameOrEmail.indexOf("@")==-1?"-1":userNameOrEmail,
				pwd, isSavePwd, isAutoLogin, "false");
		if (result.equals("rs_succ")) {
			MCLibDeveloperServiceHelper.onAppLaunched(R.raw.mc_lib_msg, this);
		}
	}
	 private void doUserAutoReg(){
	    MobclickAgent.onEvent(this,"beginRegister");
		// The app key is set from resources before regUser runs.
		MCLibDeveloperServiceHelper.updateAppKey(getString(R.string.mc_lib_bp_app_key), this);
		 MCLibUserInfoService userInfoService =new MCLibUserInfoServiceImpl(this);
		  MCLibUserInfo  user = userInfoService.regUser();
		  // Only a positive uid counts as a registration; otherwise the service does nothing more.
		  if(user.getUid()>0){
			  MobclickAgent.onEvent(this,"registerSuccess");
			  MCLibDeveloperServiceHelper.onAppLaunched(R.raw.mc_lib_msg, this);
		  }
	 }
}
