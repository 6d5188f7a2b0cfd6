/*
 * Lists a module's public gallery images page by page. getGalleryModels runs on a worker thread
 * inside FillDataAsyncTask or RefreshInfoCenterTask. It first reads the local database, then asks
 * the service for 24-item pages, saves valid replies and caches each page in galleryAllModels. The
 * tasks then add the images to the view or toast an error. A refresh skips the database and, when
 * its reply is valid, replaces the stored data and the cache. Tapping an image opens
 * GalleryDetailActivity with every cached model, and the upload button opens
 * UploadPictureActivity.
 */
package com.brasanix.autogen.publicgallery.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.api.constant.BaseRestfulApiConstant;
import com.brasanix.autogen.base.api.constant.MyGalleryRestfulApiConstants;
import com.brasanix.autogen.base.model.GalleryModel;
import com.brasanix.autogen.base.service.PublicGalleryService;
import com.brasanix.autogen.base.service.impl.PublicGalleryServiceImpl;
import com.brasanix.autogen.gallery.ui.activity.BaseGalleryActivity;
import com.brasanix.autogen.gallery.ui.activity.GalleryDetailActivity;
import com.brasanix.autogen.util.AutogenErrorUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class PublicGalleryActivity extends BaseGalleryActivity implements MyGalleryRestfulApiConstants, BaseRestfulApiConstant {

	/**
	 * While true, the next getGalleryModels reads the database before the network; only
	 * initGalleryDatas sets it back to true.
	 */
	private boolean databaseMode = true;

	private long moduleId = 0;
	
	private int tmpTypeId = 0;
	
	private String tmpModuleTitle = null;

	private Button picUnloadButton;
	
	/**
	 * Insertion-ordered page cache, created in getIds and flattened for the detail screen.
	 */
	private LinkedHashMap<String, List<GalleryModel>> galleryAllModels;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getIds must run before initGalleryDatas, because it creates the galleryAllModels map
		// that initGalleryDatas clears.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.publicgallery_panel);
		findInfoTitleView();
		initFixedViews();
		/*
		 * 传参
		 */
		getIds();
		/*
		 * 初始化Views
		 */
		initViews();
		/*
		 * 初始化数据
		 */
		initGalleryDatas();
		/*
		 * 填充后台数据
		 */
		initFillDataAsyncTask();
	}


	@Override
	protected void footMoreTextOnClickListener() {
		// Loading more reuses the fill task, which fetches whatever page the base class's page
		// field holds.
		initFillDataAsyncTask();
	}

	@Override
	protected void webImageViewOnClickListener(long webImageViewId) {
		AutoGenApplication app = (AutoGenApplication) getApplication();
		Intent intent = new Intent(app.getMultiplePanelActivtyGroup(),
				GalleryDetailActivity.class);
		// Passes every cached model in page insertion order, not only the page the tapped image
		// came from.
		intent.putExtra("galleryModels", (Serializable) getAllGalleryModels());
		intent.putExtra("galleryId", webImageViewId);
		intent.putExtra("galleryFrom", tmpModuleTitle);
		intent.putExtra("tag", PublicGalleryActivity.class);
		intent.putExtra("modulesId", moduleId);
		intent.putExtra("typeId", tmpTypeId);
		
		app.setInfoContentView(GalleryDetailActivity.class.getName(), intent);
	}
	
	private List<GalleryModel> getAllGalleryModels(){
		List<GalleryModel> galleryModels = new ArrayList<GalleryModel>();
		// Returns an empty list when nothing is cached.
		if(!(galleryAllModels == null) && !galleryAllModels.isEmpty()){
			Set<String> keySet = galleryAllModels.keySet();
			for(Iterator<String> it = keySet.iterator();it.hasNext();){
				String key = it.next();
				List<GalleryModel> tmpgalleryModels = new ArrayList<GalleryModel>();
				tmpgalleryModels = galleryAllModels.get(key);
				galleryModels.addAll(tmpgalleryModels);
				
			}
		}
		
		return galleryModels;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Nothing reloads when the intent is absent or carries back=true; refreshList=true goes
		// through onRefresh, otherwise the cache and database mode are reset and the fill task
		// runs.
		if(intent != null && !intent.getBooleanExtra("back", false)){
			boolean refresh = intent.getBooleanExtra("refreshList", false);
			if(!refresh){
				initGalleryDatas();
				initFillDataAsyncTask();
			}else{
				onRefresh();
			}
		}
	}
	
	private void initViews() {
		picUnloadButton = (Button) findViewById(R.id.picUnloadButton);

		picUnloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getMultiplePanelActivtyGroup(),
						UploadPictureActivity.class);
				intent.putExtra("fromPublicGalleryList", true);
				intent.putExtra("modulesId", moduleId);
				setInfoContentView(UploadPictureActivity.class.getName(), intent);
			}

		});
	}
	
	@Override
	protected void initGalleryDatas(){
		super.initGalleryDatas();
		// Clearing here makes the next fill cache pages anew, and re-enabling databaseMode makes
		// that fill read the database first.
		galleryAllModels.clear();
		databaseMode = true;
		
	}

	public void getIds() {
		// Copies the base-class values into this activity's own fields.
		moduleId = id;
		tmpTypeId = typeId;
		tmpModuleTitle = moduleTitle;
		galleryAllModels = new LinkedHashMap<String, List<GalleryModel>>();
	}

	@Override
	protected void processExtraData(Intent intent) {
		
		
	}

	@Override
	protected void initFunctionBar() {
		initFunctionBar(4, 4);
		setBackEventDelegate(null);
	}


	@Override
	protected void requestPluginLayout() {
		setPluginPanelWidthScale(0.0f);
		setShowPluginPanelDelegate(null);
	}


	@Override
	protected void onPause() {
		super.onPause();
		pullDownView.setEnable(false);
	}


	/**
	 * A result with exactly one item whose error code is not "1" is an error reply: it is neither
	 * saved, nor cached in galleryAllModels, nor shown. After the first database read,
	 * databaseMode stays false until initGalleryDatas.
	 */
	protected List<GalleryModel> getGalleryModels(boolean isRefresh) {

		// A new service is made on each call; this method runs inside doInBackground of both
		// tasks, off the UI thread.
		PublicGalleryService galleryService = new PublicGalleryServiceImpl(this);
		List<GalleryModel> galleryModels = null;
		Log.e("", moduleId+"");
		if (databaseMode) {
			galleryModels = galleryService
					.checkGalleryModelFromDB(moduleId+"");
			// Turned off right after one read, so later calls go to the network even when that
			// read returned rows.
			databaseMode = false;
		}
		// Also reached when the database read was skipped, which leaves galleryModels null.
		if (galleryModels == null || galleryModels.isEmpty()) {

			databaseMode = false;

			// Requests the current page with 24 items per page.
			galleryModels = galleryService.getGalleryModels(moduleId+"",
					page, 24);

			if (galleryModels != null && !galleryModels.isEmpty()) {
				if(!(galleryModels.size() == 1 && !galleryModels.get(0).getErrorCode().equals("1"))){
					if (isRefresh) {
						// On refresh the stored data is deleted before the new page is saved.
						galleryService.deletePublicGalleryDataFromDB();
					}

					galleryService.saveGalleryModelToDB(moduleId+"",
							galleryModels);
					// totalNum is taken from the first item of the first valid network page and is
					// not updated again while it is nonzero.
					if(totalNum==0){
						totalNum = galleryModels.get(0).getTotalNum();
					}
				}
			}
		}
		if(isRefresh){
			// A failed refresh leaves the cache untouched, so the detail screen still gets the
			// earlier models.
			if((galleryModels != null && !galleryModels.isEmpty())&& !(galleryModels.size() == 1 && !galleryModels.get(0).getErrorCode().equals("1"))){
				galleryAllModels.clear();
			}
		}
		
		if((galleryModels != null && !galleryModels.isEmpty()) && !(galleryModels.size() == 1 && !galleryModels.get(0).getErrorCode().equals("1"))){
			// The long and the int are added numerically before the string conversion: moduleId 10
			// with page 2 gives key "12", and so does moduleId 11 with page 1.
			String key = moduleId+page+"";
			if(!galleryAllModels.containsKey(key)){
				// The first list stored for a key wins; a copy is stored, so the returned list and
				// the cached one are separate lists.
				galleryAllModels.put(key, new ArrayList<GalleryModel>(galleryModels));
			}
		}

		
		return galleryModels;
	}

	@Override
	public void onRefresh() {
		// A refresh goes straight to the network, skipping the database.
		databaseMode = false;
		new RefreshInfoCenterTask().execute(new Boolean[] {});
	}

	/**
	 * 刷新显示数据
	 * 
	 */
	private class RefreshInfoCenterTask extends
			AsyncTask<Boolean, Void, List<GalleryModel>> {

		@Override
		protected void onPreExecute() {
			initRefreshDatas();
			super.onPreExecute();
		}

		@Override
		protected List<GalleryModel> doInBackground(Boolean... params) {
			return getGalleryModels(true);
		}

		@Override
		protected void onPostExecute(List<GalleryModel> result) {

			// A null or empty result shows nothing, but the refresh is still ended and the footer
			// updated.
			if (result != null && result.size() > 0) {
				if(result.size() == 1 && !result.get(0).getErrorCode().equals("1")){
					Toast.makeText(PublicGalleryActivity.this, AutogenErrorUtil.convertErrorCode(PublicGalleryActivity.this, result.get(0).getErrorCode()), Toast.LENGTH_SHORT).show();
				}else{
					// Unlike the fill task, a refresh calls updateGalleryDatas before adding the
					// images.
					updateGalleryDatas();
					addWebImageViews(result);
				}
			}
			endUpdate();
			showFootLoadingMoreOrFinishView();
		}
	}

	/**
	 * 填充当前页数据
	 * 
	 */
	class FillDataAsyncTask extends AsyncTask<Boolean, Void, List<GalleryModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPostExecute later replaces this footer spinner through
			// showFootLoadingMoreOrFinishView.
			showFootProgressBarView();
		}

		@Override
		protected List<GalleryModel> doInBackground(Boolean... params) {
			return getGalleryModels(false);
		}

		@Override
		protected void onPostExecute(List<GalleryModel> result) {
			if (result != null && result.size() > 0) {
				if(result.size() == 1 && !result.get(0).getErrorCode().equals("1")){
					Toast.makeText(PublicGalleryActivity.this, AutogenErrorUtil.convertErrorCode(PublicGalleryActivity.this, result.get(0).getErrorCode()), Toast.LENGTH_SHORT).show();
				}else{
					addWebImageViews(result);
				}
			}

			showFootLoadingMoreOrFinishView();
		}
	}

	protected void initFillDataAsyncTask() {
		// An AsyncTask executes only once, so each load creates a new task.
		new FillDataAsyncTask().execute(new Boolean[] {});
	}

}
