/*
 * Keeps nine widget references for one chat item: on each of two sides, user and friend, a photo,
 * message text, time text and box, plus one ProgressBar. Each field is read and written only
 * through its own getter and setter. There is no constructor, so a field stays null until its
 * setter runs. A getter returns the same object its setter received. Nothing here inflates, finds
 * or changes a view, and the setters can be called in any order.
 */
package com.brasanix.lib.android.ui.activity.adapter.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MCLibChatRoomListAdapterHolder {
	private ImageView userPhotoImageView;
	private ImageView friendPhotoImageView;
	private TextView userMsgContent;
	private TextView userPubTimeTextView;
	private TextView friendMsgContent;
	private TextView friendPubTimeTextView;
	/**
	 * The two sides use different layout types, a LinearLayout for the friend box and a
	 * RelativeLayout for the user box, so code that fills them must pass the matching type.
	 */
	private LinearLayout friendMsgBox;
	private RelativeLayout userMsgBox;
	private ProgressBar sendingMsgPrgBar;
	
	
	public ImageView getUserPhotoImageView() {
		return userPhotoImageView;
	}
	public void setUserPhotoImageView(ImageView userPhotoImageView) {
		this.userPhotoImageView = userPhotoImageView;
	}
	public ImageView getFriendPhotoImageView() {
		return friendPhotoImageView;
	}
	public void setFriendPhotoImageView(ImageView friendPhotoImageView) {
		this.friendPhotoImageView = friendPhotoImageView;
	}
	public TextView getUserMsgContent() {
		return userMsgContent;
	}
	public void setUserMsgContent(TextView userMsgContent) {
		this.userMsgContent = userMsgContent;
	}
	public TextView getUserPubTimeTextView() {
		return userPubTimeTextView;
	}
	public void setUserPubTimeTextView(TextView userPubTimeTextView) {
		this.userPubTimeTextView = userPubTimeTextView;
	}
	public TextView getFriendMsgContent() {
		return friendMsgContent;
	}
	public void setFriendMsgContent(TextView friendMsgContent) {
		this.friendMsgContent = friendMsgContent;
	}
	public TextView getFriendPubTimeTextView() {
		return friendPubTimeTextView;
	}
	public void setFriendPubTimeTextView(TextView friendPubTimeTextView) {
		this.friendPubTimeTextView = friendPubTimeTextView;
	}
	public LinearLayout getFriendMsgBox() {
		return friendMsgBox;
	}
	public void setFriendMsgBox(LinearLayout friendMsgBox) {
		this.friendMsgBox = friendMsgBox;
	}
	public RelativeLayout getUserMsgBox() {
		return userMsgBox;
	}
	public void setUserMsgBox(RelativeLayout userMsgBox) {
		this.userMsgBox = userMsgBox;
	}
	/**
	 * Returns null until setSendingMsgPrgBar has been called. No state here links the bar to
	 * either message box.
	 */
	public ProgressBar getSendingMsgPrgBar() {
		return sendingMsgPrgBar;
	}
	public void setSendingMsgPrgBar(ProgressBar sendingMsgPrgBar) {
		this.sendingMsgPrgBar = sendingMsgPrgBar;
	}

	
}
