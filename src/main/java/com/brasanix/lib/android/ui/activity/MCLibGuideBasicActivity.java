package com.brasanix.lib.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.model.MCLibGoToActivityModel;

/**
 * First step of the guide after a quick registration: the new account is shown, and a nickname
 * and an optional e-mail are asked for. What the next step button does is up to the subclass.
 */
public abstract class MCLibGuideBasicActivity extends Activity {

    protected Button                 nextButton;
    protected EditText               nickNameField;
    protected EditText               emailField;
    protected MCLibUserInfo          userInfo;
    protected MCLibGoToActivityModel goToActivityModel;

    private Handler                  mHandler = new Handler();
    private ProgressBar              waitingPrgBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_lib_guide_basic);
        nextButton = (Button) findViewById(R.id.mcLibNextStep);
        nickNameField = (EditText) findViewById(R.id.mcLibUserNickNameField);
        emailField = (EditText) findViewById(R.id.mcLibUserEmailField);
        waitingPrgBar = (ProgressBar) findViewById(R.id.mcLibProgressBar);
        goToActivityModel = (MCLibGoToActivityModel) getIntent().getSerializableExtra("goToActicityClass");

        // The account is the name to log in with later, so the user gets to see it here.
        userInfo = new MCLibUserInfoServiceImpl(this).getLoginUser();
        ((TextView) findViewById(R.id.mcLibUserAccount)).setText(userInfo.getName());
        nickNameField.setText(userInfo.getNickName());

        initNextStepWidget();
    }

    protected abstract void initNextStepWidget();

    /**
     * @return the string id of the reason when the nickname is refused (2 to 16 letters, digits or
     *         underscores), 0 when it is accepted
     */
    protected int isNickNameValid(String nickName) {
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

    /**
     * May be called from any thread.
     */
    protected void showToastMsg(final int msgId) {
        mHandler.post(new Runnable() {
            public void run() {
                Toast.makeText(MCLibGuideBasicActivity.this, msgId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * May be called from any thread.
     */
    protected void showWaitingPrg() {
        mHandler.post(new Runnable() {
            public void run() {
                nextButton.setVisibility(View.GONE);
                waitingPrgBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * May be called from any thread.
     */
    protected void hideWaitingPrg() {
        mHandler.post(new Runnable() {
            public void run() {
                waitingPrgBar.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            }
        });
    }
}
