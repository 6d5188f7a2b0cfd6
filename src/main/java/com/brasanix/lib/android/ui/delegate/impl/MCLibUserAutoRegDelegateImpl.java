/*
 * Registers a new user when invoked. doUserAction shows the dialog's progress, then on a worker
 * thread calls regUser. For a positive uid it calls MCLibDeveloperServiceHelper.onAppLaunched with
 * the mc_lib_msg raw resource and updates UserMagicActionDictDBUtil. Unless told to stay, it then
 * adds quick replies and opens the next screen, and it dismisses the dialog. A uid of zero or
 * below keeps the dialog open and shows the generic error.
 */
package com.brasanix.lib.android.ui.delegate.impl;

import android.app.Activity;
import android.content.Intent;

import com.brasanix.android.db.UserMagicActionDictDBUtil;
import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.os.service.helper.MCLibDeveloperServiceHelper;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.MCLibUserPrivateMsgService;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.android.service.impl.MCLibUserPrivateMsgServiceImpl;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.constants.MCLibQuickMsgConstant;
import com.brasanix.lib.android.ui.activity.MCLibCommunityBundleActivity;
import com.brasanix.lib.android.ui.delegate.MCLibUserActionDelegate;
import com.brasanix.lib.android.ui.dialog.MCLibRegLoginDialog;

import java.util.List;

/**
 * 自动注册代理实现：注册新用户后打开后续页面，注册失败时在对话框中显示错误
 */
public class MCLibUserAutoRegDelegateImpl implements MCLibUserActionDelegate {

    protected Activity activity;

    protected MCLibRegLoginDialog regDialog;

    /**
     * When true, no quick replies are added and no screen opens; the dialog is still dismissed.
     */
    protected boolean isStayOnCurrentActivity;

    /**
     * May be null; see the fallback where the intent is built.
     */
    protected Class<?> goToActicityClass;

    public MCLibUserAutoRegDelegateImpl(Activity activity, MCLibRegLoginDialog regDialog, boolean isStayOnCurrentActivity,
            Class<?> goToActicityClass) {
        this.activity = activity;
        this.regDialog = regDialog;
        this.isStayOnCurrentActivity = isStayOnCurrentActivity;
        this.goToActicityClass = goToActicityClass;
    }

    @Override
    public void doUserAction() {
        regDialog.showWaitingPrg();

        new Thread() {
            public void run() {
                MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(activity);
                MCLibUserInfo user = userInfoService.regUser();

                // The uid is the only success test; no other field of the returned user is
                // checked.
                if (user.getUid() > 0) {
                    MCLibDeveloperServiceHelper.onAppLaunched(R.raw.mc_lib_msg, activity);
                    UserMagicActionDictDBUtil.getInstance(activity).updateIsUserLoginAndModifyMC(true, 1);

                    if (!isStayOnCurrentActivity) {
                        // the new user starts with the default quick replies
                        List<String> quickMsgList = MCLibQuickMsgConstant.getMCQuickMsgConstant(activity).getQuickMsgList();
                        MCLibUserPrivateMsgService upms = new MCLibUserPrivateMsgServiceImpl(activity);
                        for (String quickMsg : quickMsgList) {
                            // One service call for each default message, all for the new uid,
                            // before the next screen starts.
                            upms.addUserCustomizedQuickMsg(user.getUid(), quickMsg);
                        }

                        // Without a target the community opens, as after a login.
                        Intent intent = new Intent(activity, goToActicityClass == null ? MCLibCommunityBundleActivity.class
                                : goToActicityClass);
                        activity.startActivity(intent);
                    }

                    // Dismissed only after the next activity has been started, when there is one.
                    regDialog.dismiss();
                } else {
                    regDialog.hideWaitingPrg();
                    regDialog.showLoginErrorMsg(R.string.mc_lib_generic_error);
                }
            };
        }.start();
    }

}
