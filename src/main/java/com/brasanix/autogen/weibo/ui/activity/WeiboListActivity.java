/*
 * Shows a paged list of weibo posts and opens a detail panel when a row is tapped. Pages are
 * loaded on background tasks: ObtainWeiboTask fills the list first from local storage and then
 * from the network, appending later pages on load-more, while RefreshWeiboTask replaces the list
 * with network page 1 on pull-down. Both tasks share page, totalNum, weiboList and the adapter,
 * and they set the footer to "more" or "loaded" by comparing the list size with totalNum. When
 * scrolling stops, a scroll listener asks the adapter's image loader to recycle images for rows
 * more than 25 rows from the visible window.
 */
package com.brasanix.autogen.weibo.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.BaseInfoListActivity;
import com.brasanix.autogen.base.model.WeiboModel;
import com.brasanix.autogen.base.service.WeiboService;
import com.brasanix.autogen.base.service.impl.WeiboServiceImpl;
import com.brasanix.autogen.util.AutogenErrorUtil;
import com.brasanix.autogen.weibo.ui.activity.adapter.WeiboAdapter;
import com.brasanix.autogen.weibo.ui.activity.constant.WeiboConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class WeiboListActivity extends BaseInfoListActivity implements WeiboConstant {

	private WeiboAdapter adapter;
	private List<WeiboModel> weiboList;
	private RefreshWeiboTask refreshWeiboTask;
	private ObtainWeiboTask obtainWeiboTask;

	/**
	 * Next network page to request; it starts at 1 and goes up only after a successful page leaves
	 * fewer than totalNum items loaded.
	 */
	private int page = 1;
	/**
	 * Total item count taken from the first model of a successful result; 0 means it has not been
	 * read yet since the last reset.
	 */
	private int totalNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_list_panel);
		findInfoTitleView();
		initTitleAlpha();
		initListView();
		weiboList = new ArrayList<WeiboModel>();
		initWeiboList();
		initAsyncTask();

		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// The tapped model and the module identifiers go into the intent extras; "tag"
				// records this class as the caller.
				WeiboModel weiboModel = weiboList.get(position);
				Intent in = new Intent(getMultiplePanelActivtyGroup(),
						WeiboDetailActivity.class);
				in.putExtra("typeId", typeId);
				in.putExtra("modulesId", id);
				in.putExtra("itemId", itemId);
				in.putExtra("tag", WeiboListActivity.class);
				in.putExtra("moduleTitle", moduleTitle);
				in.putExtra("weiboModel", weiboModel);
				setInfoContentView(WeiboDetailActivity.class.getName(), in);
			}
		});

		// true makes this first load try local storage before the network.
		obtainWeiboTask.execute(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An intent whose "back" extra is true leaves the current list untouched; in every other
		// case the list, adapter and paging are rebuilt and reloaded.
		if (intent != null && !intent.getBooleanExtra("back", false)) {
			
            resetPullDownView();
            
			// Nulling both makes initWeiboList create a fresh list and adapter and reattach them,
			// together with the scroll listener.
			weiboList = null;
			adapter = null;
			findInfoTitleView();
			initTitleAlpha();
			removeFooter();
			initWeiboList();
			adapter.notifyDataSetInvalidated();
			adapter.notifyDataSetChanged();
			initAsyncTask();
			obtainWeiboTask.execute(true);
		}
	}

	private void initWeiboList() {
		page = 1;
		totalNum = 0;

		// In onCreate the adapter is still null, so the first call always takes this branch and
		// replaces the list created just before.
		if (weiboList == null || adapter == null) {
			weiboList = new ArrayList<WeiboModel>();
			adapter = new WeiboAdapter(this, weiboList);
			mRefreshListView.setAdapter(adapter);
			mRefreshListView.setOnScrollListener(listOnScrollListener);
		}
	}

	/**
	 * An AsyncTask instance can execute only once, so fresh instances are needed before every
	 * execute.
	 */
	private void initAsyncTask() {
		refreshWeiboTask = new RefreshWeiboTask();
		obtainWeiboTask = new ObtainWeiboTask();
	}

	@Override
	public void onRefresh() {
		refreshWeiboTask = new RefreshWeiboTask();
		refreshWeiboTask.execute();
	}

	@Override
	public void onLoadMore() {
		obtainWeiboTask = new ObtainWeiboTask();
		obtainWeiboTask.execute(false);
	}

	@Override
	protected void processExtraData(Intent intent) {

	}

	@Override
	protected void requestPluginLayout() {
		setPluginPanelWidthScale(0);
		setShowPluginPanelDelegate(null);
	}

	@Override
	protected void initFunctionBar() {
		initFunctionBar(8, 4);
	}

	@Override
	protected void onPause() {
		super.onPause();
		cancelAsyncTask();
	}

	private void cancelAsyncTask() {
		// A task cancelled here does not run onPostExecute, so a result arriving after pause is
		// not applied to the list.
		if (obtainWeiboTask != null
				&& obtainWeiboTask.getStatus() != AsyncTask.Status.FINISHED) {
			obtainWeiboTask.cancel(true);
		}

		if (refreshWeiboTask != null
				&& refreshWeiboTask.getStatus() != AsyncTask.Status.FINISHED) {
			refreshWeiboTask.cancel(true);
		}
	}

	private class RefreshWeiboTask extends AsyncTask<Void, Void, List<WeiboModel>> {

		@Override
		protected List<WeiboModel> doInBackground(Void... params) {
			WeiboService weiboService = new WeiboServiceImpl(WeiboListActivity.this);
			// Refresh always asks the network for page 1 with 25 items, whatever page the list has
			// reached.
			return weiboService.getWeiboModelsByNet(id, itemId, 1, 25,
					true);
		}

		@Override
		protected void onPostExecute(List<WeiboModel> result) {
			if (result != null && result.size() > 0) {
				// A single model whose error code is not "1" is treated as an error carrier and
				// its code is shown as a message; a single model with code "1" counts as real
				// data.
				if (result.size() == 1
						&& !result.get(0).getErrorCode().equals("1")) {
					Toast.makeText(
							WeiboListActivity.this,
							AutogenErrorUtil.convertErrorCode(WeiboListActivity.this,
									result.get(0).getErrorCode()),
							Toast.LENGTH_SHORT).show();
					endUpdate();
					onFooterMore();
				} else {
					// A refresh restarts paging, and zeroing totalNum makes the check below always
					// read the new total.
					page = 1;
					totalNum = 0;
					if (totalNum == 0) {
						totalNum = result.get(0).getTotalNum();
					}
					endUpdate();
					
					// A new list is built and given to both the adapter and the field, instead of
					// changing the list the adapter already holds.
					List<WeiboModel> tempList = new ArrayList<WeiboModel>();
					tempList.addAll(result);
					adapter.setWeiboList(tempList);
					adapter.notifyDataSetInvalidated();
					adapter.notifyDataSetChanged();
					weiboList = tempList;

					// Example: totalNum 60 and 25 returned, so page becomes 2 and the footer
					// offers more.
					if (weiboList.size() < totalNum) {
						page++;
						onFooterMore();
					} else {
						onFooterLoaded();
					}
				}
			} else {
				endUpdate();
			}
		}

	}

	private class ObtainWeiboTask extends
			AsyncTask<Boolean, Void, List<WeiboModel>> {

		@Override
		protected void onPreExecute() {
			obtainTaskPreExecute();
		}

		@Override
		protected List<WeiboModel> doInBackground(Boolean... params) {
			WeiboService weiboService = new WeiboServiceImpl(WeiboListActivity.this);
			List<WeiboModel> weiboArr = null;

			// params[0] true tries local storage first; the network is used when that gives null
			// or empty, or when params[0] is false (load-more).
			if (params[0]) {
				weiboArr = weiboService.getWeiboModelsByLocal(id, itemId);
			}

			if (weiboArr == null || weiboArr.isEmpty() || !params[0]) {
				weiboArr = weiboService.getWeiboModelsByNet(id, itemId, page, 25, false);
			}

			return weiboArr;
		}

		@Override
		protected void onPostExecute(List<WeiboModel> result) {
			obtainTaskPostExecute();
			if (result != null && result.size() > 0) {
				if (result.size() == 1
						&& !result.get(0).getErrorCode().equals("1")) {
					Toast.makeText(
							WeiboListActivity.this,
							AutogenErrorUtil.convertErrorCode(WeiboListActivity.this,
									result.get(0).getErrorCode()),
							Toast.LENGTH_SHORT).show();
					onFooterMore();
				} else {
					// totalNum is read only from the first successful page after a reset.
					if (totalNum == 0) {
						totalNum = result.get(0).getTotalNum();
					}

					List<WeiboModel> tempList = new ArrayList<WeiboModel>();
					// Existing items come first and the new page goes after them. Example: 25 + 25
					// = 50 < totalNum 60, so the footer offers more and page moves on to the next
					// page.
					tempList.addAll(weiboList);
					tempList.addAll(result);
					adapter.setWeiboList(tempList);
					adapter.notifyDataSetInvalidated();
					adapter.notifyDataSetChanged();
					weiboList = tempList;

					if (weiboList.size() < totalNum) {
						onFooterMore();
						page++;
					} else {
						onFooterLoaded();
					}
				}
			} else {
				// A null or empty result keeps the list as it is and shows the "more" footer
				// again, so the user can retry.
				onFooterMore();
			}
		}

	}

	private List<String> getAllImageURL() {
		List<String> imgURLs = new ArrayList<String>();

		int size = weiboList.size();

		for (int i = 0; i < size; i++) {
			WeiboModel weiboModel = weiboList.get(i);

			imgURLs.addAll(getWeiboImgeURL(weiboModel));
		}

		return imgURLs;
	}

	private List<String> getWeiboImgeURL(WeiboModel weiboModel) {
		List<String> imgURLs = new ArrayList<String>();
		// A photo counts only when it is non-null, not blank and not the literal "null". The
		// source's photo is also joined to the outer model's base URL.
		if (weiboModel.getPhotoUrl() != null
				&& weiboModel.getPhotoUrl().trim().length() > 0
				&& !weiboModel.getPhotoUrl().equals("null")) {
			imgURLs.add(weiboModel.getBaseUrl() + weiboModel.getPhotoUrl());
		}

		WeiboModel sourceModel = weiboModel.getSource();
		if (sourceModel != null
				&& sourceModel.getPhotoUrl() != null
				&& sourceModel.getPhotoUrl().trim().length() > 0
				&& !sourceModel.getPhotoUrl().equals("null")) {
			imgURLs.add(weiboModel.getBaseUrl() + sourceModel.getPhotoUrl());
		}
		return imgURLs;
	}

	protected AbsListView.OnScrollListener listOnScrollListener = new AbsListView.OnScrollListener() {

		private int firstVisibleItem;
		private int visibleItemCount;
		private int totalItemCount;
		private Vector<String> currentUrls;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				List<String> imageUrls = new ArrayList<String>();

				parseCurrentUrls();

				List<String> preUrls = getPreviousUrls();
				List<String> nextUrls = getNextImageUrls();

				if (preUrls != null) {
					imageUrls.addAll(preUrls);
				}

				if (nextUrls != null) {
					imageUrls.addAll(nextUrls);
				}

				// URLs of rows outside the window are recycled; URLs also used inside the window
				// were dropped by getWeiboImgeURLOutCurrent, so shared images stay loaded.
				adapter.asyncImageLoader.recycleBitmap(imageUrls);
			}
		}

		@Override
		public void onScroll(AbsListView paramAbsListView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			this.firstVisibleItem = firstVisibleItem;
			this.visibleItemCount = visibleItemCount;
			// The stored total is one less than the reported count, so the index loops below stop
			// one row short of it.
			this.totalItemCount = totalItemCount - 1;
			
			onScrollTitleAlpha(firstVisibleItem);
		}

		private void parseCurrentUrls() {
			currentUrls = new Vector<String>();

			int firstIndex;
			int endIndex;

			// Despite the names, firstIndex is the exclusive upper bound (visible bottom + 25) and
			// endIndex is the lower bound (first visible − 25, clamped to 0). Example: first 40,
			// 10 visible, total 200 gives rows 15 to 74.
			firstIndex = firstVisibleItem
					+ visibleItemCount
					+ 25;
			endIndex = firstVisibleItem
					- 25;

			if (endIndex <= 0) {
				endIndex = 0;
			}

			if (firstIndex >= totalItemCount) {
				firstIndex = totalItemCount;
			}

			// Every URL in the window is kept in currentUrls so the two outer ranges can leave
			// those URLs out.
			for (int i = endIndex; i < firstIndex; i++) {
				currentUrls.addAll(getWeiboImgeURL(weiboList.get(i)));
			}
		}



		private List<String> getPreviousUrls() {
			// Returns null when no row lies more than 25 rows above the first visible row; with
			// first 40 it covers rows 0 to 14.
			if (firstVisibleItem - 25 <= 0) {
				return null;
			}

			List<String> preImageUrls = new ArrayList<String>();
			for (int i = 0; i < firstVisibleItem - 25; i++) {
				preImageUrls.addAll(getWeiboImgeURLOutCurrent(weiboList.get(i)));
			}

			return preImageUrls;
		}

		private List<String> getNextImageUrls() {
			int currentVisibleBottom = firstVisibleItem + visibleItemCount;

			int interval = 25;

			// Only runs when more than 25 rows lie below the visible bottom. Example: bottom 50
			// and stored total 199 give rows 75 to 198.
			if (totalItemCount - currentVisibleBottom > interval) {
				List<String> nextImageUrls = new ArrayList<String>();

				for (int i = currentVisibleBottom + 25; i < totalItemCount; i++) {
					List<String> imageUrlsT = getWeiboImgeURLOutCurrent(weiboList
							.get(i));
					nextImageUrls.addAll(imageUrlsT);
				}

				return nextImageUrls;
			} else {
				return null;
			}

		}

		/**
		 * get weibo urls out of current
		 * */
		private List<String> getWeiboImgeURLOutCurrent(WeiboModel weiboModel) {
			// Uses the same photo checks as getWeiboImgeURL but leaves out URLs already in
			// currentUrls, so parseCurrentUrls must run first.
			List<String> imgURLs = new ArrayList<String>();

			if (weiboModel.getPhotoUrl() != null
					&& weiboModel.getPhotoUrl().trim().length() > 0
					&& !weiboModel.getPhotoUrl().equals("null")) {
				String url = weiboModel.getBaseUrl() + weiboModel.getPhotoUrl();

				if (!currentUrls.contains(url)) {
					imgURLs.add(url);
				}
			}

			WeiboModel sourceModel = weiboModel.getSource();
			if (sourceModel != null
					&& sourceModel.getPhotoUrl() != null
					&& sourceModel.getPhotoUrl().trim().length() > 0
					&& !sourceModel.getPhotoUrl().equals("null")) {
				String surl = weiboModel.getBaseUrl()
						+ sourceModel.getPhotoUrl();

				if (!currentUrls.contains(surl)) {
					imgURLs.add(surl);
				}
			}

			return imgURLs;
		}

	};

}
