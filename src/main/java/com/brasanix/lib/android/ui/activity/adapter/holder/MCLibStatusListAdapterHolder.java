/*
 * Gathers twenty-nine widget references for one status row. They form groups: the post's text
 * views, three layout boxes, action buttons with their containers, photo views with progress bars,
 * and a few lone indicators. Every field has exactly one getter and one setter that return or
 * store the same object, so the holder adds no logic and no checks of its own. There is no
 * constructor, so any field whose setter is never called reads back as null, and the setters may
 * run in any order. The accessors are not listed in field order, and that order has no effect.
 */
package com.brasanix.lib.android.ui.activity.adapter.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MCLibStatusListAdapterHolder {
	/**
	 * Views for the main post: author photo, top indicator, name, time, body, the refer title and
	 * content, a reply count and reply text, and the source name. Each may be null if its setter
	 * was skipped.
	 */
	private ImageView userPhotoImageView;
	private ImageView topIconIndicator;
	private TextView userNameTextView;
	private TextView pubTimeTextView;
	private TextView mainContentTextView;
	private TextView referTitleTextView;
	private TextView referContentTextView;
	private TextView replyNumTextView;
	private TextView replyTextView;
	private TextView sourceName;
	
	/**
	 * These boxes are of different kinds. The body is a LinearLayout, while the action and reply
	 * boxes are RelativeLayouts, so a caller must hand each setter the matching type.
	 */
	private LinearLayout microblogBody;
	private RelativeLayout actionBtnBox;
	private RelativeLayout replyBox;
	
	/**
	 * Share keeps both its ImageView button and the RelativeLayout around it. The reply button has
	 * no container in this group; replyContainer is declared with the thread widgets below.
	 */
	private ImageView replyBtn;
	private ImageView shareContentBtn;
	private RelativeLayout shareContentContainer;
	
	/**
	 * The thread action comes as an ImageView button, a TextView label and a RelativeLayout
	 * container, alongside the plain replyContainer.
	 */
	private ImageView replyThreadBtn;
	private TextView replyThreadTextView;
	private RelativeLayout replyContainer;
	private RelativeLayout replyThreadContainer;
	
	/**
	 * Two photo slots, main and reply, each with its own ProgressBar. Only the main slot also has
	 * an indicator image, so there is no reply counterpart to getMainPhotoIndicator.
	 */
	private ImageView mainPhotoImage;
	private ImageView replyPhotoImage;
	private ImageView mainPhotoIndicator;
	private ProgressBar mainPhotoPrgBar;
	private ProgressBar replyPhotoPrgBar;
	
	/**
	 * A lone indicator image with no container or text of its own.
	 */
	private ImageView bulletinIconIndicator;
	
	/**
	 * A single TextView outside every group above.
	 */
	private TextView floorTextView;
	
	/**
	 * Button and container for the review-source-article action. As with share, the clickable
	 * ImageView and its RelativeLayout are set and read separately.
	 */
	private ImageView reviewSourceArticleBtn;
	private RelativeLayout reviewSourceArticleContainer;
	
	public ImageView getUserPhotoImageView() {
		return userPhotoImageView;
	}
	public void setUserPhotoImageView(ImageView userPhotoImageView) {
		this.userPhotoImageView = userPhotoImageView;
	}
	public ImageView getTopIconIndicator() {
		return topIconIndicator;
	}
	public void setTopIconIndicator(ImageView topIconIndicator) {
		this.topIconIndicator = topIconIndicator;
	}
	public TextView getUserNameTextView() {
		return userNameTextView;
	}
	public void setUserNameTextView(TextView userNameTextView) {
		this.userNameTextView = userNameTextView;
	}
	public TextView getPubTimeTextView() {
		return pubTimeTextView;
	}
	public void setPubTimeTextView(TextView pubTimeTextView) {
		this.pubTimeTextView = pubTimeTextView;
	}
	public TextView getMainContentTextView() {
		return mainContentTextView;
	}
	public void setMainContentTextView(TextView mainContentTextView) {
		this.mainContentTextView = mainContentTextView;
	}
	public TextView getReferTitleTextView() {
		return referTitleTextView;
	}
	public void setReferTitleTextView(TextView referTitleTextView) {
		this.referTitleTextView = referTitleTextView;
	}
	public TextView getReferContentTextView() {
		return referContentTextView;
	}
	public void setReferContentTextView(TextView referContentTextView) {
		this.referContentTextView = referContentTextView;
	}
	public TextView getReplyNumTextView() {
		return replyNumTextView;
	}
	public void setReplyNumTextView(TextView replyNumTextView) {
		this.replyNumTextView = replyNumTextView;
	}
	public TextView getSourceName() {
		return sourceName;
	}
	public void setSourceName(TextView sourceName) {
		this.sourceName = sourceName;
	}
	public LinearLayout getMicroblogBody() {
		return microblogBody;
	}
	public void setMicroblogBody(LinearLayout microblogBody) {
		this.microblogBody = microblogBody;
	}
	public ImageView getReplyBtn() {
		return replyBtn;
	}
	public void setReplyBtn(ImageView replyBtn) {
		this.replyBtn = replyBtn;
	}
	public ImageView getShareContentBtn() {
		return shareContentBtn;
	}
	public void setShareContentBtn(ImageView shareContentBtn) {
		this.shareContentBtn = shareContentBtn;
	}
	public RelativeLayout getShareContentContainer() {
		return shareContentContainer;
	}
	public void setShareContentContainer(RelativeLayout shareContentContianer) {
		this.shareContentContainer = shareContentContianer;
	}
	public ImageView getReplyThreadBtn() {
		return replyThreadBtn;
	}
	public void setReplyThreadBtn(ImageView replyThreadBtn) {
		this.replyThreadBtn = replyThreadBtn;
	}
	/**
	 * The replyTextView accessors sit here among the thread accessors, far from where the field is
	 * declared. Placement does not tie them to the thread views.
	 */
	public TextView getReplyTextView() {
		return replyTextView;
	}
	public void setReplyTextView(TextView replyTextView) {
		this.replyTextView = replyTextView;
	}
	public TextView getReplyThreadTextView() {
		return replyThreadTextView;
	}
	public void setReplyThreadTextView(TextView replyThreadTextView) {
		this.replyThreadTextView = replyThreadTextView;
	}
	public RelativeLayout getActionBtnBox() {
		return actionBtnBox;
	}
	public void setActionBtnBox(RelativeLayout actionBtnBox) {
		this.actionBtnBox = actionBtnBox;
	}
	public RelativeLayout getReplyContainer() {
		return replyContainer;
	}
	public void setReplyContainer(RelativeLayout replyContainer) {
		this.replyContainer = replyContainer;
	}
	public RelativeLayout getReplyThreadContainer() {
		return replyThreadContainer;
	}
	public void setReplyThreadContainer(RelativeLayout replyThreadContainer) {
		this.replyThreadContainer = replyThreadContainer;
	}
	public RelativeLayout getReplyBox() {
		return replyBox;
	}
	public void setReplyBox(RelativeLayout replyBox) {
		this.replyBox = replyBox;
	}
	public ImageView getMainPhotoImage() {
		return mainPhotoImage;
	}
	public void setMainPhotoImage(ImageView mainPhotoImage) {
		this.mainPhotoImage = mainPhotoImage;
	}
	public ImageView getReplyPhotoImage() {
		return replyPhotoImage;
	}
	public void setReplyPhotoImage(ImageView replyPhotoImage) {
		this.replyPhotoImage = replyPhotoImage;
	}
	public ImageView getMainPhotoIndicator() {
		return mainPhotoIndicator;
	}
	public void setMainPhotoIndicator(ImageView mainPhotoIndicator) {
		this.mainPhotoIndicator = mainPhotoIndicator;
	}
	public ProgressBar getMainPhotoPrgBar() {
		return mainPhotoPrgBar;
	}
	public void setMainPhotoPrgBar(ProgressBar mainPhotoPrgBar) {
		this.mainPhotoPrgBar = mainPhotoPrgBar;
	}
	public ProgressBar getReplyPhotoPrgBar() {
		return replyPhotoPrgBar;
	}
	public void setReplyPhotoPrgBar(ProgressBar replyPhotoPrgBar) {
		this.replyPhotoPrgBar = replyPhotoPrgBar;
	}
	public ImageView getBulletinIconIndicator() {
		return bulletinIconIndicator;
	}
	public void setBulletinIconIndicator(ImageView bulletinIconIndicator) {
		this.bulletinIconIndicator = bulletinIconIndicator;
	}
	public TextView getFloorTextView() {
		return floorTextView;
	}
	public void setFloorTextView(TextView floorTextView) {
		this.floorTextView = floorTextView;
	}
	public ImageView getReviewSourceArticleBtn() {
		return reviewSourceArticleBtn;
	}
	public void setReviewSourceArticleBtn(ImageView reviewSourceArticleBtn) {
		this.reviewSourceArticleBtn = reviewSourceArticleBtn;
	}
	public RelativeLayout getReviewSourceArticleContainer() {
		return reviewSourceArticleContainer;
	}
	/**
	 * This is the last accessor pair. Like every other setter, it keeps the passed reference as it
	 * is, null included.
	 */
	public void setReviewSourceArticleContainer(
			RelativeLayout reviewSourceArticleContainer) {
		this.reviewSourceArticleContainer = reviewSourceArticleContainer;
	}
	
	
	
}
