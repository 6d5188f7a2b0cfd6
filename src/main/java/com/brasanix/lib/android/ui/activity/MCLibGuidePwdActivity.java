package com.brasanix.lib.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.model.MCLibGoToActivityModel;

/**
 * Second step of the guide: a password, typed twice. What the button does is up to the subclass.
 */
public abstract class MCLibGuidePwdActivity extends Activity {

    protected Button                 nextButton;
    protected EditText               passwordField;
    protected EditText               confirmField;
    protected MCLibGoToActivityModel goToActivityModel;

    private Handler                  mHandler = new Handler();
    private ProgressBar              waitingPrgBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_lib_guide_pwd);
        nextButton = (Button) findViewById(R.id.mcLibNextStep);
        passwordField = (EditText) findViewById(R.id.mcLibUserPasswordField);
        confirmField = (EditText) findViewById(R.id.mcLibConfirmPwdField);
        waitingPrgBar = (ProgressBar) findViewById(R.id.mcLibProgressBar);
        goToActivityModel = (MCLibGoToActivityModel) getIntent().getSerializableExtra("goToActicityClass");

        initFinishButton();
    }

    protected abstract void initFinishButton();

    /**
     * May be called from any thread.
     */
    protected void showToastMsg(final int msgId) {
        mHandler.post(new Runnable() {
            public void run() {
                Toast.makeText(MCLibGuidePwdActivity.this, msgId, Toast.LENGTH_SHORT).show();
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
