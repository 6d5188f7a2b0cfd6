/*
 * Search screen where the user picks one of three search types, enters a keyword and pages through
 * results. The fields page, searchId and keyword are shared: onRefresh, onLoadMore and the search
 * button set them before starting GetSearchDataTask, which reads them to call SearchServiceImpl
 * for 25 items per page. onPostExecute merges each page into searchInfoModels, builds the list
 * adapter on first use and sets the footer state. onResume rebuilds the screen unless the intent
 * has "back" set to true, and onPause cancels the stored task.
 */
package com.brasanix.autogen.search.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.BaseInfoListActivity;
import com.brasanix.autogen.base.activity.constant.AutogenConstant;
import com.brasanix.autogen.base.api.constant.BaseRestfulApiConstant;
import com.brasanix.autogen.base.model.SearchInfoModel;
import com.brasanix.autogen.base.model.SearchTypeModel;
import com.brasanix.autogen.base.service.SearchService;
import com.brasanix.autogen.base.service.impl.SearchServiceImpl;
import com.brasanix.autogen.search.ui.activity.adapter.SearchAdapter;
import com.brasanix.autogen.search.ui.activity.adapter.SearchTypeListViewAdapter;
import com.brasanix.autogen.util.AutogenErrorUtil;

import java.util.ArrayList;

public class SearchActivity extends BaseInfoListActivity implements BaseRestfulApiConstant, AutogenConstant {

	/**
	 * Stays null until initSearchListView runs; onPostExecute creates it when results arrive
	 * first.
	 */
	private SearchAdapter adapter;
	/**
	 * 1-based page number: onRefresh resets it to 1 and onLoadMore increments it before the task
	 * runs.
	 */
	private int page = 1;
	/**
	 * Type sent to the service, matching the ids 1 to 3 of the SearchTypeModel entries.
	 */
	public int searchId = 1;
	public Button searchButton;
	public ImageView selectType;
	public RelativeLayout searchTypeListViewLayout;
	public ListView searchTypeListView;
	private RelativeLayout relativeLayout;
	private SearchTypeListViewAdapter searchTypeListViewAdapter;
	private SearchService searchService;
	private EditText keyWord;
	private String keyword;
	private ArrayList<SearchInfoModel> searchInfoModels = new ArrayList<SearchInfoModel>();
	/**
	 * Set on the first button press; onPause resets the pull-down view only after the list view
	 * has been set up.
	 */
	private boolean isInitRefreshView = false;
	/**
	 * Only tasks started by onRefresh and onLoadMore are stored here, so only those are cancelled
	 * in onPause.
	 */
	private GetSearchDataTask getSearchDataTask = null;
	private static final int INIT_EDITTEXT = 1;
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread. onResume's worker thread
	 * posts INIT_EDITTEXT here so that the EditText is changed only on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == INIT_EDITTEXT) {
				keyWord.setCursorVisible(true);
				keyWord.setFocusable(true);
				keyWord.setFocusableInTouchMode(true);
				keyWord.requestFocus();
			}
		}
	};

	@Override
	public void onRefresh() {
		page = 1;
		getSearchDataTask = new GetSearchDataTask();
		getSearchDataTask.execute(new Integer[] { page });
	}

	@Override
	public void onLoadMore() {
		// For example, after page 2 has loaded this becomes 3, and onPostExecute appends that
		// page's results to the existing list.
		page++;
		getSearchDataTask = new GetSearchDataTask();
		getSearchDataTask.execute(new Integer[] { page });
	}

	@Override
	protected void processExtraData(Intent paramIntent) {
	}

	@Override
	protected void requestPluginLayout() {
		setPluginPanelWidthScale(0.0F);
		setShowPluginPanelDelegate(null);
	}

	@Override
	protected void initFunctionBar() {
		initFunctionBar(4, 4);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before any findViewById. initSearchTypeListView runs before
		// initView because the handlers initView installs read searchTypeListView and its adapter.
		setContentView(R.layout.search_list_panel);
		findInfoTitleView();
		initLoadingBox();
		hideLoadingBox();
		initSearchTypeListView();
		initView();
	}

	private void initView() {
		// Both the left bar area and the overlay layout toggle the type list, so tapping the
		// overlay closes it.
		relativeLayout = (RelativeLayout) findViewById(R.id.searchBarLayoutLeft);
		relativeLayout.setOnClickListener(new SelectTypeListener());

		searchTypeListViewLayout = (RelativeLayout) findViewById(R.id.searchTypeListViewLayout);
		searchTypeListViewLayout.setOnClickListener(new SelectTypeListener());

		selectType = (ImageView) findViewById(R.id.selectType);
		searchButton = (Button) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new SearchButtonClickListener());

		keyWord = (EditText) findViewById(R.id.searchKey);
		((AutoGenApplication) getApplication()).addEditTextList(keyWord);
		keyWord.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Shows the keyboard and closes an open type list, resetting the type to 1 and its
				// icon. Returning false lets the EditText still handle the touch for cursor and
				// focus.
				InputMethodManager imm = (InputMethodManager) getSystemService(
						INPUT_METHOD_SERVICE);
				imm.showSoftInput(keyWord, 0);
				if (searchTypeListView.getVisibility() == View.VISIBLE) {
					Animation anim = AnimationUtils.loadAnimation(
							SearchActivity.this, R.anim.search_type_close);
					searchTypeListView.startAnimation(anim);
					searchTypeListView.setVisibility(View.INVISIBLE);
					searchTypeListViewLayout.setVisibility(View.INVISIBLE);
					searchId = 1;
					selectType.setImageResource(R.drawable.search_bar_class_icon1);
				}
				return false;
			}
		});
	}

	private void initSearchTypeListView() {

		searchTypeListView = (ListView) findViewById(R.id.searchTypeListView);
		searchTypeListView.setVisibility(View.INVISIBLE);
		// Three fixed entries with ids 1, 2 and 3, each with its icon and name.
		ArrayList<SearchTypeModel> searchTypeList = new ArrayList<SearchTypeModel>();
		SearchTypeModel searchTypeModel = new SearchTypeModel();
		searchTypeModel.setId(1);
		searchTypeModel.setPic(R.drawable.search_bar_class_icon1);
		searchTypeModel.setTypeName(getResources().getString(
				R.string.search_info_center));
		searchTypeList.add(searchTypeModel);

		SearchTypeModel searchTypeModel1 = new SearchTypeModel();
		searchTypeModel1.setId(2);
		searchTypeModel1.setPic(R.drawable.search_bar_class_icon2);
		searchTypeModel1.setTypeName(getResources()
				.getString(R.string.search_pic));
		searchTypeList.add(searchTypeModel1);

		SearchTypeModel searchTypeModel2 = new SearchTypeModel();
		searchTypeModel2.setId(3);
		searchTypeModel2.setPic(R.drawable.search_bar_class_icon3);
		searchTypeModel2.setTypeName(getResources().getString(
				R.string.search_media));
		searchTypeList.add(searchTypeModel2);

		searchTypeListViewAdapter = new SearchTypeListViewAdapter(this,
				searchTypeList, 1);
		searchTypeListView.setAdapter(searchTypeListViewAdapter);
	}

	private void initSearchListView() {
		// initListView prepares mRefreshListView. The adapter wraps the current searchInfoModels
		// list.
		initListView();
		adapter = new SearchAdapter(this, searchInfoModels);
		mRefreshListView.setAdapter(adapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(isInitRefreshView){
			resetPullDownView();
		}
		// cancel(true) may interrupt the background call, and AsyncTask skips onPostExecute for a
		// cancelled task.
		cancelAsyncTask();
	}

	private void cancelAsyncTask() {
		if (getSearchDataTask != null
				&& getSearchDataTask.getStatus() != AsyncTask.Status.FINISHED) {
			getSearchDataTask.cancel(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		keyWord.clearFocus();
		// With results on screen the keyboard stays hidden. Otherwise, after 900 ms a worker
		// thread has the handler focus the field and then toggles the keyboard.
		if (searchInfoModels.size() != 0) {
			hideSoftKey();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(900);
						handler.sendEmptyMessage(INIT_EDITTEXT);
						showSoftkey();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		// Unless the activity is re-entered with "back" set to true, the screen is rebuilt from
		// scratch. Clearing adapter means the list view is set up again by the next search or by
		// the next results to arrive.
		if (intent != null && !intent.getBooleanExtra("back", false)) {
			searchInfoModels.clear();
			adapter = null;
			findInfoTitleView();
			initLoadingBox();
			hideLoadingBox();
			initSearchTypeListView();
			initView();
		}
	}

	private void hideSoftKey() {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(keyWord.getWindowToken(), 0);
	}

	private void showSoftkey() {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	class SearchButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each press builds a new adapter through initSearchListView, replacing any earlier
			// one.
			isInitRefreshView = true;
			initSearchListView();
			hideSoftKey();
			showLoadingBox();
			page = 1;
			if (searchInfoModels.size() != 0) {
				searchInfoModels.clear();
			}
			// The keyword is captured at press time, so later pages from onLoadMore reuse it even
			// if the text has changed. Until the first press it is null.
			keyword = keyWord.getText().toString();
			new GetSearchDataTask().execute(new Integer[] { page });
		}
	}

	class SelectTypeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			hideSoftKey();
			// Passes the current searchId to the adapter before toggling, so the list reflects the
			// current type. The toggle direction follows the overlay layout's visibility.
			searchTypeListViewAdapter.setSearchId(searchId);
			searchTypeListViewAdapter.notifyDataSetInvalidated();
			searchTypeListViewAdapter.notifyDataSetChanged();

			if (searchTypeListViewLayout.getVisibility() == View.INVISIBLE) {
				Animation anim = AnimationUtils.loadAnimation(
						SearchActivity.this, R.anim.search_type);
				searchTypeListView.startAnimation(anim);
				searchTypeListView.setVisibility(View.VISIBLE);
				searchTypeListViewLayout.setVisibility(View.VISIBLE);
			} else {
				Animation anim = AnimationUtils.loadAnimation(
						SearchActivity.this, R.anim.search_type_close);
				searchTypeListView.startAnimation(anim);
				searchTypeListView.setVisibility(View.INVISIBLE);
				searchTypeListViewLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	private class GetSearchDataTask extends
			AsyncTask<Integer, Void, ArrayList<SearchInfoModel>> {

		@Override
		protected ArrayList<SearchInfoModel> doInBackground(Integer... params) {
			// Overwrites page with the caller's value on the background thread.
			page = params[0];
			searchService = new SearchServiceImpl(SearchActivity.this);
			ArrayList<SearchInfoModel> result = searchService.getSearchInfoList(
					searchId, keyword, page, 25);
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<SearchInfoModel> result) {
			hideLoadingBox();
			if (result.size() > 0) {
				// A single result whose error code differs from "1" is shown as an error toast and
				// ends paging. Any other non-empty result is treated as data.
				if (result.size() == 1 && !result.get(0).getErrorCode().equals("1")) {
					onFooterLoaded();
					Toast.makeText(
							SearchActivity.this,
							AutogenErrorUtil.convertErrorCode(
									SearchActivity.this, result.get(0)
											.getErrorCode()),
							Toast.LENGTH_SHORT).show();
				} else {
					ArrayList<SearchInfoModel> tempList = new ArrayList<SearchInfoModel>();
					// Page 1 replaces the list and later pages append. For example, 25 items from
					// page 1 plus 10 from page 2 give 35.
					if (page > 1) {
						tempList.addAll(searchInfoModels);
					}
					tempList.addAll(result);

					if (adapter == null) {
						initSearchListView();
					}
					adapter.setSearchInfoModels(tempList);
					adapter.notifyDataSetInvalidated();
					adapter.notifyDataSetChanged();

					searchInfoModels = tempList;
					// The total comes from the first item. For example, 35 items out of a total of
					// 60 shows the "more" footer, and 60 out of 60 marks loading complete.
					if (searchInfoModels.size() < searchInfoModels.get(0).getTotalNum()) {
						onFooterMore();
					} else {
						onFooterLoaded();
					}
				}
				// endUpdate runs for first-page loads and empty results; appended pages skip it.
				if (page <= 1) {
					endUpdate();
				}
			} else {
				// An empty result leaves the current list unchanged and marks the footer as
				// loaded.
				endUpdate();
				onFooterLoaded();
				return;
			}

		}

	}

}
