/*
 * Delegate that turns a user action into automatic registration and, unless told to stay, starts
 * the profile guide. doUserAction shows the dialog's waiting indicator and runs regUser on a
 * background thread. A positive uid counts as success: it reports the app launch, sets the local
 * login flag, optionally seeds quick messages and opens AutoGuideBasicActivity, then dismisses the
 * dialog. Any other uid hides the indicator and shows a generic error in the dialog.
 */
package com.brasanix.autogen.user.ui.delegate;

import android.app.Activity;
import android.content.Intent;

import com.brasanix.android.db.UserMagicActionDictDBUtil;
import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.os.service.helper.MCLibDeveloperServiceHelper;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.android.service.impl.MCLibUserPrivateMsgServiceImpl;
import com.brasanix.autogen.R;
import com.brasanix.autogen.user.ui.activity.AutoGuideBasicActivity;
import com.brasanix.lib.android.constants.MCLibQuickMsgConstant;
import com.brasanix.lib.android.ui.activity.model.MCLibGoToActivityModel;
import com.brasanix.lib.android.ui.delegate.impl.MCLibUserAutoRegDelegateImpl;
import com.brasanix.lib.android.ui.dialog.MCLibRegLoginDialog;

import java.util.List;

public class AutoUserAutoRegDelegateImpl extends MCLibUserAutoRegDelegateImpl {
    
    /**
     * All four arguments go to the superclass, which provides the activity, regDialog,
     * isStayOnCurrentActivity and goToActicityClass fields used below.
     */
    public AutoUserAutoRegDelegateImpl(Activity activity, MCLibRegLoginDialog regDialog, boolean isStayOnCurrentActivity, Class<?> goToActicityClass){
        super(activity, regDialog, isStayOnCurrentActivity, goToActicityClass);
    }

    @Override
    public void doUserAction() {
        // Every user action through this delegate leads to auto registration.
        doAutoUserReg();
    }
    
    private void doAutoUserReg(){
        // The indicator is shown on the calling thread before the background work starts.
        regDialog.showWaitingPrg();

        new Thread() {
            public void run() {
                MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(activity);
                MCLibUserInfo user = userInfoService.regUser();

                // A uid of zero or less is treated as a failed registration.
                if (user.getUid() > 0) {
                    MCLibDeveloperServiceHelper.onAppLaunched(R.raw.mc_lib_msg, activity);
                    UserMagicActionDictDBUtil.getInstance(activity).updateIsUserLoginAndModifyMC(true, 1);
                    
                    if (!isStayOnCurrentActivity) {
                        // seed the new user's quick messages, then start the profile guide
                        List<String> quickMsgList = MCLibQuickMsgConstant.getMCQuickMsgConstant(activity).getQuickMsgList();
                        MCLibUserPrivateMsgServiceImpl upms = new MCLibUserPrivateMsgServiceImpl(activity);
                        for (String quickMsg : quickMsgList) {
                            // Adds each default quick message under the new uid in list order; an
                            // empty list adds none.
                            upms.addUserCustomizedQuickMsg(user.getUid(), quickMsg);
                        }
                        
                        Intent intent = new Intent(activity, AutoGuideBasicActivity.class);
                        if(goToActicityClass != null){
                            // Wraps the raw class in the model that each guide step forwards under
                            // this key until the sync step opens it.
                            intent.putExtra("goToActicityClass", new MCLibGoToActivityModel(goToActicityClass));
                        }
                        activity.startActivity(intent);
                    }

                    // Dismissed on success whether or not the guide was started.
                    regDialog.dismiss();
                    
                } else {
                    regDialog.hideWaitingPrg();
                    regDialog.showLoginErrorMsg(R.string.mc_lib_generic_error);
                }
            };
        }.start();
    }

}
