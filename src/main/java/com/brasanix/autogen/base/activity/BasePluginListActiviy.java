/*
 * Plugin-panel version of the pull-to-refresh list base, wiring a PullDownView header and a
 * RefreshListView footer the same way. initListView looks up the views and registers the listeners
 * on every call. The helpers and footer callbacks use both views without checking for null, so
 * initListView must run before any of them. The last update time is stored per concrete class
 * name.
 */
package com.brasanix.autogen.base.activity;

import android.view.MotionEvent;
import android.view.View;

import com.brasanix.autogen.R;
import com.brasanix.autogen.base.db.ShareDBUtil;
import com.brasanix.autogen.base.widget.PullDownView;
import com.brasanix.autogen.base.widget.RefreshListView;
import com.brasanix.lib.android.utils.MCLibDateUtil;

public abstract class BasePluginListActiviy extends BasePluginActiviy implements PullDownView.UpdateHandle, RefreshListView.onFooterListener {

	protected PullDownView mPullDownView;
	protected RefreshListView mRefreshListView;

	protected Long mLastUpdateDate;

	protected void initListView() {
			mPullDownView = (PullDownView) findViewById(R.id.pd_list);
			mPullDownView.setUpdateHandle(this);
			mRefreshListView = (RefreshListView) findViewById(R.id.lv);
			mRefreshListView.setOnFooterListener(this);
			// Keyed by the concrete class name. A value of zero leaves the header text unchanged.
			mLastUpdateDate = ShareDBUtil.getInstance(this).getListLastUpdateDate(this.getClass().getName());
			if(mLastUpdateDate != 0){
				mPullDownView.setUpdateDate(MCLibDateUtil.getTimeInterval(MCLibDateUtil.getFormatTime(mLastUpdateDate), this));
			}
			mRefreshListView.setOnTouchListener(new View.OnTouchListener() {
				// These fields keep the ACTION_DOWN position between touch events.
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
					// Returning false leaves normal list scrolling in place.
					return false;
				}
			});
	}

	protected void endUpdate() {
		mLastUpdateDate = System.currentTimeMillis();
		ShareDBUtil.getInstance(this).updateListLastUpdateDate(this.getClass().getName(), mLastUpdateDate);
		mPullDownView.endUpdate(MCLibDateUtil.getTimeInterval(MCLibDateUtil.getFormatTime(mLastUpdateDate), this));
	}

	protected void addFooterView() {
		mRefreshListView.addFooterView();
	}

	protected void resetPullDownView() {
		if (mPullDownView.getState() != 1) {
			mPullDownView.end();
		}
	}

	@Override
	public void onFooterReady() {
		// The ready and more states share one footer value and both re-enable pull-down.
		mRefreshListView.updateFooterState(11);
		mPullDownView.setEnable(true);
	}

	@Override
	public void onFooterLoadIng() {
		mRefreshListView.updateFooterState(12);
		// Pull-down is disabled while the footer loads, so header and footer loads do not overlap.
		mPullDownView.setEnable(false);
	}

	@Override
	public void onFooterLoaded() {
		mRefreshListView.updateFooterState(13);
		mPullDownView.setEnable(true);
	}

	@Override
	public void onFooterMore() {
		mRefreshListView.updateFooterState(11);
		mPullDownView.setEnable(true);
	}

}
