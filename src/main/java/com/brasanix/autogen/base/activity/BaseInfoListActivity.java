/*
 * Adds a pull-to-refresh list to info screens: a PullDownView header refreshes the list and a
 * RefreshListView footer loads more rows. isFirst decides whether a load is shown in the header
 * (first load) or the footer (later pages). obtainTaskPreExecute and obtainTaskPostExecute bracket
 * each load. The last update time is stored per concrete class name and shown in the header. The
 * title fades out as the first row scrolls up.
 */
package com.brasanix.autogen.base.activity;

import android.content.res.ColorStateList;
import android.view.MotionEvent;
import android.view.View;

import com.brasanix.autogen.R;
import com.brasanix.autogen.base.db.ShareDBUtil;
import com.brasanix.autogen.base.widget.PullDownView;
import com.brasanix.autogen.base.widget.RefreshListView;
import com.brasanix.autogen.search.ui.activity.SearchActivity;
import com.brasanix.lib.android.utils.MCLibDateUtil;

public abstract class BaseInfoListActivity extends BaseInfoActivty implements PullDownView.UpdateHandle,RefreshListView.onFooterListener {

	protected PullDownView mPullDownView;
	protected RefreshListView mRefreshListView;

	protected boolean isFirst = true;
	protected boolean initTitle = true;

	protected Long mLastUpdateDate;
	
	protected ColorStateList infoTitleOriginalColor;
	protected int topTitleheight;

	
	@Override
	protected void onResume() {
		super.onResume();
		// Arriving without the back flag starts over: the next load uses the header, and the title
		// setup runs again.
		if (intent != null) {
			boolean b = intent.getBooleanExtra("back", false);
			if (!b) {
				isFirst = true;
				initTitle = true;
			}
		}
	}

	protected void initListView() {
		// Views are looked up only once, so repeat calls do not register the listeners again.
		if (mPullDownView == null || mRefreshListView == null) {
			mPullDownView = (PullDownView) findViewById(R.id.pd_list);
			mPullDownView.setUpdateHandle(this);
			mRefreshListView = (RefreshListView) findViewById(R.id.lv);
			mRefreshListView.setOnFooterListener(this);
			// Keyed by the concrete class name, so each list screen keeps its own timestamp. A
			// value of zero leaves the header text unchanged.
			mLastUpdateDate = ShareDBUtil.getInstance(this).getListLastUpdateDate(this.getClass().getName());
			if(mLastUpdateDate != 0){
				mPullDownView.setUpdateDate(MCLibDateUtil.getTimeInterval(MCLibDateUtil.getFormatTime(mLastUpdateDate), this));
			}
			mRefreshListView.setOnTouchListener(new View.OnTouchListener() {

				// These fields live in the listener, so the Y position from ACTION_DOWN carries
				// over to the later move events.
				int mMotionY = 0;
				int deltaY = 0;
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					int y = (int) event.getY();

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mMotionY = y;
						break;
					case MotionEvent.ACTION_MOVE:
						deltaY = y - mMotionY;
						// 上滑时收起下拉刷新头（刷新中除外）
						if (deltaY < 0
								&& mPullDownView.getState() != 1) {
							mPullDownView.end();
						}
					}

					// Returning false lets the list keep its normal scrolling.
					return false;
				}
			});
		}
	}

	protected void endUpdate() {
		mLastUpdateDate = System.currentTimeMillis();
		ShareDBUtil.getInstance(this).updateListLastUpdateDate(this.getClass().getName(), mLastUpdateDate);
		if (mPullDownView != null) {
			mPullDownView.endUpdate(MCLibDateUtil.getTimeInterval(MCLibDateUtil.getFormatTime(mLastUpdateDate), this));
		}
	}

	protected void addFooterView() {
		if (mRefreshListView != null) {
			mRefreshListView.addFooterView();
		}
	}

	protected void removeFooter() {
		if (mRefreshListView != null) {
			mRefreshListView.removeFooter();
		}
	}

	protected void resetPullDownView() {
		if (mPullDownView != null
				&& mPullDownView.getState() != 1) {
			mPullDownView.end();
		}
	}
	
	
	
	private void addFooterTopPadding(){
		// SearchActivity always gets 10. Other screens push an empty list's footer down by the
		// title bar height and use 10 once rows exist.
		if(!(this instanceof SearchActivity)){
			if(mRefreshListView.getAdapter().isEmpty()){
				mRefreshListView.addFooterTopPadding(topTitleheight);
			}else{
				mRefreshListView.addFooterTopPadding(10);
			}
		}else{
			mRefreshListView.addFooterTopPadding(10);
		}
	}
	
	@Override
	public void onFooterReady() {
		if (mPullDownView != null && mRefreshListView != null) {
			addFooterTopPadding();
			mRefreshListView.updateFooterState(11);
			mPullDownView.setEnable(true);
		}
	}

	/**
	 * While the footer is loading, pull-down is disabled so a header refresh cannot overlap it.
	 * Every other footer state turns it back on.
	 */
	@Override
	public void onFooterLoadIng() {
		if (mPullDownView != null && mRefreshListView != null) {
			addFooterTopPadding();
			mRefreshListView.updateFooterState(12);
			mPullDownView.setEnable(false);
		}
	}

	@Override
	public void onFooterLoaded() {
		if (mPullDownView != null && mRefreshListView != null) {
			addFooterTopPadding();
			mRefreshListView.updateFooterState(13);
			mPullDownView.setEnable(true);
		}
	}

	@Override
	public void onFooterMore() {
		if (mPullDownView != null && mRefreshListView != null) {
			addFooterTopPadding();
			mRefreshListView.updateFooterState(11);
			mPullDownView.setEnable(true);
		}
	}
	
	/**
	 * A header load runs the refresh animation and disables pull-down until resetPullDownView ends
	 * it.
	 */
	public void onHeadLoadIng() {
		if (mPullDownView != null && mRefreshListView != null) {
			mPullDownView.update();
			mPullDownView.setEnable(false);
		}
	}

	protected void onTitleAlpha(int top){
		infoTitle.setVisibility(View.VISIBLE);
	    // With topTitleheight 100 and top -40, temp is 0.4 and alpha is 255 - 102 = 153. With top
	    // -150, alpha would be -127, which is clamped to 0. initTitleAlpha must run first.
	    double temp=(double)Math.abs(top)/(double)topTitleheight;
	    int alpha=255-(int)((temp) * 255);
	    if(alpha<0){
            alpha=0;
        }
        infoTitle.setTextColor(infoTitleOriginalColor.withAlpha(alpha));
        infoTitle.getBackground().setAlpha(alpha);
	}
	
	protected void initTitleAlpha(){
		infoTitleOriginalColor=infoTitle.getTextColors();
        topTitleheight = (int) getResources().getDimension(R.dimen.widget_info_top_bar_height);
        infoTitle.setVisibility(View.VISIBLE);
        infoTitle.setTextColor(infoTitleOriginalColor.withAlpha(255));
        infoTitle.getBackground().setAlpha(255);
	}
	
	protected void transparentTitleAlpha(){
		infoTitle.setVisibility(View.GONE);
	}
	
	protected void onScrollTitleAlpha(int firstVisibleItem){
		 // The first scroll callback after a reset only clears the flag, leaving the title fully
		 // opaque.
		 if(!initTitle){
             View fristView = mRefreshListView.getChildAt(0);
             if (fristView != null){
                 // The fade tracks the top row only while item 0 is first. Past that, the title is
                 // hidden.
                 if(firstVisibleItem==0){
                     onTitleAlpha(fristView.getTop());
                 }else{
                     transparentTitleAlpha();
                 }
             }
         }else{
             initTitle=false;
         }
	}
	
	protected void obtainTaskPreExecute(){
		if (isFirst) {
			onHeadLoadIng();
		} else {
			onFooterLoadIng();
		}
	}
	
	protected void obtainTaskPostExecute() {
		// Once the first load ends, the header closes and later loads go through the footer.
		if (isFirst) {
			resetPullDownView();
			isFirst = false;
		}
	}
}
