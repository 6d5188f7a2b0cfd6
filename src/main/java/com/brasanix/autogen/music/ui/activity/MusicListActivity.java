/*
 * Shows a paged list of music items for a module. It reads from the local database first and, if
 * that is empty, fetches remote pages of 25 on a background task. Refresh resets to page 1 and
 * load-more advances the page. Each task saves its page when it starts: page 1 replaces the list,
 * later pages append to it, and a failed or cancelled later page steps the counter back. Resuming
 * without a true "back" extra rebuilds the adapter and reloads everything.
 */
package com.brasanix.autogen.music.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.Toast;

import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.BaseInfoListActivity;
import com.brasanix.autogen.base.activity.constant.AutogenConstant;
import com.brasanix.autogen.base.model.MusicInfoModel;
import com.brasanix.autogen.base.service.MusicService;
import com.brasanix.autogen.base.service.impl.MusicServiceImpl;
import com.brasanix.autogen.music.ui.activity.adapter.MusicListAdapter;
import com.brasanix.autogen.util.AutogenErrorUtil;

import java.util.ArrayList;

public class MusicListActivity extends BaseInfoListActivity implements AutogenConstant {

	private MusicService musicService;
	/**
	 * Handler message sent when local data is found, so the header and footer finish without a
	 * remote load.
	 */
	public final static int INIT_VIDEO_LIST = 1;
	private MusicListAdapter adapter;
	/**
	 * Replaced with a new list after each remote load, not changed in place.
	 */
	private ArrayList<MusicInfoModel> musicList = new ArrayList<MusicInfoModel>();
	/**
	 * 0 means no item is selected. The value is passed to the adapter to mark the current track.
	 */
	private long musicId = 0;
	/**
	 * One-based. onLoadMore raises it before the task starts.
	 */
	private int page = 1;
	private GetIntentMusicDataTask getIntentMusicDataTask = null;

	/**
	 * Created on the main thread, so this Handler runs its UI calls on that thread's looper.
	 */
	private Handler musicHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_VIDEO_LIST:
				onFooterLoaded();
				endUpdate();
				notifyAdapterChange();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_list_panel);
		
		findInfoTitleView();
		initTitleAlpha();

		initListView();
		initMusicListViewAdapter();
		
		initMusicListData();

	}

	public void initMusicListViewAdapter() {
		adapter = new MusicListAdapter(this,  musicList, musicId, id, typeId);
		// This scroll listener only drives the title fade. Paging comes through onLoadMore.
		mRefreshListView.setOnScrollListener(listOnScrollListener);
		mRefreshListView.setAdapter(adapter);
	}

	protected AbsListView.OnScrollListener listOnScrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			onScrollTitleAlpha(firstVisibleItem);
		}
	};

	@Override
	public void onRefresh() {
		page = 1;
		getIntentMusicDataTask = new GetIntentMusicDataTask();
		getIntentMusicDataTask.execute(page);
	}

	@Override
	public void onLoadMore() {
		// If the request fails, rollBackPage undoes this increment: page 3 becomes 4, and an error
		// brings it back to 3.
		page++;
		getIntentMusicDataTask = new GetIntentMusicDataTask();
		getIntentMusicDataTask.execute(page);
	}

	@Override
	protected void processExtraData(Intent intent) {
		if (intent != null) {
			musicId = intent.getLongExtra("musicId", 0);

		}
		// moduleId replaces id only when it is non-zero.
		if (intent != null && intent.getLongExtra("moduleId", 0) != 0) {
			id = intent.getLongExtra("moduleId", 0);
		}
		updateView();

	}

	private void updateView() {
		// Only a non-zero musicId is pushed to the adapter, so an intent without it keeps the
		// current marking.
		if (musicId != 0) {
			adapter.setMusicId(musicId);
			notifyAdapterChange();
		}

	}

	protected void requestPluginLayout() {
		setPluginPanelWidthScale(0);
		setShowPluginPanelDelegate(null);
	}

	protected void initFunctionBar() {
		initFunctionBar(4, 4);
		setBackEventDelegate(null);
	}

	private void initMusicListData() {
		musicService = new MusicServiceImpl(this);
		musicList = (ArrayList<MusicInfoModel>) musicService
				.getDataBaseMusicInfoList(id, itemId);
		// An empty local list shows the header loader and fetches page 1 remotely.
		if (musicList.size() == 0) {
			page = 1;
			onHeadLoadIng();
			new GetIntentMusicDataTask().execute(page);
		} else {
			adapter.setMusicList(musicList);
			musicHandler.sendEmptyMessage(INIT_VIDEO_LIST);
		}
	}

	protected void onPause() {
		super.onPause();
		resetPullDownView();
		// A cancelled task runs onCancelled, which rolls back a pending page increment.
		cancelAsyncTask();
	}

	private void cancelAsyncTask() {
		if (getIntentMusicDataTask != null
				&& getIntentMusicDataTask.getStatus() != AsyncTask.Status.FINISHED) {
			getIntentMusicDataTask.cancel(true);
		}
	}

	protected void onResume() {
		super.onResume();
		// A true "back" extra keeps the current list. Otherwise the view and data are rebuilt from
		// scratch.
		if (intent != null) {
			if (!intent.getBooleanExtra("back", false)) {

				musicList.clear();
				adapter = null;
				findInfoTitleView();
				initTitleAlpha();
				initMusicListViewAdapter();
				initMusicListData();
			}
		}
	}

	private class GetIntentMusicDataTask
			extends AsyncTask<Integer, Void, ArrayList<MusicInfoModel>> {

		private int requestPage;

		@Override
		protected ArrayList<MusicInfoModel> doInBackground(Integer... params) {
			// This local page shadows the field; onPostExecute reads requestPage, saved when the
			// task started.
			int page = params[0];
			ArrayList<MusicInfoModel> musicInfoModels = new ArrayList<MusicInfoModel>();
			musicInfoModels = (ArrayList<MusicInfoModel>) musicService
					.getIntentMusicInfoList(id, itemId, page, 25);
			return musicInfoModels;
		}

		@Override
		protected void onPostExecute(ArrayList<MusicInfoModel> result) {
			// A single item whose error code is not "1" is treated as an error report, not data.
			if (result.size() > 0) {
				if (result.size() == 1
						&& !result.get(0).getErrorCode()
								.equals("1")) {
					rollBackPage();
					onFooterLoaded();
					Toast.makeText(MusicListActivity.this, AutogenErrorUtil
							.convertErrorCode(MusicListActivity.this, result
									.get(0).getErrorCode()), Toast.LENGTH_SHORT)
							.show();
				} else {
					ArrayList<MusicInfoModel> tempList = new ArrayList<MusicInfoModel>();
					// Page 1 replaces the list, while later pages append. For example, 25 shown
					// plus 25 from page 2 gives 50.
					if (requestPage > 1) {
						tempList.addAll(musicList);
					}
					tempList.addAll(result);
					adapter.setMusicList(tempList);
					notifyAdapterChange();
					musicList = tempList;
					// The total comes from the first item: 50 items against a total of 60 shows
					// the load-more footer.
					if (musicList.size() < musicList.get(0).getTotalNum()) {
						onFooterMore();
					} else {
						onFooterLoaded();
					}
				}
				// Only first-page requests come from the header or a refresh, so only they end the
				// pull-down update.
				if (requestPage <= 1) {
					endUpdate();
				}
			} else {
				onFooterLoaded();
				if (requestPage <= 1) {
					endUpdate();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Taken on the UI thread when the task starts, so later changes to page do not affect
			// this result.
			requestPage = page;
			if (page >= 2) {
				onFooterLoadIng();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			rollBackPage();
		}

		private void rollBackPage() {
			// Steps back only while page still equals this request, so a newer load-more is not
			// undone. Page 1 is never rolled back.
			if (requestPage > 1 && page == requestPage) {
				page--;
			}
		}

	}

	private void notifyAdapterChange() {
		// Both invalidated and changed are signalled, so the list redraws after the data is
		// replaced.
		adapter.notifyDataSetInvalidated();
		adapter.notifyDataSetChanged();
	}
}
