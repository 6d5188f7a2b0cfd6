/*
 * Base for plugin-panel activities. It reads extras on create, and again on resume from the intent
 * stored by newIntent. It shows and hides a loading box through a handler bound to the main
 * thread, and routes key presses to the panel group.
 */
package com.brasanix.autogen.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;

public abstract class BasePluginActiviy extends BaseActivity {
	
	protected RelativeLayout loadingBox;
	protected Handler mHandler;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		processExtraData(getIntent());
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	if (intent != null) {
			processExtraData(intent);
		}
    }
    
    protected abstract void processExtraData(Intent intent);
    
    /**
     * Must run before showLoadingBox or hideLoadingBox, which use loadingBox.
     */
    protected void initLoadingBox(){
        loadingBox = (RelativeLayout)findViewById(R.id.loading_container);
    }
    
    protected void showLoadingBox() {
		mHandler.post(new Runnable() {
			public void run() {
				loadingBox.setVisibility(View.VISIBLE);
			}
		});
	}

	protected void hideLoadingBox() {
		mHandler.post(new Runnable() {
			public void run() {
				// Unlike the info screens, this hides the box without first checking whether it is
				// visible.
				loadingBox.setVisibility(View.GONE);
			}
		});
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AutoGenApplication app = (AutoGenApplication) getApplication();
		MultiplePanelActivtyGroup mp = app.getMultiplePanelActivtyGroup();
		// 插件面板显示时，返回键只收起插件面板
		if (keyCode == KeyEvent.KEYCODE_BACK && mp.infoBoxState == -1) {
			mp.hidePulgin();
			return true;
		} else {
			// Other keys, and back while the plugin panel is not shown, go to the group's own
			// handling.
			return mp.onKeyDown(keyCode, event);
		}
	}

	protected void showPulgin() {
		AutoGenApplication app = (AutoGenApplication) getApplication();
		MultiplePanelActivtyGroup mp = app.getMultiplePanelActivtyGroup();
		mp.showPulgin();
	}
	
}
