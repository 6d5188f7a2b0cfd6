/*
 * Gives share screens a loading box that a subclass binds once with initProgressBox and then shows
 * or hides from any thread. Both calls post a Runnable to the subclass's handler, so the view
 * changes run on that handler's thread in the order they were posted, and a hide posted after a
 * show always wins.
 */
package com.brasanix.share.android.activity;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.share.android.R;

/**
 * Base of the share screens: the loading box (mc_share_widget_loading) of the current layout.
 * Showing and hiding it go through getCurrentHandler(), so both may be called from worker threads.
 */
public abstract class MCShareBaseActivity extends Activity {
    private RelativeLayout loadingBox;
    public TextView plsWaitText;
    protected ProgressBar progressBar;

    /**
     * Must run after setContentView, on a layout that includes the loading box.
     */
    protected void initProgressBox() {
        loadingBox = (RelativeLayout) findViewById(R.id.mcShareLoadingBox);
        plsWaitText = (TextView) findViewById(R.id.mcSharePlsWaitTextView);
        progressBar = (ProgressBar) findViewById(R.id.mcShareProgressBar);
    }

    public void showProgressBar() {
        getCurrentHandler().post(new Runnable() {
            public void run() {
                // The text is set again on every show, since plsWaitText is public and may hold
                // other text from earlier.
                plsWaitText.setText(R.string.mc_share_pls_wait);
                progressBar.setVisibility(View.VISIBLE);
                loadingBox.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideProgressBar() {
        getCurrentHandler().post(new Runnable() {
            public void run() {
                // Only the box is hidden; the bar inside stays VISIBLE and appears again with the
                // box on the next show.
                loadingBox.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The handler of the UI thread that every view change of this screen is posted to.
     */
    public abstract Handler getCurrentHandler();
}
