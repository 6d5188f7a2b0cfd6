/*
 * The last guide step: it sets the sync layout, binds the finish button and reads the destination
 * model from the intent, then lets the subclass wire the button. It extends Activity directly, so
 * it has neither the waiting indicator nor the toast helpers of the other steps.
 */
package com.brasanix.lib.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.model.MCLibGoToActivityModel;

/**
 * Last step of the guide. What the finish button does is up to the subclass.
 */
public abstract class MCLibGuideSyncActivity extends Activity {

    protected MCLibGoToActivityModel goToActivityModel;

    private Button                   finishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_lib_guide_sync);
        finishButton = (Button) findViewById(R.id.mcLibFinishBtn);
        // Uses the same extra key as the other steps; the result is null when the extra is
        // missing.
        goToActivityModel = (MCLibGoToActivityModel) getIntent().getSerializableExtra("goToActicityClass");

        // Runs after finishButton is bound, so getFinishButton already returns it.
        initFinishButton();
    }

    protected abstract void initFinishButton();

    protected Button getFinishButton() {
        return finishButton;
    }
}
