/*
 * Holds what every guide step with a next button reads: the button, its progress bar and the
 * destination model taken from the intent. initStep must run before the other helpers, since it
 * binds the views they touch. The show and hide helpers post to a handler made on the UI thread,
 * so a worker thread can call them while a request runs.
 */
package com.brasanix.lib.android.ui.activity;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.model.MCLibGoToActivityModel;

/**
 * What the guide steps with a next button share: the button, its waiting indicator and the screen
 * to open at the end. The helpers below may be called from any thread.
 */
public abstract class MCLibGuideStepActivity extends Activity {

    protected Button                 nextButton;
    protected MCLibGoToActivityModel goToActivityModel;

    /**
     * Created while the activity is built on the UI thread, so posted runnables run there.
     */
    private Handler                  mHandler = new Handler();
    private ProgressBar              waitingPrgBar;

    /**
     * Sets the step's layout and binds the views every step has.
     */
    protected void initStep(int layoutResId) {
        setContentView(layoutResId);
        nextButton = (Button) findViewById(R.id.mcLibNextStep);
        waitingPrgBar = (ProgressBar) findViewById(R.id.mcLibProgressBar);
        // The destination is read from the extra under this key; it is null when the extra is
        // absent.
        goToActivityModel = (MCLibGoToActivityModel) getIntent().getSerializableExtra("goToActicityClass");
    }

    protected void showToastMsg(final int msgId) {
        mHandler.post(new Runnable() {
            public void run() {
                Toast.makeText(MCLibGuideStepActivity.this, msgId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Swaps the button for the progress bar, so next cannot be pressed again while waiting.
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
     * Reverses showWaitingPrg and brings the button back.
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
