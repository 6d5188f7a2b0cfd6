/*
 * Stores the title text view and follow button of one follow-list row, so FollowListViewAdapter
 * finds them once per inflated view and reuses them.
 */
package com.brasanix.autogen.follow.ui.activity.adapter.holder;

import android.widget.Button;
import android.widget.TextView;

/**
 * 跟随ListView holder
 * */
public class FollowListViewAdapterHolder {
	
	//跟随所用的按钮
	private Button followButton;
	
	//跟随的标题
	private TextView followTitle;
	
	public TextView getFollowTitle() {
		return followTitle;
	}

	public void setFollowTitle(TextView followTitle) {
		this.followTitle = followTitle;
	}

	public Button getFollowButton() {
		return followButton;
	}

	public void setFollowButton(Button followButton) {
		this.followButton = followButton;
	}
}
