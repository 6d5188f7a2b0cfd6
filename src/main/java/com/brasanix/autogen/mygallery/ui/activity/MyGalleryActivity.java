/*
 * Shows a paged image gallery for one module album. Pages load from a local database first and
 * then from the gallery service, and loaded pages are kept in galleryAllModels so a tapped image
 * opens GalleryDetailActivity with everything loaded so far. onCreate, and onResume unless the
 * intent carries back=true, reload ids from the base class, reset the data and start
 * FillDataAsyncTask; the footer's more action starts the same task again. Pull-to-refresh runs
 * RefreshInfoCenterTask, which skips the database and replaces stored rows. Both tasks call
 * getGalleryModels off the main thread and update views in onPostExecute.
 */
package com.brasanix.autogen.mygallery.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.api.constant.BaseRestfulApiConstant;
import com.brasanix.autogen.base.api.constant.MyGalleryRestfulApiConstants;
import com.brasanix.autogen.base.model.GalleryModel;
import com.brasanix.autogen.base.service.MyGalleryService;
import com.brasanix.autogen.base.service.impl.MyGalleryServiceImpl;
import com.brasanix.autogen.gallery.ui.activity.BaseGalleryActivity;
import com.brasanix.autogen.gallery.ui.activity.GalleryDetailActivity;
import com.brasanix.autogen.util.AutogenErrorUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class MyGalleryActivity extends BaseGalleryActivity implements
		MyGalleryRestfulApiConstants, BaseRestfulApiConstant {

	/**
	 * While true, the next load tries the database first; it becomes false after a database hit,
	 * any service load, or a refresh.
	 */
	private boolean databaseMode = true;
	private long moduleId = 0l;
	private int tmpTypeId = 0;
	private String tmpModuleTitle = null;
	private long albumId = 0;

	/**
	 * Loaded pages keyed by the text of moduleId plus page, kept in insertion order so the
	 * flattened list follows load order.
	 */
	private LinkedHashMap<String, List<GalleryModel>> galleryAllModels;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygallery_panel);
		
		findInfoTitleView();
		initFixedViews();
		// getIds must run before initGalleryDatas, because initGalleryDatas clears the map that
		// getIds creates.
		getIds();
		initGalleryDatas();
		initFillDataAsyncTask();
	}

	@Override
	protected void footMoreTextOnClickListener() {
		initFillDataAsyncTask();
	}

	@Override
	protected void webImageViewOnClickListener(long webImageViewId) {
		
		final AutoGenApplication app = (AutoGenApplication) getApplication();
		  
		  Intent intent = new Intent(app.getMultiplePanelActivtyGroup(), GalleryDetailActivity.class);
		  // The list of every loaded model is passed, so the detail screen can move beyond the
		  // tapped image.
		  intent.putExtra("galleryModels", (Serializable) getAllGalleryModels());
		  intent.putExtra("galleryId", webImageViewId);
		  intent.putExtra("galleryFrom", tmpModuleTitle);
		  intent.putExtra("tag", MyGalleryActivity.class);
		  intent.putExtra("modulesId", moduleId);
		  intent.putExtra("typeId", tmpTypeId);
		  app.setInfoContentView(GalleryDetailActivity.class.getName(), intent);
	}
	
	/**
	 * Concatenates the cached pages in insertion order; returns an empty list when nothing has
	 * loaded.
	 */
	private List<GalleryModel> getAllGalleryModels(){
		List<GalleryModel> galleryModels = new ArrayList<GalleryModel>();
		if (galleryAllModels != null && !galleryAllModels.isEmpty()) {
			Set<String> keySet = galleryAllModels.keySet();
			for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
				String key = (String) it.next();
				List<GalleryModel>  tmpgalleryModels = new ArrayList<GalleryModel>();
				tmpgalleryModels = galleryAllModels.get(key);
				galleryModels.addAll(tmpgalleryModels);
			}

		}
		return galleryModels;
	}

	@Override
	protected void onResume() {
		super.onResume();
		pullDownView.setEnable(true);
		findInfoTitleView();

		// intent is a base-class field; coming back with back=true keeps the current pages instead
		// of reloading from the start.
		if (intent != null && !intent.getBooleanExtra("back", false)) {
			getIds();
			initGalleryDatas();
			initFillDataAsyncTask();
		}
	}

	@Override
	protected void initGalleryDatas() {
		super.initGalleryDatas();
		// The map is emptied and database mode restored, so the next load starts again from the
		// database.
		galleryAllModels.clear();
		databaseMode = true;
	}

	public void getIds() {
		moduleId = id;
		tmpTypeId = typeId;
		tmpModuleTitle = moduleTitle;
		albumId = itemId;
		galleryAllModels = new LinkedHashMap<String, List<GalleryModel>>();
	}

	/**
	 * Runs on a background thread from both tasks. It first tries the database, then falls back to
	 * a 24-item service page that is saved to the database. Usable results are cached in
	 * galleryAllModels. A single model whose error code is not "1" counts as an error result and
	 * is neither saved nor cached.
	 */
	protected List<GalleryModel> getGalleryModels(boolean isRefresh) {
		List<GalleryModel> galleryModels = null;
		MyGalleryService galleryService = new MyGalleryServiceImpl(this);

		if (databaseMode) {
			galleryModels = galleryService.checkMyGalleryModelFromDB(
					"" + moduleId, "" + albumId);
			// A database hit resets page to 1 and ends database mode, so the following call goes
			// to the service.
			if (!galleryModels.isEmpty() && galleryModels != null) {
				page = 1;
				databaseMode = false;
			}
		}

		if (galleryModels == null || galleryModels.isEmpty()) {
			databaseMode = false;
			galleryModels = galleryService.getMyGalleryModels("" + moduleId,
					"" + albumId, page, 24);

			if (!galleryModels.isEmpty() 
					&& galleryModels != null
					&& !(galleryModels.size() == 1 && !galleryModels.get(0).getErrorCode().equals("1"))) {
				if (isRefresh) {
					// A refresh deletes this module and album's stored rows before the fresh page
					// is saved.
					galleryService.deleteMyGalleryDataFromDB("" + moduleId, "" + albumId);
				}
				galleryService.saveMyGalleryModelToDB("" + moduleId, "" + albumId,
						galleryModels);
				// totalNum is taken from the first model only while it is still 0, so later pages
				// do not overwrite it.
				if (totalNum == 0) {
					totalNum = galleryModels.get(0).getTotalNum();
				}
			}
		}
		

		if (isRefresh) {
			if ((!galleryModels.isEmpty() || galleryModels != null)&& !(galleryModels.size() == 1 && !galleryModels.get(0).getErrorCode().equals("1"))) {
				// A successful refresh drops all cached pages, so only the fresh page remains.
				galleryAllModels.clear();
			}
		}

		if ((!galleryModels.isEmpty() || galleryModels != null)
				&& !(galleryModels.size() == 1 && !galleryModels.get(0)
						.getErrorCode().equals("1"))) {
			// The key is the numeric sum turned into text, e.g. moduleId 40 and page 3 give "43".
			// An existing key is left unchanged, and a copy of the list is stored.
			String key = "" + (moduleId + page);
			if (!galleryAllModels.containsKey(key)) {
				List<GalleryModel> tmpGalleryModels = new ArrayList<GalleryModel>(
						galleryModels);
				galleryAllModels.put(key, tmpGalleryModels);
			}
		}

		return galleryModels;

	}

	@Override
	protected void processExtraData(Intent intent) {

	}

	@Override
	protected void requestPluginLayout() {
		// The plugin panel gets zero width and no show delegate.
		setPluginPanelWidthScale(0.0F);
		setShowPluginPanelDelegate(null);
	}

	@Override
	protected void initFunctionBar() {
		// Passes INVISIBLE for both function bar arguments and sets no back handler.
		initFunctionBar(View.INVISIBLE, View.INVISIBLE);
		setBackEventDelegate(null);
	}

	@Override
	public void onRefresh() {
		// A refresh always goes to the service, bypassing the database.
		databaseMode = false;
		new RefreshInfoCenterTask().execute();

	}

	protected void initFillDataAsyncTask() {
		new FillDataAsyncTask().execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pull-down is disabled while paused and re-enabled in onResume.
		pullDownView.setEnable(false);
	}

	private class RefreshInfoCenterTask extends
			AsyncTask<Boolean, Void, List<GalleryModel>> {
		@Override
		protected void onPreExecute() {
			// Refresh state is reset on the main thread before the background load starts.
			initRefreshDatas();
			super.onPreExecute();
		}

		@Override
		protected List<GalleryModel> doInBackground(Boolean... params) {
			return getGalleryModels(true);
		}

		protected void onPostExecute(List<GalleryModel> result) {
			if (result != null && result.size() > 0) {
				// An error result is shown as a toast with the text AutogenErrorUtil gives for its
				// code, and no views are added.
				if (result.size() == 1 && !result.get(0).getErrorCode().equals("1")) {
					Toast.makeText(MyGalleryActivity.this, AutogenErrorUtil.convertErrorCode(MyGalleryActivity.this, result.get(0).getErrorCode()), Toast.LENGTH_SHORT).show();
				} else{
					// Unlike the fill task, a refresh updates the existing gallery data before
					// adding the fresh page's views.
					updateGalleryDatas();
					addWebImageViews(result);
				}
			}
			// endUpdate runs on every outcome, including empty and error results.
			endUpdate();
			showFootLoadingMoreOrFinishView();
		}
	}

	class FillDataAsyncTask extends
			AsyncTask<Boolean, Void, List<GalleryModel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The footer progress bar shows during the load, and showFootLoadingMoreOrFinishView
			// replaces it when the load completes.
			showFootProgressBarView();
		}

		@Override
		protected List<GalleryModel> doInBackground(Boolean... params) {
			return getGalleryModels(false);
		}

		protected void onPostExecute(List<GalleryModel> result) {
			if (result != null && result.size() > 0) {
				if (result.size() == 1 && !result.get(0).getErrorCode().equals("1")) {
					Toast.makeText(MyGalleryActivity.this, AutogenErrorUtil.convertErrorCode(MyGalleryActivity.this, result.get(0).getErrorCode()), Toast.LENGTH_SHORT).show();
				} else{
					addWebImageViews(result);
				}
			}
			showFootLoadingMoreOrFinishView();
		}
	}

}
