/*
 * Follow screen reached from the homepage. It reads the module id from the "modulesId" extra,
 * titles itself with the follow-me string, and registers itself as the back handler. On back it
 * swaps the panel back to HomepageActivity with the same id, so that screen can rebuild its page.
 */
package com.brasanix.autogen.homepage.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brasanix.autogen.R;
import com.brasanix.autogen.base.ui.delegate.BackEventDelegate;
import com.brasanix.autogen.follow.ui.activity.FollowActivity;

public class HomepageFollowMeActivity extends FollowActivity implements
		BackEventDelegate {

	@Override
	protected void processExtraData(Intent intent) {
		id = intent.getLongExtra("modulesId", 0);
	}

	@Override
	protected void requestPluginLayout() {

	}

	@Override
	protected void initFunctionBar() {
		// Sets up the function bar with zero arguments, then makes this activity receive back
		// events through handleBackEvent.
		initFunctionBar(0, 0);
		setBackEventDelegate(this);
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findInfoTitleView(R.string.follow_me);
	}

	@Override
	public void handleBackEvent() {
		Intent intent = new Intent(getMultiplePanelActivtyGroup(),HomepageActivity.class);
		// The literal key matches the MODULE_ID value that HomepageActivity reads.
		intent.putExtra("modulesId", id);
		setInfoContentView(HomepageActivity.class.getName(), intent);
	}
}
