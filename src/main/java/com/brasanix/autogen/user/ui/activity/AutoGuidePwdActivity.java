/*
 * Replaces the base password step's finish action with one that checks and saves a new password,
 * then opens the sync step. A background thread checks the length, then the password rule, then
 * the confirmation match, and shows the first failing check's message. Only when all three pass
 * does it call changeUserPwd, set the local login flag and forward goToActivityModel to
 * AutoGuideSyncActivity.
 */
package com.brasanix.autogen.user.ui.activity;

import android.content.Intent;
import android.view.View;

import com.brasanix.android.db.UserMagicActionDictDBUtil;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.autogen.R;
import com.brasanix.lib.android.ui.activity.MCLibGuidePwdActivity;
import com.brasanix.lib.android.utils.MCLibStringUtil;

public class AutoGuidePwdActivity extends MCLibGuidePwdActivity {
    
    @Override
    protected void initFinishButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                new Thread() {
                    
                    public void run() {
                        String newPwd = passwordField.getText().toString();
                        String confirmPwd = confirmField.getText().toString();
                        
                        // Length must be between 6 and 12 inclusive: 5 characters gives the length
                        // tip, 6 or 12 go on to the rule check.
                        if (newPwd != null && newPwd.length() <= 12 && newPwd.length() >= 6) {

                            // The rule is checked before the confirmation, so a password that
                            // breaks the rule shows the rule tip even when the two fields differ.
                            if(!MCLibStringUtil.isPwdMatchRule(newPwd)){
                                showToastMsg(R.string.mc_lib_password_invalid_tip);
                            } else if (!(newPwd.equals(confirmPwd))) {
                                showToastMsg(R.string.mc_lib_password_not_same);
                            } else {
                                showWaitingPrg();
                                MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(AutoGuidePwdActivity.this);
                                String rs = userInfoService.changeUserPwd(userInfoService.getLoginUserId(), newPwd);
                                if (rs.equals("rs_succ")) {
                                    // Records the user as logged in with the same flag values that
                                    // the registration delegate and the sync step write.
                                    UserMagicActionDictDBUtil.getInstance(AutoGuidePwdActivity.this).updateIsUserLoginAndModifyMC(true, 1);
                                    Intent intent = new Intent(AutoGuidePwdActivity.this, AutoGuideSyncActivity.class);
                                    if(goToActivityModel != null){
                                        // Forwarded under the same extra key the earlier steps
                                        // use, so the sync step can read the final destination.
                                        intent.putExtra("goToActicityClass", goToActivityModel);
                                    }
                                    
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // Any status other than "rs_succ" shows the generic error and
                                    // leaves the user on this screen to try again.
                                    showToastMsg(R.string.mc_lib_generic_error);
                                    hideWaitingPrg();
                                }
                            }
                            
                        } else {
                            showToastMsg(R.string.mc_lib_password_length_tip);
                        }

                    };
                }.start();
            }
        });
    }
    
}
