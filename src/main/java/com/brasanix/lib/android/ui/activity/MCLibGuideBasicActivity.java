/*
 * Lets a newly registered user see the account name and set a nickname and an e-mail address,
 * leaving the next step to the subclass. onCreate loads the step layout through initStep, binds
 * the fields, fills them from the login user and calls initNextStepWidget last, when every view is
 * ready. The two validators return a string resource id to show, or 0, so a nonzero result can be
 * passed straight to showToastMsg.
 */
package com.brasanix.lib.android.ui.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.lib.android.R;

/**
 * First step of the guide after a quick registration: the new account is shown, and a nickname
 * and an optional e-mail are asked for. What the next step button does is up to the subclass.
 */
public abstract class MCLibGuideBasicActivity extends MCLibGuideStepActivity {

    protected EditText nickNameField;
    protected EditText emailField;
    protected MCLibUserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStep(R.layout.mc_lib_guide_basic);
        nickNameField = (EditText) findViewById(R.id.mcLibUserNickNameField);
        emailField = (EditText) findViewById(R.id.mcLibUserEmailField);

        // The account is the name to log in with later, so the user gets to see it here.
        userInfo = new MCLibUserInfoServiceImpl(this).getLoginUser();
        ((TextView) findViewById(R.id.mcLibUserAccount)).setText(userInfo.getName());
        // Prefilled with the current nickname, so the user can keep it.
        nickNameField.setText(userInfo.getNickName());

        // Called only after the fields and userInfo are set, so the subclass can read them.
        initNextStepWidget();
    }

    protected abstract void initNextStepWidget();

    /**
     * @return the string id of the reason when the nickname is refused (2 to 16 letters, digits or
     *         underscores), 0 when it is accepted
     */
    protected int isNickNameValid(String nickName) {
        // Letters and digits of any script plus underscore are accepted, and matches needs the
        // whole string to fit; "a b" fails here, while "ab_1" passes both checks.
        if (nickName == null || !nickName.matches("[\\p{L}\\p{N}_]*")) {
            return R.string.mc_lib_nick_name_invalid_tip;
        } else if (nickName.length() < 2 || nickName.length() > 16) {
            return R.string.mc_lib_nick_name_length_tip;
        }
        return 0;
    }

    /**
     * @return R.string.mc_lib_email_invalid_tip when the address is malformed, 0 when it is accepted
     */
    protected int isEmailValid(String email) {
        if (email == null || !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            return R.string.mc_lib_email_invalid_tip;
        }
        return 0;
    }
}
