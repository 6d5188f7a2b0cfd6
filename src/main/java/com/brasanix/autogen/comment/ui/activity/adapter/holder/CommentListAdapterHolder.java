/*
 * Caches a comment row's user name and content TextViews; CommentListAdapter stores it as the row
 * view's tag so reused rows skip findViewById.
 */
package com.brasanix.autogen.comment.ui.activity.adapter.holder;

import android.widget.TextView;

public class CommentListAdapterHolder {

	private TextView userNameView;
	private TextView contentView;

	public TextView getUserNameView() {
		return userNameView;
	}

	public void setUserNameView(TextView userNameView) {
		this.userNameView = userNameView;
	}

	public TextView getContentView() {
		return contentView;
	}

	public void setContentView(TextView contentView) {
		this.contentView = contentView;
	}
	
}
