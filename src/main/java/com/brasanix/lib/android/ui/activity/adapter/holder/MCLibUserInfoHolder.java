/*
 * Stores twenty-six widget references for a user entry: profile text and image views, and several
 * action groups. Follow, chat, visit-home and block each have a button image, a text label and a
 * RelativeLayout container, and sourceName has a container of its own. Every field is reached only
 * through its own getter and setter pair. These store and return the very object passed, with no
 * checks. No constructor sets anything, so unset fields read back as null and the pairs can be
 * filled in any order.
 */
package com.brasanix.lib.android.ui.activity.adapter.holder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MCLibUserInfoHolder {
	/**
	 * The block button is declared here at the top, while its label and container sit at the
	 * bottom. All three are still separate fields with separate setters.
	 */
	private ImageView userImage;
	private ImageView blockBtn;
	/**
	 * Profile details are all TextViews. A caller writes strings into the views it gets back; the
	 * holder keeps no user data of its own.
	 */
	private TextView userName;
	private TextView userGender;
	private TextView userAge;
	private TextView userCity;
	private TextView userEmotion;
	/**
	 * Despite their names, isOnlineText and isFollowed hold TextView objects, not booleans.
	 * getIsFollowed returns that view or null, never a true or false value.
	 */
	private TextView isOnlineText;
	private TextView fansNumText;
	private TextView isFollowed;
	
	/**
	 * One RelativeLayout box for the actions, followed by the follow group: label, container and
	 * button. A source name TextView with its own container comes next.
	 */
	private RelativeLayout actionBtnBox;
	private TextView followTextView;
	private RelativeLayout followActionContainer;
	private ImageView followBtn;
	private TextView sourceName;
	private RelativeLayout sourceNameContainer;
	
	/**
	 * The chat group is a button image, a label and a container. Each is set on its own, so one
	 * can be present while another is still null.
	 */
	private ImageView chatBtn;
	private TextView chatTextView;
	private RelativeLayout chatContainer;
	
	/**
	 * The visit-home group mirrors the chat group's three widget types in the same order.
	 */
	private ImageView visitUserHomeBtn;
	private TextView visitUserHomeTextView;
	private RelativeLayout visitUserHomeContainer;
	
	/**
	 * The new-chat indicator and last-message time view, followed by the remaining block label and
	 * container.
	 */
	private ImageView newChatIndicatorImage;
	private TextView lastMsgUpdatTimeTextView;
	private TextView blockTextView;
	private RelativeLayout blockContainer;
	
	public TextView getUserName() {
		return userName;
	}
	public void setUserName(TextView userName) {
		this.userName = userName;
	}
	public TextView getUserGender() {
		return userGender;
	}
	public void setUserGender(TextView userGender) {
		this.userGender = userGender;
	}
	public TextView getUserAge() {
		return userAge;
	}
	public void setUserAge(TextView userAge) {
		this.userAge = userAge;
	}
	public TextView getUserCity() {
		return userCity;
	}
	public void setUserCity(TextView userCity) {
		this.userCity = userCity;
	}
	public ImageView getUserImage() {
		return userImage;
	}
	public void setUserImage(ImageView userImage) {
		this.userImage = userImage;
	}
	public TextView getUserEmotion() {
		return userEmotion;
	}
	public void setUserEmotion(TextView userEmotion) {
		this.userEmotion = userEmotion;
	}
	public TextView getIsOnlineText() {
		return isOnlineText;
	}
	public void setIsOnlineText(TextView isOnlineText) {
		this.isOnlineText = isOnlineText;
	}
	public TextView getFansNumText() {
		return fansNumText;
	}
	public void setFansNumText(TextView fansNumText) {
		this.fansNumText = fansNumText;
	}
	public TextView getIsFollowed() {
		return isFollowed;
	}
	public void setIsFollowed(TextView isFollowed) {
		this.isFollowed = isFollowed;
	}
	public RelativeLayout getActionBtnBox() {
		return actionBtnBox;
	}
	/**
	 * The setter replaces any earlier box reference without touching the old view.
	 */
	public void setActionBtnBox(RelativeLayout actionBtnBox) {
		this.actionBtnBox = actionBtnBox;
	}
	public TextView getFollowTextView() {
		return followTextView;
	}
	public void setFollowTextView(TextView followTextView) {
		this.followTextView = followTextView;
	}
	public RelativeLayout getFollowActionContainer() {
		return followActionContainer;
	}
	public void setFollowActionContainer(RelativeLayout followActionContainer) {
		this.followActionContainer = followActionContainer;
	}
	public ImageView getFollowBtn() {
		return followBtn;
	}
	public void setFollowBtn(ImageView followBtn) {
		this.followBtn = followBtn;
	}
	public TextView getSourceName() {
		return sourceName;
	}
	public void setSourceName(TextView sourceName) {
		this.sourceName = sourceName;
	}
	public RelativeLayout getSourceNameContainer() {
		return sourceNameContainer;
	}
	public void setSourceNameContainer(RelativeLayout sourceNameContainer) {
		this.sourceNameContainer = sourceNameContainer;
	}
	public ImageView getChatBtn() {
		return chatBtn;
	}
	public void setChatBtn(ImageView chatBtn) {
		this.chatBtn = chatBtn;
	}
	public TextView getChatTextView() {
		return chatTextView;
	}
	public void setChatTextView(TextView chatTextView) {
		this.chatTextView = chatTextView;
	}
	public RelativeLayout getChatContainer() {
		return chatContainer;
	}
	public void setChatContainer(RelativeLayout chatContainer) {
		this.chatContainer = chatContainer;
	}
	public ImageView getVisitUserHomeBtn() {
		return visitUserHomeBtn;
	}
	public void setVisitUserHomeBtn(ImageView visitUserHomeBtn) {
		this.visitUserHomeBtn = visitUserHomeBtn;
	}
	public TextView getVisitUserHomeTextView() {
		return visitUserHomeTextView;
	}
	public void setVisitUserHomeTextView(TextView visitUserHomeTextView) {
		this.visitUserHomeTextView = visitUserHomeTextView;
	}
	public RelativeLayout getVisitUserHomeContainer() {
		return visitUserHomeContainer;
	}
	public void setVisitUserHomeContainer(RelativeLayout visitUserHomeContainer) {
		this.visitUserHomeContainer = visitUserHomeContainer;
	}
	public ImageView getNewChatIndicatorImage() {
		return newChatIndicatorImage;
	}
	/**
	 * Stores the indicator reference only. Showing or hiding the image is left to whoever holds
	 * it.
	 */
	public void setNewChatIndicatorImage(ImageView newChatIndicatorImage) {
		this.newChatIndicatorImage = newChatIndicatorImage;
	}
	public TextView getLastMsgUpdatTimeTextView() {
		return lastMsgUpdatTimeTextView;
	}
	/**
	 * The field and accessor names are used as spelled. The setter stores the TextView under that
	 * exact name, so callers must use getLastMsgUpdatTimeTextView to read it back.
	 */
	public void setLastMsgUpdatTimeTextView(TextView lastMsgUpdatTimeTextView) {
		this.lastMsgUpdatTimeTextView = lastMsgUpdatTimeTextView;
	}
	public ImageView getBlockBtn() {
		return blockBtn;
	}
	public void setBlockBtn(ImageView blockBtn) {
		this.blockBtn = blockBtn;
	}
	public TextView getBlockTextView() {
		return blockTextView;
	}
	public void setBlockTextView(TextView blockTextView) {
		this.blockTextView = blockTextView;
	}
	public RelativeLayout getBlockContainer() {
		return blockContainer;
	}
	/**
	 * The last setter. Like the others, it only replaces the stored reference, so passing null
	 * clears it.
	 */
	public void setBlockContainer(RelativeLayout blockContainer) {
		this.blockContainer = blockContainer;
	}
	
}
