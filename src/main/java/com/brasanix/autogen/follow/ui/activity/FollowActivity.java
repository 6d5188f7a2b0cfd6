/*
 * Shows the follow links for one module. After the base activity is created, it loads the
 * follow_list_panel layout, takes the binding list from the application's module model for this
 * activity's id, and gives that list to a FollowListViewAdapter. No plugin panel is set up, the
 * back delegate is cleared, and incoming intent extras are ignored.
 */
package com.brasanix.autogen.follow.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.BaseInfoActivty;
import com.brasanix.autogen.base.model.config.BindingInfoModel;
import com.brasanix.autogen.follow.ui.activity.adapter.FollowListViewAdapter;

import java.util.ArrayList;

/**
 * 跟随列表界面
 * */
public class FollowActivity extends BaseInfoActivty {

	//跟随的列表
	protected ListView followListView;
	
	// 自定义跟随显示Adapter
	protected FollowListViewAdapter adapter;
	
	// 存放跟随相关属性
	protected ArrayList<BindingInfoModel> bindinngInfoList;
	@Override
	protected void processExtraData(Intent extraData) {
		
		
	}
	
	@Override
	protected void requestPluginLayout() {
		// A width scale of 0 and a null delegate are what this screen passes to the base
		// activity's plugin panel setup.
		setPluginPanelWidthScale(0);
		setShowPluginPanelDelegate(null);
	}

	@Override
	protected void initFunctionBar() {
		initFunctionBar(4, 4);
		setBackEventDelegate(null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follow_list_panel);
		initView();
	}
	
	protected void initView() {
		findInfoTitleView();
		followListView = (ListView)findViewById(R.id.followListView);
		
		AutoGenApplication app = (AutoGenApplication)getApplication();
		// Reads the inherited id. The adapter keeps this same list reference, because its
		// constructor assigns it directly.
		bindinngInfoList = app.getModuleModel(id).getBindingInfoList();
		
		adapter = new FollowListViewAdapter(this, bindinngInfoList);
		followListView.setAdapter(adapter);
	}
}
