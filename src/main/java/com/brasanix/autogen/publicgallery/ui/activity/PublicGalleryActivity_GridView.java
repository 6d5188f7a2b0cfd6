/*
 * Shows one module's public gallery as a paged image grid. Each load goes through the delegate's
 * updateList, which clears the grid and starts a background thread. That thread looks for the page
 * first in a slice of rows read from the local database, then in an in-memory map of pages already
 * shown, and finally asks the network service, queuing a database save for fetched pages. Every
 * view change is sent to myHandler, so it runs on the main thread. The page counters are shared by
 * the prev/next listeners and the loader threads. onCreate must set fields before initViews starts
 * the first load.
 */
package com.brasanix.autogen.publicgallery.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.BaseInfoActivty;
import com.brasanix.autogen.base.api.constant.BaseRestfulApiConstant;
import com.brasanix.autogen.base.api.constant.MyGalleryRestfulApiConstants;
import com.brasanix.autogen.base.model.GalleryModel;
import com.brasanix.autogen.base.service.PublicGalleryService;
import com.brasanix.autogen.base.service.impl.PublicGalleryServiceImpl;
import com.brasanix.autogen.publicgallery.ui.activity.adapter.PublicGalleryGridViewAdapter;
import com.brasanix.autogen.publicgallery.ui.delegate.PublicGalleryDelegate;
import com.brasanix.autogen.util.AutogenErrorUtil;
import com.brasanix.autogen.util.ImagePageSizeInScreen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class PublicGalleryActivity_GridView extends BaseInfoActivty implements MyGalleryRestfulApiConstants, BaseRestfulApiConstant {

	/**
	 * Message codes dispatched by myHandler. REMOVE_ALL_LIST_ENTRIES is handled exactly like
	 * UPDATE_EMPTY_ADAPTER, so clearing the grid builds a fresh adapter over the list it carries.
	 */
	private static final int CONNECTION_FAIL = 7;
	private static final int UPDATE_EMPTY_ADAPTER = 1;
	private static final int UPDATE_EXIST_ADAPTER = 2;
	private static final int REMOVE_ALL_LIST_ENTRIES = 3;
	private static final int HIDE_PRG_BAR = 4;
	private static final int SHOW_PRG_BAR = 5;
	private static final int HIDE_GRIDVIEW_PAGE = 6;
	private static final int SAVE_TO_DATABASE = 8;

	private GridView publicGalleryGridView;
	private PublicGalleryGridViewAdapter publicGalleryGridViewAdapter;
	private TextView publicGalleryPageSize;
	private ImageButton publicGalleryPicListLast;
	private ImageButton publicGalleryPicListNext;
	private ImageButton publicGalleryPageRefresh;
	private RelativeLayout publicGalleryRefreshContainer;
	private Button picUnloadButton;

	/**
	 * One-based current page, changed only by the prev/next listeners and reset to 1 by
	 * initVariableDatas and refreshViews; loads receive it as a parameter.
	 */
	private int page = 1;
	private int pageSize = 0;// 每页多少条数据
	private int totalNum = 0;
	/**
	 * Written by the loader thread after a successful load and read by the next listener as the
	 * upper bound. Until the first load completes it is 0, so "next" shows the max-page toast.
	 */
	private int pageTotalNum = 0;
	/**
	 * String form of the inherited module id; it is parsed back with Long.parseLong for the
	 * adapter and the upload intent, so it must stay numeric.
	 */
	private String moduleId = null;
	private int tmpTypeId = 0;
	private String tmpModuleTile = null;
	/**
	 * Pages already shown, keyed by module id + page + pageSize concatenated, e.g. "12", 3, 9
	 * gives "1239". The same map is handed to the adapter.
	 */
	private LinkedHashMap<String, List<GalleryModel>> galleryAllModels;
	/**
	 * All database rows for the module, refilled only when page 1 is requested and then sliced per
	 * page.
	 */
	private List<GalleryModel> galleryDBModels;
	/**
	 * Starts true and is set false the first time a database slice comes back empty, and by
	 * refreshViews. Nothing in this class sets it back, so later loads skip the database.
	 */
	public boolean databaseMode = true;// 判断是否是数据库模式

	// Loader threads run one at a time; only the most recently started load may update the views.
	private final ReentrantLock loadLock = new ReentrantLock();
	/**
	 * Incremented on the main thread by each updateList call; volatile so loader threads see the
	 * newest value when they compare their captured copy.
	 */
	private volatile int loadGeneration = 0;


	/**
	 * Created during activity construction on the main thread, so handleMessage runs there. Loader
	 * threads must route every widget change through it.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {

			if(msg.what == CONNECTION_FAIL){
				showErrorMsg(msg.obj);
			}else if(msg.what == UPDATE_EMPTY_ADAPTER){
				updateEmptyAdapter(msg.obj);
			}else if(msg.what == UPDATE_EXIST_ADAPTER){
				updateExistAdapter(msg.obj);
			}else if(msg.what == REMOVE_ALL_LIST_ENTRIES){
				updateEmptyAdapter(msg.obj);
			}else if(msg.what == HIDE_PRG_BAR){
				leftAndRightEnabled();
				hideLoadingBox();
			}else if(msg.what == SHOW_PRG_BAR){
				leftAndRightUnEnabled();
				showLoadingBox();
			}else if(msg.what == HIDE_GRIDVIEW_PAGE){
				hideGridViewAndPageSize();
			}else if(msg.what == SAVE_TO_DATABASE){
				saveGalleryModelToDBInHandler(msg.obj);
			}

		}
	};

	private PublicGalleryDelegate delegate = new PublicGalleryDelegate() {

		@Override
		public void updateList(final String moduled, final int page, final int pageSize) {

			hideGridViewAndPageSize();

			// Queues an empty adapter at once, so the previous page's images are gone before the
			// new load begins.
			Message message = myHandler.obtainMessage(REMOVE_ALL_LIST_ENTRIES, new ArrayList<GalleryModel>());
			myHandler.sendMessage(message);

			final int generation = ++loadGeneration;
			new Thread(){

				public void run() {

					// Serialises loader threads, so their writes to totalNum, the cache and
					// galleryDBModels do not interleave. A waiting thread still runs all its
					// lookups once it gets the lock; only the generation check keeps its results
					// off the screen.
					loadLock.lock();
					try {
						
						List<GalleryModel> galleryNetModels = new ArrayList<GalleryModel>();
						List<GalleryModel> tmpGalleryDBModels = new ArrayList<GalleryModel>();
						List<GalleryModel> tmpGalleryMapModels = new ArrayList<GalleryModel>();
						boolean connectionFail = true;
						// 如果 是数据库模式 检查数据库
						if(databaseMode){
							// Rereads the whole table only when page is 1; other pages slice the
							// rows read last time.
							tmpGalleryDBModels = checkGalleryModelFromDB(page,pageSize,moduled);
						}

						// 如果数据库有值 获取值
						if(tmpGalleryDBModels.size()>0){
							// On a database hit, the total is the larger of the row count and
							// the first model's getTotalNum.
							galleryNetModels = tmpGalleryDBModels;
							// 获取总图片个数
							totalNum = Math.max(getPublicGalleryCount(moduled), galleryNetModels.get(0).getTotalNum());
						}else if(tmpGalleryDBModels.size()==0){
							// 如果数据库的没有值 切换为map模式
							databaseMode = false;
							// 查看map缓存
							tmpGalleryMapModels = checkPublicGalleryHashMap(moduled,page,pageSize);

							// On a map hit, totalNum is not recomputed and keeps the value from an
							// earlier load.
							if(tmpGalleryMapModels.size()>0){
								galleryNetModels = tmpGalleryMapModels;
							}else{
								// The progress box and the disabled prev/next buttons are shown
								// only for network fetches.
								myHandler.sendEmptyMessage(SHOW_PRG_BAR);
								// 访问网络API
								galleryNetModels = getGalleryModels(moduled,page,pageSize);

								if(galleryNetModels!=null&&galleryNetModels.size()>0){
									// A single-element result whose error code is not "1" is taken
									// as an error record. Its code is turned into a message for a
									// toast and the method returns before caching or view updates.
									// A one-image page with code "1" goes on normally.
									if(galleryNetModels.size()==1&&!galleryNetModels.get(0).getErrorCode().equals("1")){
										Message message = myHandler.obtainMessage(CONNECTION_FAIL,
												AutogenErrorUtil.convertErrorCode(PublicGalleryActivity_GridView.this, galleryNetModels.get(0).getErrorCode()));
										myHandler.sendMessage(message);
										myHandler.sendEmptyMessage(HIDE_PRG_BAR);
										return;

									}else{
										// 取得总计图片数量
										totalNum = galleryNetModels.get(0).getTotalNum();
										// 保存到数据库
										saveGalleryModelToDB(page,pageSize,moduled,galleryNetModels);
									}
								}
							}

						}
						// 更新视图，如果没有connection failure发生
						if(connectionFail&&galleryNetModels!=null && galleryNetModels.size()>0){
							// 保存到缓存MAP 保存至 galleryAllModels
							addPublicGalleryAllHashMap(moduled, page, pageSize, galleryNetModels);
							// Checked after caching, so a superseded load still fills the map.
							// Only the newest load may touch the views.
							if (generation != loadGeneration) {
								return;
							}
							// 更新视图
							updatePhotoGridView(galleryNetModels);
							// 总页数
							pageTotalNum = ImagePageSizeInScreen.pageCounts(totalNum, pageSize);

							// Queued after the adapter message sent by updatePhotoGridView, so the
							// grid is updated before the page text.
							updatePageView(page,pageTotalNum);

						}

					} catch (Exception e) {
						// Any exception only ends this load. finally still releases the lock and
						// re-enables the buttons.
						e.printStackTrace();
					}finally{
						// Unlocked before the message is sent, so a waiting loader can start at
						// once. On the error path HIDE_PRG_BAR is sent a second time, which is
						// harmless.
						loadLock.unlock();
						myHandler.sendEmptyMessage(HIDE_PRG_BAR);
					}
				}
				


			}.start();

		}




	};

	/**
	 * Posts a Runnable rather than a message. Both go through the same queue, so ordering with
	 * earlier messages is kept.
	 */
	private void updatePageView(final int page ,final int pageTotalNum){	

		myHandler.post(new Runnable() {

			@Override
			public void run() {
				updatePublicGalleryPageSizeView(page,pageTotalNum);
			}
		});

	}

	private void leftAndRightUnEnabled(){

		publicGalleryPicListLast.setEnabled(false);
		publicGalleryPicListNext.setEnabled(false);

	}

	private void leftAndRightEnabled(){

		publicGalleryPicListLast.setEnabled(true);
		publicGalleryPicListNext.setEnabled(true);

	}

	/**
	 * Shows the grid again and writes "page/total" with two trailing spaces, e.g. "2/5  ".
	 */
	protected void updatePublicGalleryPageSizeView(int page,int pageTotalNum) {
		publicGalleryGridView.setVisibility(View.VISIBLE);
		publicGalleryPageSize.setVisibility(View.VISIBLE);
		publicGalleryPageSize.setText(page+"/"+pageTotalNum+"  ");
	}

	/**
	 * obj is the String produced by AutogenErrorUtil.convertErrorCode.
	 */
	private void showErrorMsg(Object object){

		publicGalleryPageSize.setVisibility(View.INVISIBLE);
		publicGalleryGridView.setVisibility(View.INVISIBLE);
		Toast.makeText(this, (String)object, Toast.LENGTH_SHORT).show();
	}

	private void hideGridViewAndPageSize(){

		publicGalleryGridView.setVisibility(View.INVISIBLE);
		publicGalleryPageSize.setVisibility(View.INVISIBLE);
	}

	// 根据页，页数查询
	public List<GalleryModel> checkPublicGalleryHashMap(String moduled,int page,int pageSize){

		List<GalleryModel> myGalleryBeans = null;
		// Must build the key exactly as addPublicGalleryAllHashMap does, or cached pages are never
		// found.
		String key = moduled+page+pageSize;

		if(galleryAllModels.containsKey(key)){

			myGalleryBeans = galleryAllModels.get(key);
		}else{

			myGalleryBeans = new ArrayList<GalleryModel>();
		}

		return myGalleryBeans;
	}

	// 增加数据到缓存
	private void addPublicGalleryAllHashMap( String moduled,int page, int pageSize,	List<GalleryModel> myGalleryBeans) {

		String key = moduled+page+pageSize;

		// The first stored list for a key wins; a copy is stored, so later changes to the caller's
		// list leave the cache unchanged.
		if(!galleryAllModels.containsKey(key)){
			galleryAllModels.put(key,new ArrayList<GalleryModel>(myGalleryBeans));
		}
	}

	// 查询数据库 获取图片信息
	public List<GalleryModel> checkGalleryModelFromDB(int page,int pageSize,String moduled){

		// 每次从第一页开始的时候才查询数据库
		if(page==1){
			// The table is reread only when starting from page 1.
			getGalleryModelFromDB(moduled);
		}

		List<GalleryModel> galleryModel = new ArrayList<GalleryModel>();

		int k = galleryDBModels.size();

		for(int j=0;j<k;j++){

			// 判断是否在页数范围内
			if(j>=(page-1)*pageSize&&j<((page-1)*pageSize+pageSize)){
				galleryModel.add(galleryDBModels.get(j));
			}
		}
		return galleryModel;
	}

	// 查询数据库 获取图片数据
	public void getGalleryModelFromDB(String moduled){

		PublicGalleryService publicGalleryService = new PublicGalleryServiceImpl(this);
		galleryDBModels  = new ArrayList<GalleryModel>();
		galleryDBModels = publicGalleryService.checkGalleryModelFromDB(moduled);

	}

	// 查询数据库 总共有多少条图片信息
	public int getPublicGalleryCount(String moduled){

		PublicGalleryService myGalleryService = new PublicGalleryServiceImpl(this);

		return myGalleryService.getPublicGalleryCount(moduled);
	}


	//保存信息到数据库
	public void saveGalleryModelToDB(int page,int pageSize,String moduled,List<GalleryModel> galleryModels){

		// 通过handler 交给主线程保存
		List<Object> list = new ArrayList<Object>();
		list.add(moduled);
		list.add(galleryModels);

		Message message = myHandler.obtainMessage(SAVE_TO_DATABASE, list);
		myHandler.sendMessage(message);


	}

	// 在handler中保存到数据库
	public void saveGalleryModelToDBInHandler(Object obj){

		List<Object> list = (List<Object>)obj;
		String moduled = (String)list.get(0);
		List<GalleryModel> galleryModels = (ArrayList<GalleryModel>)list.get(1);
		PublicGalleryService publicGalleryService = new PublicGalleryServiceImpl(this);
		publicGalleryService.saveGalleryModelToDB(moduled, galleryModels);

	}

	//获取图片信息
	private List<GalleryModel> getGalleryModels(String moduled,int page,int pageSize){
		PublicGalleryService gallerys = new PublicGalleryServiceImpl(this);
		return gallerys.getGalleryModels(moduled, page, pageSize);
	}

	private void updatePhotoGridView(final List<GalleryModel> list) {

		final List<GalleryModel> tempList = list;
		recycleBitmap(list);

		// The adapter field is set on the main thread and read here on the loader thread; only its
		// null check picks which message to send.
		if (publicGalleryGridViewAdapter == null) { 
			Message message = myHandler.obtainMessage(UPDATE_EMPTY_ADAPTER, tempList);
			myHandler.sendMessage(message);

		} else {

			Message message = myHandler.obtainMessage(UPDATE_EXIST_ADAPTER, tempList);
			myHandler.sendMessage(message);

		}
	}
	
	
	private void updateEmptyAdapter(Object obj){
		
		// The adapter receives the delegate and handler along with the page list and the shared
		// cache.
		publicGalleryGridViewAdapter = new PublicGalleryGridViewAdapter(PublicGalleryActivity_GridView.this, 
				Long.parseLong(moduleId), tmpTypeId, tmpModuleTile, publicGalleryGridView, 
				R.layout.publicgallery_gridview_item, (List<GalleryModel>)obj, 
				delegate, true, false, myHandler);
		publicGalleryGridViewAdapter.setGalleryAllModels(galleryAllModels);
		publicGalleryGridView.setAdapter(publicGalleryGridViewAdapter);
		
	}

	private void updateExistAdapter(Object obj){
		
		publicGalleryGridViewAdapter.setMygalleryBeans((List<GalleryModel>)obj);
		publicGalleryGridViewAdapter.setGalleryAllModels(galleryAllModels);
		// Both notifications are sent after the list is swapped, so the grid rebinds every cell.
		publicGalleryGridViewAdapter.notifyDataSetInvalidated();
		publicGalleryGridViewAdapter.notifyDataSetChanged();
	}

	private void recycleBitmap(Object obj){
		
		List<GalleryModel> galleryModels = (List<GalleryModel>)obj;
		
		List<String> imageUrls = new ArrayList<String>();
		int size = galleryModels.size();
		
		for(int i=0;i<size;i++){
			imageUrls.add(galleryModels.get(i).getUrl());
		}
	}


	/**
	 * Resets the cache and page counters but leaves databaseMode, pageSize and galleryDBModels
	 * untouched.
	 */
	private void initVariableDatas(){

		galleryAllModels = new LinkedHashMap<String, List<GalleryModel>>();
		galleryDBModels = new ArrayList<GalleryModel>();
		page = 1;
		totalNum = 0;
		pageTotalNum = 0;
		
		findInfoTitleView();
	}


	private void initDatas(){

		// id, typeId and moduleTitle come from the base activity and must be set before onCreate
		// reaches this call.
		moduleId = id+"";
		tmpTypeId = typeId;
		tmpModuleTile = moduleTitle;

		// Page size depends on the screen, so the cache keys and database slices change with it.
		pageSize = ImagePageSizeInScreen.getImagePageSize(this, 1);
	}

	private void initViews(){

		publicGalleryGridView = (GridView) findViewById(R.id.publicGalleryGridview);
		publicGalleryPageSize = (TextView) findViewById(R.id.publicGalleryPageSize);
		publicGalleryPicListLast = (ImageButton) findViewById(R.id.publicGalleryPicListLast);
		publicGalleryPicListNext = (ImageButton) findViewById(R.id.publicGalleryPicListNext);
		publicGalleryPageRefresh = (ImageButton) findViewById(R.id.publicGalleryPageRefresh);
		publicGalleryRefreshContainer = (RelativeLayout) findViewById(R.id.publicGalleryRefreshContainer);
		picUnloadButton = (Button)findViewById(R.id.picUnloadButton);

		picUnloadButton.setOnClickListener(new PicUploadOnClickListener());
		publicGalleryPicListLast.setOnClickListener(new PicListLastOnClickListener());
		publicGalleryPicListNext.setOnClickListener(new PicListNextOnClickListener());
		publicGalleryPageRefresh.setOnClickListener(new PicRefreshOnClickListener());
		publicGalleryRefreshContainer.setOnClickListener(new PicRefreshOnClickListener());

		// The first load starts only after every view and listener is in place, since the handler
		// messages touch these widgets.
		delegate.updateList(moduleId,page,pageSize);

	}

	private void refreshViews() {

		// Full refresh: back to page 1, empties the cache, turns off database reading, deletes
		// stored gallery data, then reloads from the network.
		page = 1;
		galleryAllModels = new LinkedHashMap<String, List<GalleryModel>>();
		databaseMode = false;
		PublicGalleryService myGalleryService = new PublicGalleryServiceImpl(this);
		myGalleryService.deletePublicGalleryDataFromDB();
		delegate.updateList(moduleId,page,pageSize);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publicgallery_gridview_panel);

		initLoadingBox(); 	
		initVariableDatas();
		initDatas();
		initViews();

	}


	@Override
	protected void onResume() {
		super.onResume();
		
		// A "back" extra set to true skips any reload. On first start this runs right after the
		// load begun in onCreate; when the two overlap, only the newer one updates the views.
		if(intent!=null&&!intent.getBooleanExtra("back", false)){
			
			boolean refreshList = intent.getBooleanExtra("refreshList", false);
			
			if(refreshList){

				refreshViews();
			}else{

				initVariableDatas();
				delegate.updateList(moduleId, page, pageSize);
			}
		}
	}


	class PicRefreshOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			refreshViews();

		}

	}

	class PicUploadOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens the upload screen inside the activity group, passing the module id as a long.
			Intent intent = new Intent(getMultiplePanelActivtyGroup(),UploadPictureActivity.class);

			intent.putExtra("fromPublicGalleryList", true);
			intent.putExtra("modulesId",Long.parseLong(moduleId));
			setInfoContentView(UploadPictureActivity.class.getName(),intent);
		}

	}

	class PicListLastOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Keeps page at 1 or higher; at page 1 only a toast appears.
			if (page > 1) {
				page = page - 1;
				delegate.updateList(moduleId, page, pageSize);
			} else {
				Toast.makeText(PublicGalleryActivity_GridView.this,
						getResources().getString(R.string.fallwall_page_min),
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	class PicListNextOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Paging forward stops at pageTotalNum, the last page count computed by a successful
			// load.
			if (page < pageTotalNum) {
				page = page + 1;
				delegate.updateList(moduleId, page, pageSize);
			} else {
				Toast.makeText(PublicGalleryActivity_GridView.this,
						getResources().getString(R.string.fallwall_page_max),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	protected void processExtraData(Intent intent) {
		
	}

	@Override
	protected void requestPluginLayout() {
		// A zero width scale together with a null delegate leaves no plugin panel for this screen.
		setPluginPanelWidthScale(0);
		setShowPluginPanelDelegate(null);
	}

	@Override
	protected void initFunctionBar() {
		initFunctionBar(4, 4);
		
		setBackEventDelegate(null);
		
	}




}
