/*
 * Lays out gallery images in a three-column staggered grid inside a scroll view, and handles
 * paging, pull-to-refresh and bitmap memory for subclasses. A subclass calls initFixedViews once,
 * feeds each page of GalleryModel items to addWebImageViews, and surrounds each load with
 * showFootProgressBarView and showFootLoadingMoreOrFinishView. The column counters, page and
 * positions carry the layout state from one page to the next. Scroll callbacks fade the title bar
 * and, once scrolling pauses, release bitmaps far from the viewport while restoring nearby ones.
 * An image click plays an animation and then passes the model id to webImageViewOnClickListener.
 */
package com.brasanix.autogen.gallery.ui.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.BaseInfoActivty;
import com.brasanix.autogen.base.activity.constant.AutogenConstant;
import com.brasanix.autogen.base.api.constant.BaseRestfulApiConstant;
import com.brasanix.autogen.base.db.ShareDBUtil;
import com.brasanix.autogen.base.model.GalleryModel;
import com.brasanix.autogen.base.model.GalleryPositionInfo;
import com.brasanix.autogen.base.widget.GalleryPullDownView;
import com.brasanix.autogen.base.widget.MyProgressBar;
import com.brasanix.autogen.base.widget.MyScrollView;
import com.brasanix.autogen.base.widget.PullDownView;
import com.brasanix.autogen.base.widget.WebImageView;
import com.brasanix.autogen.util.AutogenAsyncImageLoader;
import com.brasanix.autogen.util.AutogenImageUtil;
import com.brasanix.lib.android.utils.MCLibDateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * all gallery functions are placed in this activity.
 */
public abstract class BaseGalleryActivity extends BaseInfoActivty  implements PullDownView.UpdateHandle, AutogenConstant, MyScrollView.ScrollViewListener, BaseRestfulApiConstant{
	
	//下拉刷新视图
    protected GalleryPullDownView pullDownView;
    
    //最近更新日期
    private long mLastUpdateDate;
    
    /**
     * Static, so it is shared by every gallery activity. Each call to initFixedViews replaces it
     * with a loader built for the current activity.
     */
    public static AutogenAsyncImageLoader asyncImageLoader;
    
	private RelativeLayout galleryLayout;
	
	private MyScrollView myScrollView;
	
	private RelativeLayout footLayout;
	
	private MyProgressBar myProgressBar;
	
	private RelativeLayout loading;
	
	private TextView footerText;
	
	private LayoutInflater myInflater;
	
	private int pictureWidth = 0;
	
	/**
	 * The height of the last image placed in each column. It is added to that column's top margin
	 * when the next image goes below it.
	 */
	private int pictureHeight = 0, pictureHeight1 = 0, pictureHeight2 = 0, pictureHeight3 = 0;
	
	private int topMargin = 5;
	
	/**
	 * The running top margin of the last image in each column. A value of 0 means the column is
	 * still empty.
	 */
	private int topMarginColumn1 = 0, topMarginColumn2 = 0, topMarginColumn3 = 0;
	
	/**
	 * The offset of the first row in dp, multiplied by the screen density when it is used.
	 */
	private int defaultTopMargin = 60;
	
	private ColorStateList infoTitleOriginalColor;
	
	//last scroll position; 0 means the list is at the top.
	private static int pullDownY = 0;
	
	/**
	 * The title bar height in pixels. This is the scroll y at which the title alpha reaches 0.
	 */
	private int topTitleheight;
	
	/**
	 * The next page number. It starts at 1 and is increased only after a non-empty batch has been
	 * laid out.
	 */
	protected int page = 1;
	
	protected int totalNum = 0;

	/**
	 * Makes the first scroll callback skip the title fade.
	 */
	private boolean initTitle = true;
	
	/**
	 * The latest scroll y. The delayed check in onScrollChanged reads it to tell whether scrolling
	 * has stopped.
	 */
	private int lastY = 0;
	
	/**
	 * One entry per laid-out image, in insertion order. The list index equals the image's tag.
	 */
	private List<GalleryPositionInfo> positions = new ArrayList<GalleryPositionInfo>();
	
	/**
	 * Maps each tag to its view, so a single image's bitmap can be shown or hidden.
	 */
	private HashMap<Integer, WebImageView> webImageViews = new HashMap<Integer, WebImageView>();
	
	/**
	 * Hides every image and releases all of their bitmaps, whatever the scroll position.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		List<String> imageUrls = findRecyclingImageUrls();
		recycleBitmaps(imageUrls);
	}
	
	/**
	 * initTitleAlpha runs first to capture the title's original colors. pullDownView must be found
	 * before initDatas, because initDatas writes the last update date into it. The footer is only
	 * inflated here; addFootView attaches it to the layout later.
	 */
	protected void initFixedViews() {
		initTitleAlpha();
		pullDownView = (GalleryPullDownView) findViewById(R.id.galleryPullDownView);
		pullDownView.setUpdateHandle(this);
		initDatas();
		
		myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
		myScrollView.setScrollViewListener(this);

		asyncImageLoader = new AutogenAsyncImageLoader(this);

		galleryLayout = (RelativeLayout) findViewById(R.id.galleryLayout);
		
		myInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		footLayout = (RelativeLayout) myInflater.inflate(
				R.layout.widget_footer_loading, null);
		loading = (RelativeLayout) footLayout.findViewById(R.id.loading);
		footerText = (TextView) footLayout.findViewById(R.id.footer_text);
		
		myProgressBar = (MyProgressBar) footLayout.findViewById(R.id.myProgressBar);
		
		// Only the "more" text starts a load. After loadingFinish the same view shows "loaded",
		// and clicks on it are ignored.
		footerText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(footerText.getText().equals(getResources().getText(R.string.more))){
					footMoreTextOnClickListener();
				}
			}
		});
	}
	
	/**
	 * The date is stored under the concrete class name, so each subclass keeps its own. A value of
	 * 0 means nothing was stored, and the label is left unset.
	 */
	private void initDatas(){
		mLastUpdateDate = ShareDBUtil.getInstance(
				BaseGalleryActivity.this).getListLastUpdateDate(this.getClass().getName());

		if (mLastUpdateDate != 0) {
            pullDownView.setUpdateDate(MCLibDateUtil.getTimeInterval(
            		MCLibDateUtil.getFormatTime(mLastUpdateDate), this));
        }
	}
	
	/**
	 * Resets the column counters and scroll values, so the next image in each column starts at the
	 * first row again. Tags and positions are not cleared here.
	 */
	private void initVariableDatas(){
		topMarginColumn1 = 0;
		topMarginColumn2 = 0;
		topMarginColumn3 = 0;
		
		pictureHeight1 = 0;
		pictureHeight2 = 0;
		pictureHeight3 = 0;
		
		lastY = 0;
		pullDownY = 0;
	}
	
	/**
	 * i counts within this batch, so the column choice and the 24-item threshold both restart with
	 * each call.
	 */
	private void addWebImageView(List<GalleryModel> galleryModels){
		int size = galleryModels.size();
		for(int i = 0; i < size; i++){
			GalleryModel galelleryModel = galleryModels.get(i);
			// The tag is the number of positions recorded so far, so it stays unique across pages
			// of any size. For example, after 24 items the next page gives tags from 24.
			int tag = positions.size();
			//can be used to get the WebImageView's location when recycling bitmaps.
			GalleryPositionInfo imagePosition = new GalleryPositionInfo();//record the imageview's position.
			final double ratio = galelleryModel.getRatio();
				
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
				
			WebImageView convertView;
			// The first 24 items of a batch pass true as the last WebImageView argument, and later
			// ones pass false.
			if(i < 24){
				convertView = new WebImageView(this, ratio, galelleryModel.getUrl(), tag, asyncImageLoader, true);
			} else {
				convertView = new WebImageView(this, ratio, galelleryModel.getUrl(), tag, asyncImageLoader, false);
			}
			
			webImageViews.put(tag, convertView);
				
			//add listeners on the webImageView.
			convertView.setOnClickListener(new WebImageViewOnClickListener(galelleryModel.getId()));
				
			pictureWidth = (int) AutogenImageUtil.getBitmapNewWidth(this);
			
			// The height keeps the image's ratio: a width of 300 with ratio 1.5 gives 200.
			pictureHeight = (int) (pictureWidth / ratio);

			lp.width = pictureWidth;
			lp.height = pictureHeight;
				
			//three columns side by side.
			lp.leftMargin = (AutogenImageUtil.getScreenWidth(this) / 3) * (i % 3);
			switch(i % 3){
			case 0:
				// A column's first image starts 5 plus 60 dp from the top; at density 2 that is 5
				// + 120 = 125, and the compound assignment truncates the float back to int. Each
				// later image starts 5 below the previous one, so after a 200-high image the next
				// one sits at 125 + 5 + 200 = 330.
				if(topMarginColumn1 == 0){
					topMarginColumn1 += topMargin + defaultTopMargin * AutogenImageUtil.getDensity(this);
				} else {
					topMarginColumn1 += topMargin + pictureHeight1;
				}
					
				// Remembered so the next image in this column knows how far down to move.
				pictureHeight1 = pictureHeight;
					
				lp.topMargin = topMarginColumn1;
						
				// This top margin is the value findRecyclingImageUrls compares with the scroll y.
				imagePosition.setPosition(topMarginColumn1);
				break;
					
			case 1:
				if(topMarginColumn2 == 0){
					topMarginColumn2 += topMargin + defaultTopMargin * AutogenImageUtil.getDensity(this);
				} else {
					topMarginColumn2 += topMargin + pictureHeight2;
				}
					
				pictureHeight2 = pictureHeight;
					
				lp.topMargin = topMarginColumn2;
				
				imagePosition.setPosition(topMarginColumn2);
				break;
					
			case 2:
				if(topMarginColumn3 == 0){
					topMarginColumn3 += topMargin + defaultTopMargin * AutogenImageUtil.getDensity(this);
				} else {
					topMarginColumn3 += topMargin + pictureHeight3;
				}
					
				pictureHeight3 = pictureHeight;
					
				lp.topMargin = topMarginColumn3;
				
				imagePosition.setPosition(topMarginColumn3);				
			}
				
			imagePosition.setImageUrl(galelleryModel.getUrl());
			imagePosition.setNo(tag);
				
			positions.add(imagePosition);
				
			galleryLayout.addView(convertView, lp);
		}
	}
	
	/**
	 * Returns true while the last recorded scroll y is 0. Because pullDownY is static, the value
	 * is shared by all gallery activities.
	 */
	public static boolean isPullDown(){
		return pullDownY == 0;
	}
	
	@Override
	public void onScrollChanged(MyScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Both fields are written before the delayed runnable is posted, so a later scroll event
		// can overwrite lastY before the runnable runs.
		lastY = y;
		pullDownY = y;
		((AutoGenApplication)getApplication())
		.getMultiplePanelActivtyGroup().setFlingEnable(false);//disable flingStatus when ScrollView is scrolled.
		
		//handle the topTitle's alpha value.
		onScrollTitleAlpha(y);
		
		// After 20 ms there are three cases. If lastY has grown past this event's y, the view is
		// still moving down, and pullDownView is ended unless its state is 1. If lastY is
		// unchanged, no newer scroll arrived, and bitmaps are recycled around y. A smaller lastY
		// does nothing.
		new Handler().postDelayed(new Runnable()
        {
			@Override
			public void run() {
				if(y < lastY){	
					if(pullDownView.getState() != 1)
						pullDownView.end();
				} else if(lastY == y){ //scrolling has stopped.
					Log.e("", "it is time for recycling bitmap");
		            List<String> imageUrls = findRecyclingImageUrls(y);
		    		recycleBitmaps(imageUrls);
				}
			}
		}, 20);
	}
	
	private void onTitleAlpha(int y){
		infoTitle.setVisibility(View.VISIBLE);
		
		double d = Math.abs(y);
		
		// Alpha falls linearly and reaches 0 at the title height. With a height of 100 and y = 50,
		// 50 / 100 * 255 truncates to 127, which gives 128.
		int alpha = 255 - (int)(d / topTitleheight * 255);
		if(alpha < 0){
			alpha = 0;
		}
		infoTitle.setTextColor(infoTitleOriginalColor.withAlpha(alpha));
		infoTitle.getBackground().setAlpha(alpha);
	}
	
	/**
	 * Saves the title's colors before any fade, so later alphas are applied to the original color,
	 * and starts the title fully opaque.
	 */
	private void initTitleAlpha(){
		//将字体的颜色的初始值设置为255
		infoTitleOriginalColor = infoTitle.getTextColors();
		
		topTitleheight = (int) getResources().getDimension(R.dimen.widget_info_top_bar_height);
		
		infoTitle.setVisibility(View.VISIBLE);
		infoTitle.setTextColor(infoTitleOriginalColor.withAlpha(255));
		infoTitle.getBackground().setAlpha(255);
	}
	
	private void transparentTitleAlpha(){
		infoTitle.setVisibility(View.GONE);
	}
	
	/**
	 * For y between 0 and 150 the title fades. Outside that range it is set to GONE until y comes
	 * back into range, where onTitleAlpha makes it visible again.
	 */
	private void onScrollTitleAlpha(int y){
		Log.e("", y + ":");
		if(!initTitle){
			if(y <= 150 && y >= 0) {
				onTitleAlpha(y);
			} else {
				transparentTitleAlpha();
			}
		} else {
    		initTitle = false;
    	}
	}
	
	private void recycleBitmaps(List<String> imageUrls){
		asyncImageLoader.recycleBitmap(imageUrls);
	}
	
	/**
	 * Keeps images whose top lies within one screen height above or below y; with a screen height
	 * of 1280 and y = 2000, the window is 720 to 3280. Images inside the window are shown again if
	 * their status is 4. The rest are hidden, and their URLs are returned for recycling.
	 */
	private List<String> findRecyclingImageUrls(int currentY){
		List<String> imageUrls = new ArrayList<String>();
		int upDifferenceY = currentY - AutogenImageUtil.getScreenHeight(this);
		int downDifferenceY = currentY + AutogenImageUtil.getScreenHeight(this);

		int size = positions.size();
		for(int i = 0; i < size; i++){
			int position = positions.get(i).getPosition();
			String imageUrl = positions.get(i).getImageUrl();
			if(position >= upDifferenceY && position <= downDifferenceY){
				//在可见范围附近，重新显示已回收的bitmap
				updateWebImageViewAndShowBitmap(positions.get(i).getNo());
			} else {
				//需要将该地址下的bitmap数据回收
				imageUrls.add(imageUrl);
				updateWebImageViewAndHideBitmap(positions.get(i).getNo());
			}
		}
		return imageUrls;
	}
	
	/**
	 * Used by onLowMemory. It hides every image and returns all of their URLs.
	 */
	private List<String> findRecyclingImageUrls(){
		List<String> imageUrls = new ArrayList<String>();

		int size = positions.size();
		for(int i = 0; i < size; i++){
			String imageUrl = positions.get(i).getImageUrl();
			imageUrls.add(imageUrl);
			updateWebImageViewAndHideBitmap(positions.get(i).getNo());
		}
		return imageUrls;
	}
	
	/**
	 * Only a view whose status is 4 is asked to show its bitmap; views with other statuses are
	 * left as they are.
	 */
	private void updateWebImageViewAndShowBitmap(int num){
		WebImageView webImageView = webImageViews.get(num);
		if(webImageView.getStatus() == 4){
			webImageView.showBitmap();
		}
	}
	
	/**
	 * num must be a tag that is still present in webImageViews.
	 */
	private void updateWebImageViewAndHideBitmap(int num){
		WebImageView webImageView = webImageViews.get(num);
		
		webImageView.hideBitmap();
	}
	
	private void showProgressBar() {
		footerText.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		myProgressBar.show();
	}
	
	private void hideProgressBar(){
		footerText.setVisibility(View.VISIBLE);
		footerText.setText(getResources().getText(R.string.more));
		loading.setVisibility(View.GONE);
	}
	
	private void loadingFinish(){
		footerText.setVisibility(View.VISIBLE);
		footerText.setText(getResources().getText(R.string.loaded));
		loading.setVisibility(View.GONE);
	}
	
	/**
	 * Returns the bottom of the tallest column plus one gap. Each column's bottom is its last top
	 * margin plus its last image height.
	 */
	private int comparisonMax() {
		int finalTopMarginColumn1 = topMarginColumn1 + pictureHeight1;
		int finalTopMarginColumn2 = topMarginColumn2 + pictureHeight2;
		int finalTopMarginColumn3 = topMarginColumn3 + pictureHeight3;

		int max = Math.max(finalTopMarginColumn1, finalTopMarginColumn2);
		max = Math.max(max, finalTopMarginColumn3);

		return max + topMargin;
	}
	
	/**
	 * The footer is removed before being re-added, because a view that already has a parent cannot
	 * be added again. It sits 10 pixels below the tallest column.
	 */
	private void addFootView() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParams.topMargin = comparisonMax() + 10;
		galleryLayout.removeView(footLayout);
		galleryLayout.addView(footLayout, layoutParams);
	}
	
	/**
	 * Disables pull-to-refresh while a page is loading. showFootLoadingMoreOrFinishView enables it
	 * again.
	 */
	protected void showFootProgressBarView() {
		addFootView();
		showProgressBar();
		disablePullDown();
	}
	
	protected void showFootLoadingMoreOrFinishView() {
		addFootView();
		
		// page has already moved past the loaded pages, so (page - 1) * 24 counts the items
		// requested so far. After two pages, page is 3 and this gives 48, so a totalNum of 40
		// shows "loaded" instead of "more".
		int talNum = (page - 1) * 24;

		if (talNum >= totalNum) {
			loadingFinish();
		} else {
			hideProgressBar();
		}
		
		enablePullDown();
	}
	
	/**
	 * Scrolls to the current bottom before adding the batch. An empty batch neither adds views nor
	 * advances page.
	 */
	protected void addWebImageViews(List<GalleryModel> galleryModels){
		if(!galleryModels.isEmpty()){
			myScrollView.smoothScrollTo(0, comparisonMax());
			
			addWebImageView(galleryModels);
			page++;
		}
	}
	
	private void disablePullDown(){
		pullDownView.setEnable(false);
	}
	
	private void enablePullDown(){
		pullDownView.setEnable(true);
	}
	
	/**
	 * Records the current time as the last refresh for this class, under the same key initDatas
	 * reads. If the pull-down view exists, it shows the interval.
	 */
	protected void endUpdate(){
		 mLastUpdateDate = System.currentTimeMillis();
		 
		 ShareDBUtil.getInstance(BaseGalleryActivity.this).
		 		updateListLastUpdateDate(this.getClass().getName(), mLastUpdateDate);
		 
		 if (pullDownView != null) {
		 	pullDownView.endUpdate(
		 			MCLibDateUtil.getTimeInterval(
		 					MCLibDateUtil.getFormatTime(mLastUpdateDate), this));
		 }
	}
	
	/**
	 * A full reset for a fresh load: it removes all views, drops tags and positions, restarts the
	 * column layout, and sets page back to 1 and totalNum to 0.
	 */
	protected void initGalleryDatas(){
		//清除所有的数据
		galleryLayout.removeAllViews();
		webImageViews.clear();
		positions.clear();
		initVariableDatas();
		initRefreshDatas();
	}
	
	protected void initRefreshDatas(){
		totalNum = 0;
		page = 1;
	}
	
	/**
	 * Frees all cached bitmaps and clears the layout and column counters, but keeps positions,
	 * webImageViews, page and totalNum.
	 */
	protected void updateGalleryDatas(){
		asyncImageLoader.recycleBitmaps();
		
		galleryLayout.removeAllViews();
		
		initVariableDatas();
	}
	
	/**
	 * called when the "more" footer text is clicked.
	 */
	protected abstract void footMoreTextOnClickListener();
	
	/**
	 * go to the detailed page.
	 */
	protected abstract void webImageViewOnClickListener(long tag);
	
	/**
	 * The tag here is the gallery model's id, not the view tag assigned in addWebImageView.
	 */
	class WebImageViewOnClickListener implements View.OnClickListener {

		private long tag;
		
		public WebImageViewOnClickListener(long tag){
			this.tag = tag;
		}
		
		@Override
		public void onClick(View v) {
			final Animation anim = AnimationUtils.loadAnimation(
	        		BaseGalleryActivity.this,
					R.anim.grow_to_middle);
	        // The view is brought to the front so the grow animation draws over neighbouring
	        // images. The detail callback runs only when the animation ends.
	        v.bringToFront();
	        v.startAnimation(anim);
	        anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					webImageViewOnClickListener(tag);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
	}
}
