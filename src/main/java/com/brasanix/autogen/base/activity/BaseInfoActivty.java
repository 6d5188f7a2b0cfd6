/*
 * Base class for content screens hosted inside the app's MultiplePanelActivtyGroup, which it
 * reaches through the application object. On create, and again on each resume, it reads the
 * navigation extras and the subclass extras. It also asks the subclass to set up the function bar
 * and to request the plugin layout. Most other helpers pass calls on to the panel group. The title
 * and loading helpers look up views by id, so they must run after the content view is set. Showing
 * and hiding the loading box is posted through the handler created in onCreate.
 */
package com.brasanix.autogen.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.ui.delegate.BackEventDelegate;
import com.brasanix.autogen.base.ui.delegate.ShowPluginPanelDelegate;
import com.brasanix.autogen.base.widget.MyProgressBar;

public abstract class BaseInfoActivty extends BaseActivity{

	protected RelativeLayout infoTitleLayout;
	protected TextView infoTitle;
	protected RelativeLayout loadingBox;
	protected MyProgressBar myProgressBar;
	protected Handler mHandler;

	protected int typeId;
	protected Long id;
	protected Long itemId;
	protected String moduleTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created on the UI thread, so the loading-box runnables always run on the main thread,
		// even when posted from a worker.
		mHandler = new Handler();
		// The navigation fields are filled before processExtraData runs, so subclasses can read
		// typeId, id, itemId and moduleTitle there.
		processNavExtraData(getIntent());
		processExtraData(getIntent());
		initFunctionBar();
		initFlingEnable(true);
		requestPluginLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initFunctionBar();
		initFlingEnable(true);
		requestPluginLayout();
		// The intent comes from newIntent. On resume, extras are read after the panel setup, which
		// is the reverse of the order in onCreate.
		if (intent != null) {
			processNavExtraData(intent);
			processExtraData(intent);
		}
	}

	/**
	 * 初始化功能条
	 */
	protected abstract void initFunctionBar();

	/**
	 * 请求插件layout
	 */
	protected abstract void requestPluginLayout();

	protected void processNavExtraData(Intent intent) {
		// A back navigation keeps the previous values. Otherwise any missing extra becomes 0, 0L
		// or null.
		boolean b = intent.getBooleanExtra("back", false);
		if (!b) {
			typeId = intent.getIntExtra("typeId", 0);
			id = intent.getLongExtra("modulesId", 0l);
			itemId = intent.getLongExtra("itemId", 0l);
			moduleTitle = intent.getStringExtra("moduleTitle");
		}
	}

	protected abstract void processExtraData(Intent intent);


	protected MultiplePanelActivtyGroup getMultiplePanelActivtyGroup() {
		AutoGenApplication app = (AutoGenApplication) getApplication();
		return app.getMultiplePanelActivtyGroup();
	}

	protected void initFunctionBar(int funId, int backId) {
		getMultiplePanelActivtyGroup().setFunctionBarVisibility(funId);
		getMultiplePanelActivtyGroup().setBackImageViewVisibility(backId);
	}

	protected void initFlingEnable(boolean b){
		getMultiplePanelActivtyGroup().setFlingEnable(b);
	}

	/**
	 * Tags the intent as full screen before the group shows it in the info area.
	 */
	protected void setInfoContentView(String key, Intent intent) {
		intent.putExtra("fullScreen", true);
		getMultiplePanelActivtyGroup().setInfoContentView(key, intent);
	}

	/**
	 * Tags the intent with the newPulg flag before the group loads it into the plugin panel.
	 */
	protected void setPluginPanel(String key, Intent intent) {
		intent.putExtra("newPulg", true);
		getMultiplePanelActivtyGroup().setPlugContentView(key, intent);
	}

	protected void setPluginPanelWidthScale(float scale) {
		getMultiplePanelActivtyGroup().requestPluginLayoutWidth(scale);
	}

	protected void setShowPluginPanelDelegate(ShowPluginPanelDelegate showPluginPanelDelegate) {
		getMultiplePanelActivtyGroup().setShowPluginPanelDelegate(showPluginPanelDelegate);
	}

	protected void setBackEventDelegate(BackEventDelegate backDelegate) {
		getMultiplePanelActivtyGroup().setBackEventDelegate(backDelegate);
	}

	protected void findInfoTitleLayoutView() {
		infoTitleLayout = (RelativeLayout) findViewById(R.id.infoTitleLayout);
		infoTitle = (TextView) findViewById(R.id.infoTitle);
		// Layouts without an infoTitle view skip this. Where it exists, tapping the title runs the
		// group's back event.
		if (infoTitle != null) {
			infoTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getMultiplePanelActivtyGroup().backEvent();
				}
			});
		}
	}

	protected void findInfoTitleView(String title) {
		findInfoTitleLayoutView();
		if (infoTitle != null && title != null) {
			infoTitle.setText(title);
		}
	}

	protected void findInfoTitleView(int title) {
		findInfoTitleLayoutView();
		// There is no null check here, so the layout must contain infoTitle.
		infoTitle.setText(getString(title));
	}

	protected void findInfoTitleView() {
		findInfoTitleLayoutView();
		// Uses the title taken from the moduleTitle extra.
		if (infoTitle != null && moduleTitle != null) {
			infoTitle.setText(moduleTitle);
		}
	}

	/**
	 * Must run before showLoadingBox or hideLoadingBox, which use these fields.
	 */
	protected void initLoadingBox() {
		loadingBox = (RelativeLayout) findViewById(R.id.loading_container);
		myProgressBar = (MyProgressBar) findViewById(R.id.myProgressBar);
	}

	protected void showLoadingBox() {
		mHandler.post(new Runnable() {
			public void run() {
				myProgressBar.show();
				loadingBox.setVisibility(View.VISIBLE);
			}
		});
	}

	protected void hideLoadingBox() {
		mHandler.post(new Runnable() {
			public void run() {
				// Hides only a box that is currently visible.
				if (loadingBox.getVisibility() == View.VISIBLE) {
					loadingBox.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press goes to the panel group, and its result decides whether the event counts
		// as handled.
		return getMultiplePanelActivtyGroup().onKeyDown(keyCode, event);
	}

	protected void showPulgin() {
		getMultiplePanelActivtyGroup().showPulgin();
	}

}
