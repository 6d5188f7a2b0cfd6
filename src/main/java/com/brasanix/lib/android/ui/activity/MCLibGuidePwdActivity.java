/*
 * Binds the password step: it loads its layout through initStep, binds the password and confirm
 * fields, then hands the button to the subclass through initFinishButton.
 */
package com.brasanix.lib.android.ui.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.brasanix.lib.android.R;

/**
 * Second step of the guide: a password, typed twice. What the button does is up to the subclass.
 */
public abstract class MCLibGuidePwdActivity extends MCLibGuideStepActivity {

    protected EditText passwordField;
    protected EditText confirmField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStep(R.layout.mc_lib_guide_pwd);
        passwordField = (EditText) findViewById(R.id.mcLibUserPasswordField);
        confirmField = (EditText) findViewById(R.id.mcLibConfirmPwdField);

        // Called last, so the subclass sees the bound fields and nextButton.
        initFinishButton();
    }

    protected abstract void initFinishButton();
}
