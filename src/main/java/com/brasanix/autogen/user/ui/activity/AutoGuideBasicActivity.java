/*
 * Replaces the base guide's next-step action with one that saves the user's nickname and optional
 * email, then moves on to the password step. A click starts a background thread that validates
 * both fields, calls changeUserProfile for the logged-in user and branches on the returned status
 * string. On success the destination held in goToActivityModel is forwarded to
 * AutoGuidePwdActivity and this screen finishes.
 */
package com.brasanix.autogen.user.ui.activity;

import android.content.Intent;
import android.view.View;

import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.autogen.R;
import com.brasanix.lib.android.ui.activity.MCLibGuideBasicActivity;

public class AutoGuideBasicActivity extends MCLibGuideBasicActivity {
    
    @Override
    protected void initNextStepWidget() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Each click starts a new thread, so repeated taps can run several submissions at
                // once.
                new Thread() {
                    
                    public void run() {
                        MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(AutoGuideBasicActivity.this);
                        String nickName = nickNameField.getText().toString();
                        // A positive result is passed to showToastMsg as the message to show and
                        // stops the flow; zero or below lets it continue.
                        int checkResult = isNickNameValid(nickName);
                        if (checkResult > 0) {
                            showToastMsg(checkResult);
                        } else {
                            String email = emailField.getText().toString();
                            // email is optional; only validate when one was entered
                            if (email == null || email.trim().equals("")) {
                                // A null, empty or whitespace-only email is sent as "" and never
                                // reaches isEmailValid; for example "   " becomes "".
                                email = "";
                            } else {
                                checkResult = isEmailValid(email);
                                if (checkResult > 0) {
                                    showToastMsg(checkResult);
                                    return;
                                }
                            }
                            showWaitingPrg();
                            // The gender string is parsed as an int, so a non-numeric value throws
                            // NumberFormatException on this thread; the two other profile fields
                            // are always sent empty.
                            String rs = userInfoService.changeUserProfile(userInfoService.getLoginUserId(), nickName, Integer
                                    .parseInt(userInfo.getGender()), "", email, "");
                            // "rs_succ" advances, two known conflict codes get their own messages,
                            // and any other status falls through to the generic error.
                            if(rs.equals("rs_succ")){
                                Intent intent = new Intent(AutoGuideBasicActivity.this, AutoGuidePwdActivity.class);
                                if(goToActivityModel != null){
                                    // Carries the final destination along the guide chain so the
                                    // sync step can open it at the end.
                                    intent.putExtra("goToActicityClass", goToActivityModel);
                                }
                                startActivity(intent);
                                finish();
                            } else if(rs.equals("emailExist")){
                                showToastMsg(R.string.mc_lib_user_email_exist);
                                // The waiting indicator is hidden only on failure branches,
                                // because the success branch finishes the activity.
                                hideWaitingPrg();
                            } else if(rs.equals("nickNameExist")){
                                showToastMsg(R.string.mc_lib_user_nick_name_exist);
                                hideWaitingPrg();
                            } else{
                                showToastMsg(R.string.mc_lib_generic_error);
                                hideWaitingPrg();
                            }
                            
                        }
                        
                    };
                }.start();
            }
        });
    }
    
}
