/*
 * Gates navigation on the user's state: it returns true only when the local store reports a
 * logged-in user whose modify flag is 1; otherwise it shows an AutoRegLoginDialog for the target
 * activity class and returns false.
 */
package com.brasanix.autogen.base.sys.service;

import android.app.Activity;
import android.content.Context;

import com.brasanix.android.db.UserMagicActionDictDBUtil;
import com.brasanix.autogen.R;
import com.brasanix.autogen.user.ui.dialog.AutoRegLoginDialog;

public class UserInfoInterceptor {
	
	public static boolean doInterceptor(Context context,Class<?> gotoActicityClass){
			
			UserMagicActionDictDBUtil userMagicActionDictDBUtil = UserMagicActionDictDBUtil.getInstance(context);
			boolean isLogin = userMagicActionDictDBUtil.isUserLoginMC();
			int isModify = userMagicActionDictDBUtil.isUserModifyMc();
			if(isLogin){
				if(isModify == 1){
					return true;
				}else{
					// context must be an Activity here, because the dialog constructor takes one.
					AutoRegLoginDialog dialog = new AutoRegLoginDialog((Activity) context, R.style.mc_lib_dialog, false,false,gotoActicityClass);
					dialog.show();
				}
			}else{
				AutoRegLoginDialog dialog = new AutoRegLoginDialog((Activity) context, R.style.mc_lib_dialog, false,false,gotoActicityClass);
				dialog.show();
			}
			return false;
	
	}


}
