/*
 * Shows a paged wall of posts (WeiboModel), six per page, either as randomly scattered draggable
 * cards or as a centred vertical list, by swapping between two RelativeLayout containers. Each
 * user action (open, refresh, previous, next, mode switch) creates a fresh AsyncTask. Its
 * doInBackground loads a page through getFallWallModels, from the service's local lookup or from a
 * network call backed by a per-page in-memory cache, and its onPostExecute builds the card views
 * on the UI thread. The tasks share the fields page, currentPage, tmpPage, totalNum, pageTotalNum,
 * databaseMode and fallWallModels. A load must set totalNum before setPageTotalNum can give the
 * page count that bounds paging. A result made of a single model whose error code is not "1" is
 * treated as an error and shown as a toast.
 */
package com.brasanix.autogen.fanwall.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.BaseInfoActivty;
import com.brasanix.autogen.base.api.constant.BaseRestfulApiConstant;
import com.brasanix.autogen.base.model.WeiboModel;
import com.brasanix.autogen.base.service.FanwallService;
import com.brasanix.autogen.base.service.impl.FanwallServiceImpl;
import com.brasanix.autogen.fanwall.constant.FanWallConstant;
import com.brasanix.autogen.util.AutogenErrorUtil;
import com.brasanix.autogen.util.AutogenImageUtil;
import com.brasanix.autogen.weibo.ui.activity.WeiboDetailActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

/**
 * @category 精彩随笔页面
 */
public class FanWallActivity extends BaseInfoActivty implements
		BaseRestfulApiConstant {

	/**
	 * Each task field is replaced by a new instance before every execute, because an AsyncTask
	 * instance can run only once.
	 */
	private NextFanWallAsyncTask nextFanWallTask;// 下一页异步请求
	private LastFanWallAsyncTask lastFanWallTask;// 上一页异步请求
	private FanWallAsyncTask fanWallTask;// 刷新页面异步请求
	private ChangeModeFanWallAsyncTask updateFanWallTask;// 切换模式异步请求

	private RelativeLayout fallWallListLayout;// 卡片模式视图层
	private RelativeLayout fallWallUnListLayout;// 列表模式视图层
	private RelativeLayout fallWallListContainer;// 切换视图按钮容器
	private RelativeLayout fallWallRefreshContainer;// 刷新页面按钮容器
	private ScrollView fallwallScrollView;// 滚动视图
	private TextView fallWallPageSize;// 显示当前页/总页数
	private ImageButton fallWallRefresh, fallWallList, fallWallPicListLast,
			fallWallPicListNext;

	/**
	 * page is the page on screen. FanWallAsyncTask copies it into currentPage in onPreExecute. The
	 * paging tasks compute the candidate page in tmpPage and read it again in onPostExecute to
	 * tell whether they hit a bound.
	 */
	private int page = 1;// 当前页
	private int currentPage = 1;// 刷新时使用的页
	private int tmpPage = 1;// 临时页
	/**
	 * totalNum is written during loads, either from the service count or from the first model's
	 * getTotalNum. pageTotalNum is derived from it by setPageTotalNum.
	 */
	private long totalNum = 0;// 留言总数
	private int pageTotalNum = 0;// 总页数
	private int picWidth, picHeight;// 卡片图片的宽,高
	private int screenW, screenH;// 屏幕宽度，高度
	private boolean listMode = false;// 当前视图模式,false为卡片模式，true为列表模式
	/**
	 * Passed as the first task parameter, which becomes byNet in getFallWallModels. When true,
	 * that method first tries the service's local lookup. It becomes false once the local lookup
	 * returns nothing, or on refresh, and from then on loads go through the cache branch.
	 */
	private boolean databaseMode = true;// 数据库模式，用于判断获取模式;
	/**
	 * Keyed by the page number as a decimal string, e.g. page 3 is stored under "3". Only the
	 * fetch paths of getFallWallModels fill it, through addAndCheckToLinkHashMap.
	 */
	private LinkedHashMap<String, List<WeiboModel>> fallWallMapModels;// 按页缓存的留言板列表
	private List<WeiboModel> fallWallModels;// 单页留言板列表
	/**
	 * Screen density, used to scale the vertical space for cards and the number of characters per
	 * text line.
	 */
	private float denisty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fanwall_panel);
		// Sizes are measured and views are looked up before initVariableData starts the first
		// load, because that load's onPostExecute lays out and fills these views.
		initDatas();
		initViews();
		initVariableData();
		initLoadingBox();
		initFlingEnable(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// cancel(true) also interrupts the worker thread. A cancelled task gets onCancelled
		// instead of onPostExecute, so it does not render into a paused screen.
		cancelAsyncTask();
	}

	/**
	 * Each check skips tasks that were never created (the mode task exists only after the first
	 * switch) and tasks that have already finished.
	 */
	private void cancelAsyncTask() {
		if (nextFanWallTask != null
				&& nextFanWallTask.getStatus() != AsyncTask.Status.FINISHED) {
			nextFanWallTask.cancel(true);
		}
		if (fanWallTask != null
				&& fanWallTask.getStatus() != AsyncTask.Status.FINISHED) {
			fanWallTask.cancel(true);
		}
		if (lastFanWallTask != null
				&& lastFanWallTask.getStatus() != AsyncTask.Status.FINISHED) {
			lastFanWallTask.cancel(true);
		}
		if (updateFanWallTask != null
				&& updateFanWallTask.getStatus() != AsyncTask.Status.FINISHED) {
			updateFanWallTask.cancel(true);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		screenW = AutogenImageUtil.getScreenWidth(this);
		screenH = AutogenImageUtil.getScreenHeight(this);
		// Every card takes its size from the first background drawable, so all layout math below
		// uses this one size.
		picWidth = AutogenImageUtil.getPicWidth(this,
				R.drawable.friendswall_li_bg1);
		picHeight = AutogenImageUtil.getPicHeight(this,
				R.drawable.friendswall_li_bg1);
		denisty = AutogenImageUtil.getDensity(this);
	}

	/**
	 * 初始化变量数据
	 */
	private void initVariableData() {
		// Resets paging state and empties the page cache, then starts a load of page 1. It is
		// called from onCreate and again from onResume, so coming back to the screen normally
		// reloads from page 1.
		page = 1;
		totalNum = 0;
		fallWallModels = new ArrayList<WeiboModel>();
		fallWallMapModels = new LinkedHashMap<String, List<WeiboModel>>();
		initAyscTask();
		initNextAyscTask();
		initLastAyscTask();
		// The second parameter is showByList; false renders the result as scattered cards.
		fanWallTask.execute(databaseMode, false);
		findInfoTitleView();
		initFlingEnable(false);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		fallWallListLayout = (RelativeLayout) this
				.findViewById(R.id.fallwallListLayout);
		fallWallUnListLayout = (RelativeLayout) this
				.findViewById(R.id.fallwallUnListLayout);
		fallwallScrollView = (ScrollView) this
				.findViewById(R.id.fallwallScrollView);
		fallWallListContainer = (RelativeLayout) this
				.findViewById(R.id.fallwallListContainer);
		fallWallRefreshContainer = (RelativeLayout) this
				.findViewById(R.id.fallwallRefreshContainer);
		fallWallList = (ImageButton) this.findViewById(R.id.fallwallList);
		fallWallRefresh = (ImageButton) this.findViewById(R.id.fallwallRefresh);
		fallWallPicListLast = (ImageButton) this
				.findViewById(R.id.fallwallPicListLast);
		fallWallPicListNext = (ImageButton) this
				.findViewById(R.id.fallwallPicListNext);
		fallWallPageSize = (TextView) this.findViewById(R.id.fallwallPageSize);
		// Both the button and its container get a listener, so a tap on either one works.
		fallWallRefresh.setOnClickListener(new RefreshListener());
		fallWallRefreshContainer.setOnClickListener(new RefreshListener());
		fallWallList.setOnClickListener(new UpdateListListener());
		fallWallListContainer.setOnClickListener(new UpdateListListener());
		fallWallPicListLast.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current listMode is passed as the second parameter so the new page is
				// rendered in the mode now on screen. A new task is built for each click.
				if (listMode) {
					initLastAyscTask();
					lastFanWallTask.execute(databaseMode, true);
				} else {
					initLastAyscTask();
					lastFanWallTask.execute(databaseMode, false);
				}
			}
		});
		fallWallPicListNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listMode) {
					initNextAyscTask();
					nextFanWallTask.execute(databaseMode, true);
				} else {
					initNextAyscTask();
					nextFanWallTask.execute(databaseMode, false);
				}
			}
		});
	}

	/**
	 * 初始化设置视图
	 * 
	 * @param fallwallModels
	 */
	private void initVariableViews(List<WeiboModel> fallwallModels) {
		fallWallListLayout.removeAllViews();
		// Vertical room for cards. Example: screenH 800, picHeight 150 and density 1.5 give 800 -
		// 225 - 150 = 425.
		float maxTopMargin = screenH - picHeight * denisty - 100 * denisty;
		Random rand = new Random();
		WeiboModel fallwallModel;
		int size = fallwallModels.size();
		// The list must be non-empty, because nextInt needs a positive bound. Callers only get
		// here after checking result.size() > 0.
		int startPosition = rand.nextInt(size);
		for (int position = 0; position < size; position++) {
			fallwallModel = fallwallModels.get(position);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.width = picWidth;
			lp.height = picHeight;
			// Random left edge in [0, screenW - picWidth), which keeps the whole card horizontally
			// on screen when the screen is wider than a card.
			int leftmargin = rand.nextInt(screenW - picWidth);
			// The room is split into size bands, and each card gets its own band in an order
			// rotated from a random start. With 425 and 6 cards, each band is 70 high.
			// startPosition 4 gives a band start of (4/6)*425 = 283, so top = 283 + 0..69, and the
			// next card uses band 5, then band 0.
			int rangeTopMargin = (int) ((maxTopMargin / (float) size));
			int lastTopMargin = (int) (((float) startPosition / (float) size) * maxTopMargin);
			if ((++startPosition) >= size) {
				startPosition = 0;
			}
			int tmpTopMargin = rand.nextInt(rangeTopMargin) + lastTopMargin;
			int topmargin = tmpTopMargin;
			lp.leftMargin = leftmargin;
			lp.topMargin = topmargin;
			FallWallDragView myView = new FallWallDragView(this, position,
					fallwallModel);
			fallWallListLayout.addView(myView, lp);
			// Slide-in direction cycles by position: 0 comes from one card-width to the left, 1
			// from the right, and 2 from one card-height below.
			switch (position % 3) {
			case 0:
				myView.setAnimation(animation(-1f, 0, 0, 0));
				break;
			case 1:
				myView.setAnimation(animation(1f, 0, 0, 0));
				break;
			case 2:
				myView.setAnimation(animation(0, 0, 1f, 0));
				break;
			case 3:
				myView.setAnimation(animation(0, 0, -1f, 0));
				break;
			default:
				myView.setAnimation(animation(1f, 0, 0, 0));
				break;
			}
		}
	}

	/**
	 * 跟新列表视图
	 * 
	 * @param fallwallModels
	 */
	private void updateViews(List<WeiboModel> fallwallModels) {
		fallWallUnListLayout.removeAllViews();
		WeiboModel fallwallModel;
		int size = fallwallModels.size();
		for (int position = 0; position < size; position++) {
			fallwallModel = fallwallModels.get(position);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.width = picWidth;
			lp.height = picHeight;
			// Centred column with cards stacked edge to edge. Example: screenW 480 and picWidth
			// 300 give left 90, and tops 0, 150, 300 for picHeight 150.
			int leftmargin = (screenW - picWidth) / 2;
			int topmargin = picHeight * position;
			lp.leftMargin = leftmargin;
			lp.topMargin = topmargin;
			FallWallDragView myView = new FallWallDragView(this, position,
					fallwallModel);
			fallWallUnListLayout.addView(myView, lp);
			switch (position % 3) {
			case 0:
				myView.setAnimation(animation(-1f, 0, 0, 0));
				break;
			case 1:
				myView.setAnimation(animation(1f, 0, 0, 0));
				break;
			case 2:
				myView.setAnimation(animation(0, 0, 1f, 0));
				break;
			case 3:
				myView.setAnimation(animation(0, 0, -1f, 0));
				break;
			default:
				myView.setAnimation(animation(1f, 0, 0, 0));
				break;
			}
			// Posted rather than run at once, so the scroll to the top happens in a later message,
			// after the new children have been added.
			myHandler.post(myScrollView);
		}
	}

	/**
	 * 创建相对自身的平移动画
	 * 
	 * @return
	 */
	public static Animation animation(float fromX, float toX, float fromY,
			float toY) {
		// RELATIVE_TO_SELF makes the values fractions of the view's own size, so -1f starts one
		// full width to the left. The view eases into its laid-out place (offset 0) over 500 ms,
		// speeding up.
		Animation inFromRight = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, fromX,
				TranslateAnimation.RELATIVE_TO_SELF, toX,
				TranslateAnimation.RELATIVE_TO_SELF, fromY,
				TranslateAnimation.RELATIVE_TO_SELF, toY);
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	private void initNextAyscTask() {
		nextFanWallTask = new NextFanWallAsyncTask();
	}

	private void initLastAyscTask() {
		lastFanWallTask = new LastFanWallAsyncTask();
	}

	private void initAyscTask() {
		fanWallTask = new FanWallAsyncTask();
	}

	private void initUpdateAsyncTask() {
		updateFanWallTask = new ChangeModeFanWallAsyncTask();
	}

	/**
	 * 更新总页
	 */
	private void updatePageTextView(int page) {
		fallWallPageSize.setVisibility(View.VISIBLE);
		// Shows the current page over the total, e.g. "2/5". pageTotalNum must already have been
		// recomputed.
		fallWallPageSize.setText(page + "/" + pageTotalNum);
	}

	/**
	 * 显示卡片模式
	 */
	private void showFallWallListLayout() {
		// Empties the list container and shows the card container, ready for initVariableViews.
		fallWallUnListLayout.removeAllViews();
		fallWallUnListLayout.setVisibility(View.INVISIBLE);
		fallWallListLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示列表模式
	 */
	private void showFallWallUnListLayout() {
		// Empties the card container and shows the list container, ready for updateViews.
		fallWallListLayout.removeAllViews();
		fallWallUnListLayout.setVisibility(View.VISIBLE);
		fallWallListLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 更换为列表模式
	 */
	private void updateFallWallListLayout() {
		// Empties the list container before it is refilled and keeps it as the visible one.
		fallWallUnListLayout.removeAllViews();
		fallWallUnListLayout.setVisibility(View.VISIBLE);
		fallWallListLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 更换为卡片模式
	 */
	private void updateFallWallUnListLayout() {
		// Empties the card container before it is refilled and keeps it as the visible one.
		fallWallListLayout.removeAllViews();
		fallWallUnListLayout.setVisibility(View.INVISIBLE);
		fallWallListLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 翻页按钮不可用
	 */
	private void fallwallPicListEnabled() {
		// Turns both paging buttons off. It is posted through myHandler because showLoading is
		// reached from getFallWallModels on a background thread, and views may only be touched on
		// the UI thread.
		myHandler.post(new Runnable() {

			@Override
			public void run() {
				fallWallPicListLast.setEnabled(false);
				fallWallPicListNext.setEnabled(false);
			}
		});
	}

	/**
	 * 翻页按钮可用
	 */
	private void fallwallPicListUnEnabled() {
		// Turns both paging buttons back on, posted to the UI thread in the same way as above.
		myHandler.post(new Runnable() {

			@Override
			public void run() {
				fallWallPicListLast.setEnabled(true);
				fallWallPicListNext.setEnabled(true);
			}
		});
	}

	/**
	 * 显示请求框
	 */
	private void showLoading() {
		fallwallPicListEnabled();
		showLoadingBox();// 显示loading
	}

	/**
	 * 隐藏页面总数和列表视图
	 */
	private void hidePageTextViewAndListLayout() {
		// Used for empty and error results: the counter is hidden and no cards stay on screen in
		// either mode.
		fallWallPageSize.setVisibility(View.INVISIBLE);
		fallWallUnListLayout.removeAllViews();
		fallWallListLayout.removeAllViews();
	}

	/**
	 * 隐藏请求框
	 */
	private void hideLoading() {
		fallwallPicListUnEnabled();
		hideLoadingBox();// 隐藏loading
	}

	@Override
	protected void processExtraData(Intent intent) {

	}

	@Override
	protected void requestPluginLayout() {
		// This screen has no plugin panel: its width scale is zero and it has no delegate.
		setPluginPanelWidthScale(0.0f);
		setShowPluginPanelDelegate(null);
	}

	@Override
	protected void initFunctionBar() {
		initFunctionBar(View.INVISIBLE, View.INVISIBLE);
		setBackEventDelegate(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initFlingEnable(false);
		// With a null intent, or with the FanWallConstant.BACK extra set to true, the current page
		// is kept. Otherwise the wall reloads from page 1.
		if (intent != null && !intent.getBooleanExtra(FanWallConstant.BACK, false)) {
			initVariableData();
		}
	}

	/**
	 * 检查FallWallModel 映射表
	 * 
	 * @param page
	 * @return
	 */
	private List<WeiboModel> checkFallWallModelHashMap(int page) {
		String key = page + "";
		// Returns the cached list for the page, or a new empty list on a miss, so callers test
		// isEmpty rather than null to decide whether to fetch.
		List<WeiboModel> list= new ArrayList<WeiboModel>();
		if (fallWallMapModels.containsKey(key)) {
			List<WeiboModel> tmpFallWallMapModels = fallWallMapModels.get(key);
			list= tmpFallWallMapModels;
		} 
		return list;
	}

	/**
	 * 加入FallWallModel 映射表
	 * 
	 * @param page
	 * @param tmpFallWallMapModels
	 */
	private void addFallWallModelHashMap(int page,
			List<WeiboModel> tmpFallWallMapModels) {
		String key = page + "";
		// The first list stored for a page wins. A copy is stored, so later changes to the passed
		// list do not reach the cache.
		if (!fallWallMapModels.containsKey(key)) {
			fallWallMapModels.put(key, new ArrayList<WeiboModel>(
					tmpFallWallMapModels));
		}
	}

	/**
	 * 加入和检查Link链表
	 * 
	 * @param page
	 * @param tmpFallWallMapModels
	 * @return
	 */
	private List<WeiboModel> addAndCheckToLinkHashMap(int page,
			List<WeiboModel> tmpFallWallMapModels) {
		// Null or empty input, and a one-element list whose error code is not "1" (an error
		// reply), are returned unchanged and not cached. Any other list is data: its first model
		// carries the total count. A total of 0 or less turns the result into null, which callers
		// treat as empty. Otherwise the page is cached.
		if (tmpFallWallMapModels != null && tmpFallWallMapModels.size() > 0) {
			if (tmpFallWallMapModels.size() != 1
					|| tmpFallWallMapModels.get(0).getErrorCode()
							.equals("1")) {
				totalNum = tmpFallWallMapModels.get(0).getTotalNum();
				if (totalNum <= 0) {
					return null;
				} else {
					addFallWallModelHashMap(page, tmpFallWallMapModels);
				}
			} else {
				return tmpFallWallMapModels;
			}
		} else {
			return tmpFallWallMapModels;
		}
		return tmpFallWallMapModels;
	}

	/***
	 * 计算页数总数，每页6条
	 */
	private void setPageTotalNum() {
		// Ceiling division by the page size of 6: 12 posts give 2 pages, and 13 give 13/6 + 1 = 3.
		if (totalNum > 0) {
			if ((totalNum % 6) == 0) {
				pageTotalNum = (int) (totalNum / 6);
			} else {
				pageTotalNum = (int) (totalNum / 6 + 1);
			}
		} else {
			pageTotalNum = 0;
		}
	}

	/**
	 * 获取指定页的留言列表，本地或网络
	 * 
	 * @param byNet
	 * @param page
	 * @param isDeleteFromDB
	 * @return
	 */
	private List<WeiboModel> getFallWallModels(boolean byNet, int page,
			boolean isDeleteFromDB) {
		// Runs on a background thread, since only doInBackground calls it. It may change totalNum
		// and databaseMode, and it shows the loading state only when a fetch is about to happen.
		FanwallService WeiboService = new FanwallServiceImpl(this);
		List<WeiboModel> list;
		if (byNet) {
			// A non-empty local result takes its total from the service count and is not put into
			// the page cache.
			list = WeiboService.getWeiboModelsByLocal(id, itemId, page);
			if (list != null && !list.isEmpty()) {
				totalNum = WeiboService.getFallwallModelCount(id, itemId);
			} else {
				// From here on, databaseMode stays false until a reset sets it otherwise, so later
				// loads use the cache branch below. The page is fetched 6 at a time.
				databaseMode = false;
				showLoading();
				list = WeiboService.getFanwallModelByNet(id, itemId, page,
						6, false);
				list = addAndCheckToLinkHashMap(page, list);
			}
		} else {
			// Network mode serves a page from the in-memory cache when possible and only fetches
			// it when the cache has no entry; a refresh empties the cache first.
			if (isDeleteFromDB) {
				fallWallMapModels.clear();
			}
			list = checkFallWallModelHashMap(page);
			if (list == null || list.isEmpty()) {
				showLoading();
				list = WeiboService.getFanwallModelByNet(id, itemId, page,
						6, isDeleteFromDB);
				list = addAndCheckToLinkHashMap(page, list);
			}
		}
		return list;
	}

	/**
	 * 刷新
	 * 
	 */
	class RefreshListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A refresh forces databaseMode off, so the load takes the cache branch, which with
			// isDeleteFromDB true empties the cache and fetches page 1 again. The visible
			// container is cleared before the load starts.
			page = 1;
			databaseMode = false;
			if (listMode) {
				initAyscTask();
				updateFallWallListLayout();
				fanWallTask.execute(databaseMode, true);
			} else {
				initAyscTask();
				updateFallWallUnListLayout();
				fanWallTask.execute(databaseMode, false);
			}
		}
	}

	/***
	 * 更改方式
	 * 
	 */
	class UpdateListListener implements View.OnClickListener {
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			// Switching modes loads nothing: the task re-renders the models already held in
			// fallWallModels in the other container, and the button image is swapped. The new mode
			// is passed to the task, and listMode is flipped so paging and dragging follow it.
			if (listMode) {
				initUpdateAsyncTask();
				fallWallList.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pic_list_style2));
				showFallWallListLayout();
				updateFanWallTask.execute(false);
				listMode = false;
			} else {
				initUpdateAsyncTask();
				fallWallList.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pic_list_style1));
				showFallWallUnListLayout();
				updateFanWallTask.execute(true);
				listMode = true;
			}
		}
	}

	/**
	 * Loads the page held in page. params[0] is the byNet flag, params[1] is showByList, and the
	 * cache is always emptied before fetching.
	 */
	private class FanWallAsyncTask extends AsyncTask<Boolean, Void, List<WeiboModel>> {

		private boolean showByList = true;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread, so the background work uses a copy of page taken before it
			// starts.
			currentPage = page;
		}

		@Override
		protected List<WeiboModel> doInBackground(Boolean... params) {
			showByList = params[1];
			return getFallWallModels(params[0], currentPage, true);
		}

		@Override
		protected void onPostExecute(List<WeiboModel> result) {
			// Stored even for null or error results, so a later mode switch re-renders whatever
			// this load produced.
			fallWallModels = result;
			if (result != null && result.size() > 0) {
				// Data means more than one model, or a single model whose error code is "1". A
				// single model with any other code is shown as an error toast.
				if (result.size() != 1
						|| result.get(0).getErrorCode()
								.equals("1")) {
					setPageTotalNum();
					hideLoading();
					if (!showByList) {
						initVariableViews(result);
					} else {
						updateViews(result);
					}
					updatePageTextView(currentPage);
				} else {
					hidePageTextViewAndListLayout();
					Toast.makeText(FanWallActivity.this,
							AutogenErrorUtil.convertErrorCode(FanWallActivity.this, result.get(0).getErrorCode()),
							Toast.LENGTH_SHORT).show();
				}
			}else{
				hidePageTextViewAndListLayout();
			}
			hideLoading();
		}
	}

	/**
	 * Re-renders fallWallModels in the mode given by params[0] without any load. The rendering
	 * happens in onPostExecute on the UI thread.
	 */
	private class ChangeModeFanWallAsyncTask extends
			AsyncTask<Boolean, Void, List<WeiboModel>> {

		private boolean showByList = true;

		@Override
		protected List<WeiboModel> doInBackground(Boolean... params) {
			showByList = params[0];
			return fallWallModels;
		}

		@Override
		protected void onPostExecute(List<WeiboModel> result) {
			if (result != null && result.size() > 0) {
				if (result.size() != 1
						|| result.get(0).getErrorCode()
								.equals("1")) {
					if (!showByList) {
						initVariableViews(result);
					} else {
						updateViews(result);
					}
				} else {
					hidePageTextViewAndListLayout();
					Toast.makeText(FanWallActivity.this,
							AutogenErrorUtil.convertErrorCode(FanWallActivity.this, result.get(0).getErrorCode()),
							Toast.LENGTH_SHORT).show();
				}
			}else{
				hidePageTextViewAndListLayout();
			}
		}
	}

	private class NextFanWallAsyncTask extends
			AsyncTask<Boolean, Void, List<WeiboModel>> {

		private boolean showByList = true;

		@Override
		protected List<WeiboModel> doInBackground(Boolean... params) {
			// The page bound is checked here on the worker thread. Example: page 3 of 3 gives
			// tmpPage 4, so page stays 3, null is returned and onPostExecute shows the last-page
			// toast. Page 2 of 3 moves to 3 and fetches it. While pageTotalNum is 0, this always
			// hits the bound.
			tmpPage = page;
			tmpPage++;
			if (tmpPage <= pageTotalNum) {
				page++;
			}
			if (tmpPage > pageTotalNum) {
				return null;
			} else {
				showByList = params[1];
				return getFallWallModels(params[0], page, false);
			}
		}

		@Override
		protected void onPostExecute(List<WeiboModel> result) {
			if (tmpPage > pageTotalNum) {
				Toast.makeText(FanWallActivity.this,
						getResources().getString(R.string.fallwall_page_max),
						Toast.LENGTH_SHORT).show();
				hideLoading();
			} else {
				fallWallModels = result;
				if (result != null && result.size() > 0) {
					if (result.size() != 1
							|| result.get(0).getErrorCode()
									.equals("1")) {
						setPageTotalNum();
						hideLoading();
						if (!showByList) {
							// The target container is emptied first, so cards from the previous
							// page do not stay under the new ones.
							updateFallWallUnListLayout();
							initVariableViews(result);
						} else {
							updateFallWallListLayout();
							updateViews(result);
						}
						updatePageTextView(page);
					} else {
						hidePageTextViewAndListLayout();
						Toast.makeText(FanWallActivity.this,
								AutogenErrorUtil.convertErrorCode(FanWallActivity.this, result.get(0).getErrorCode()),
								Toast.LENGTH_SHORT).show();
					}
				}else{
					hidePageTextViewAndListLayout();
				}
				hideLoading();
			}

		}

	}

	private class LastFanWallAsyncTask extends
			AsyncTask<Boolean, Void, List<WeiboModel>> {

		private boolean showByList = true;

		@Override
		protected List<WeiboModel> doInBackground(Boolean... params) {
			// Mirror of the next-page task with a lower bound of 1: from page 1, tmpPage becomes
			// 0, no load happens and the first-page toast is shown.
			tmpPage = page;
			tmpPage--;
			if (tmpPage >= 1) {
				page--;
			}
			if (tmpPage < 1) {
				return null;
			} else {
				showByList = params[1];
				return getFallWallModels(params[0], page, false);
			}
		}

		@Override
		protected void onPostExecute(List<WeiboModel> result) {
			if (tmpPage < 1) {
				Toast.makeText(FanWallActivity.this,
						getResources().getString(R.string.fallwall_page_min),
						Toast.LENGTH_SHORT).show();
				hideLoading();
			} else {
				fallWallModels = result;
				if (result != null && result.size() > 0) {
					if (result.size() != 1
							|| result.get(0).getErrorCode()
									.equals("1")) {
						setPageTotalNum();
						hideLoading();
						if (!showByList) {
							updateFallWallUnListLayout();
							initVariableViews(result);
						} else {
							updateFallWallListLayout();
							updateViews(result);
						}
						updatePageTextView(page);
					} else {
						hidePageTextViewAndListLayout();
						Toast.makeText(FanWallActivity.this,
								AutogenErrorUtil.convertErrorCode(FanWallActivity.this, result.get(0).getErrorCode()),
								Toast.LENGTH_SHORT).show();
					}
				}else{
					hidePageTextViewAndListLayout();
				}
				hideLoading();
			}
		}

	}

	/**
	 * Created when the activity is constructed on the main thread, so the runnables posted to it
	 * run on the UI thread. myScrollView returns the scroll view to its top.
	 */
	private Handler myHandler = new Handler();
	private Runnable myScrollView = new Runnable() {
		public void run() {
			fallwallScrollView.scrollTo(0, 0);
		}
	};

	/**
	 * 自定义滑动卡片
	 * 
	 * 
	 */
	class FallWallDragView extends View {

		/**
		 * Card states. In DRAG the card follows the finger in card mode. In NONE it stays in place
		 * and draws a pin. Cards start in DRAG, and a long press toggles the state.
		 */
		static final int NONE = 0;
		static final int DRAG = 1;

		private int position;
		private Paint paint;
		private Drawable drawable = null;
		private Drawable drawablePin;
		private TranslateAnimation trans;
		private GestureDetector gestureScanner;
		/**
		 * start_x and start_y hold the finger offset taken at touch-down. stop_x and stop_y hold
		 * the raw screen position recorded at the previous event.
		 */
		private int start_x;
		private int start_y;
		private int stop_x;
		private int stop_y;
		private int mode = DRAG;
		private WeiboModel fallwallModel;

		public FallWallDragView(Context context, int position,
				WeiboModel fallwallModel) {
			super(context);
			this.position = position;
			this.fallwallModel = fallwallModel;
			paint = new Paint();
			paint.setAntiAlias(true);
			setFocusable(true);
			gestureScanner = new GestureDetector(context,
					new FallWallGestureListener());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// The background cycles through bg1 to bg6 by position, so the six cards of a page
			// each get a different one; position 7 would use bg2.
			switch (position % 6) {
			case 0:
				drawable = getResources().getDrawable(
						R.drawable.friendswall_li_bg1);
				break;
			case 1:
				drawable = getResources().getDrawable(
						R.drawable.friendswall_li_bg2);
				break;
			case 2:
				drawable = getResources().getDrawable(
						R.drawable.friendswall_li_bg3);
				break;
			case 3:
				drawable = getResources().getDrawable(
						R.drawable.friendswall_li_bg4);
				break;
			case 4:
				drawable = getResources().getDrawable(
						R.drawable.friendswall_li_bg5);
				break;
			case 5:
				drawable = getResources().getDrawable(
						R.drawable.friendswall_li_bg6);
				break;
			case 6:
				drawable = getResources().getDrawable(
						R.drawable.friendswall_li_bg7);
				break;
			case 7:
				drawable = getResources().getDrawable(
						R.drawable.friendswall_li_bg8);
				break;
			default:
				drawable = getResources().getDrawable(
						R.drawable.friendswall_li_bg8);
				break;
			}
			drawable.setBounds(0, 0, picWidth, picHeight);
			canvas.drawColor(Color.TRANSPARENT);
			String content = (fallwallModel.getContent() != null ? fallwallModel
					.getContent() : "");
			String fromName = (fallwallModel.getWeiboName() != null ? fallwallModel
					.getWeiboName() : "");
			String name = (fallwallModel.getName() != null ? fallwallModel
					.getName() : "");
			String s = (fallwallModel.getWeiboServerTime() != null ? fallwallModel
					.getWeiboServerTime() : "");
			int textNum = 13;
			// Characters per text line scale with density. Example: density 1.5 gives round(19.5)
			// = 20. Content of 15 characters is drawn on one line, 30 characters as 0 to 20 and 20
			// to 30, and 50 characters as 0 to 20, then 20 to 35 followed by "...". Empty content
			// draws nothing.
			int phoneTextNum = Math.round(textNum * denisty);
			drawable.draw(canvas);
			paint.setTextSize(16);
			paint.setColor(getResources().getColor(R.color.fallwall_user_name));
			// Text positions are fractions of the card size: the name at 30% of the height,
			// content lines at 48% and 66%, and the time and source at 80%.
			canvas.drawText(name, picWidth / 10, (float) (picHeight * 0.3),
					paint);
			paint.setColor(getResources().getColor(R.color.fallwall_content));
			if (content.length() <= phoneTextNum && content.length() > 0) {
				canvas.drawText(
						content.substring(0, content.length()),
						picWidth / 10,
						(float) (picHeight * 0.48),
						paint);
			}

			if (content.length() > phoneTextNum
					&& content.length() <= phoneTextNum * 2) {
				canvas.drawText(content.substring(0, phoneTextNum),
						picWidth / 10, (float) (picHeight * 0.48), paint);
				canvas.drawText(
						content.substring(phoneTextNum, content.length()),
						picWidth / 10,
						(float) (picHeight * 0.66), paint);
			}
			if (content.length() > phoneTextNum * 2) {
				canvas.drawText(content.substring(0, phoneTextNum),
						picWidth / 10, (float) (picHeight * 0.48), paint);
				canvas.drawText(
						content.substring(phoneTextNum, phoneTextNum * 2 - 5)
								+ "...", picWidth / 10, (float) (picHeight * 0.66),
						paint);
			}

			paint.setTextSize(12);
			paint.setColor(getResources().getColor(R.color.fallwall_server_time));
			canvas.drawText(s, picWidth / 10, picHeight * 4 / 5, paint);
			paint.setTextSize(14);
			canvas.drawText(getResources().getString(R.string.fallwall_from),
					(float) (picWidth * 0.6), (float) (picHeight * 0.8), paint);
			paint.setColor(getResources().getColor(R.color.fallwall_user_name));
			canvas.drawText(fromName, (float) (picWidth * 0.72), picHeight
					* 4 / 5, paint);

			// The pin is drawn at its own intrinsic size, with its corner at 90% of the width and
			// 60% of the height, each less 10.
			if (mode == NONE) {
				drawablePin = getResources().getDrawable(
						R.drawable.friendswall_pin);
				drawablePin.setBounds(
						(int) (picWidth * 0.9 - 10),
						(int) (picHeight * 0.6 - 10),
						(int) (drawablePin.getIntrinsicWidth()
								+ picWidth * 0.9 - 10),
						(int) (drawablePin.getIntrinsicHeight()
								+ picHeight * 0.6 - 10));
				drawablePin.draw(canvas);
			}
			canvas.save();
		}

		public class FallWallGestureListener extends GestureDetector.SimpleOnGestureListener {
			private Vibrator vibrator;

			@Override
			public void onLongPress(MotionEvent event) {
				// Vibration pattern: wait 30 ms, then vibrate 100 ms; -1 means no repeat.
				// invalidate redraws the card so the pin appears or disappears.
				vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				long[] pattern = { 30, 100 };
				vibrator.vibrate(pattern, -1);
				if (mode == DRAG) {
					mode = NONE;
				} else {
					mode = DRAG;
				}
				invalidate();
			}

			@Override
			public boolean onDoubleTap(MotionEvent event) {
				return super.onDoubleTap(event);
			}

			@Override
			public void onShowPress(MotionEvent arg0) {

			}

			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				// Opens the detail screen for this card's model, passing the module identifiers
				// and the model as extras. The intent goes to setInfoContentView under the detail
				// activity's class name.
				Intent in = new Intent(getMultiplePanelActivtyGroup(),
						WeiboDetailActivity.class);
				in.putExtra("typeId", typeId);
				in.putExtra("modulesId", id);
				in.putExtra("itemId", itemId);
				in.putExtra("tag", FanWallActivity.class);
				in.putExtra("moduleTitle", moduleTitle);
				in.putExtra(FanWallConstant.FALL_MODEL, fallwallModel);
				setInfoContentView(WeiboDetailActivity.class.getName(), in);
				return true;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				// Raises the touched card above overlapping siblings. Returning true makes
				// onTouchEvent report the gesture as consumed, so the card keeps getting the move
				// and up events that dragging, taps and long presses need.
				bringToFront();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent arg0, MotionEvent arg1,
					float arg2, float arg3) {
				// Movement is handled in onTouchEvent, so the detector's fling and scroll
				// callbacks consume nothing.
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
					float arg2, float arg3) {
				return false;
			}

		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Dragging and snapping apply only in card mode. In list mode, events go only to the
			// gesture detector.
			if (!listMode) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					stop_x = (int) event.getRawX();
					stop_y = (int) event.getRawY();
					start_x = (int) event.getX();
					// start_y is the raw screen y minus the card's top inside its parent.
					start_y = stop_y - getTop();
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG) {
						// Places the card at the previous raw position minus the touch offsets.
						// Example: touch-down at raw x 200 with x 50 inside the card gives left
						// 150. The raw position is then recorded for the next move.
						setPosition(stop_x - start_x, stop_y - start_y,
								stop_x + getWidth() - start_x, stop_y
										- start_y + getHeight());
						stop_x = (int) event.getRawX();
						stop_y = (int) event.getRawY();
					}
					break;
				case MotionEvent.ACTION_UP:
					int disX = 0;
					int disY = 0;
					// On release the card is snapped back inside the screen. Each dis value is the
					// old position minus the new one. Example: a top of -40 gives disY = -40 - 0 =
					// -40.
					if (getTop() < 0) {
						disY = getTop();
						layout(getLeft(), 0, getRight(),
								0 + getHeight());
						disY = disY - getTop();
					}
					if (getBottom() > screenH) {
						// Bottom snap leaves an 80-pixel margin. Example: screenH 800, height 150
						// and old top 700 give a new top of 570 and disY = 150 - 800 + 80 + 700 =
						// 130.
						disY = getHeight() - screenH + 80 + getTop();
						layout(getLeft(), screenH - 80 - getHeight(),
								getRight(),
								 screenH - 80);
					}

					if (getLeft() < 0) {
						disX = getLeft();
						layout(0, getTop(),
								0 + getWidth(), getBottom());
					}
					if (getRight() > screenW) {
						// Equals the old left minus the new left, screenW - width, so the
						// animation starts from where the card was released.
						disX = getWidth() - screenW + getLeft();
						layout(screenW - getWidth(), getTop(),
								screenW, getBottom());
					}

					// 卡片被拉回屏幕内时播放回弹动画
					if (disX != 0 || disY != 0) {
						// Positions set through layout() are not written into the LayoutParams, so
						// a later layout pass of the parent puts the card back at its margins.
						trans = new TranslateAnimation(disX, 0, disY, 0);
						trans.setDuration(200);
						startAnimation(trans);
					}
					break;
				}
			}
			// Every event, including those handled above, also reaches the gesture detector, and
			// its return value becomes this view's result.
			return gestureScanner.onTouchEvent(event);
		}

		private void setPosition(int left, int top, int right, int bottom) {
			// Moves the card directly within its parent and redraws it.
			layout(left, top, right, bottom);
			invalidate();
		}

	}

}
