/*
 * Shows the saved favorites in a list, with a button that deletes them all. Favorites are read
 * through FavoriteService on a background AsyncTask started in onCreate and again in each
 * onResume, and onPostExecute builds a new FavoriteListViewAdapter over the result; onPause
 * cancels a task that has not finished. The loaded list is the same object the adapter holds, so
 * the delete-all handler clears it and then notifies the adapter. The plugin panel gets zero width
 * and both function bar controls are hidden.
 */
package com.brasanix.autogen.favorite.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.BaseInfoActivty;
import com.brasanix.autogen.base.activity.constant.AutogenConstant;
import com.brasanix.autogen.base.model.FavoriteModel;
import com.brasanix.autogen.base.service.FavoriteService;
import com.brasanix.autogen.base.service.impl.FavoriteServiceImpl;
import com.brasanix.autogen.favorite.ui.activity.adapter.FavoriteListViewAdapter;

import java.util.ArrayList;

public class FavoriteListActivity extends BaseInfoActivty implements AutogenConstant {
	private FavoriteListViewAdapter adapter;
	private ArrayList<FavoriteModel> favoriteList;
	private ListView favoriteListView;
	private FavoriteService favoriteService;
	private Button deleteFavoriteAll;
	private GetFavoriteDataTask getFavoriteDataTask;

	@Override
	protected void processExtraData(Intent intent) {

	}

	@Override
	protected void requestPluginLayout() {
		setPluginPanelWidthScale(0F);
		setShowPluginPanelDelegate(null);
	}

	@Override
	protected void initFunctionBar() {
		initFunctionBar(View.INVISIBLE, View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.favorite_list_panel);
		findInfoTitleView();

		deleteFavoriteAll = (Button) findViewById(R.id.favorRemoveAll);
		deleteFavoriteAll.setOnClickListener(new RemoveAllFavorite());

		initView();
	}

	private void initView() {
		favoriteListView = (ListView) findViewById(R.id.favoriteListView);
		favoriteService = new FavoriteServiceImpl(this);
		getFavoriteDataTask = new GetFavoriteDataTask();
		getFavoriteDataTask.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up favorites changed while paused; on first launch this follows the
		// load started in initView, and the field keeps only the latest task.
		getFavoriteDataTask = new GetFavoriteDataTask();
		getFavoriteDataTask.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		cancelAsyncTask();
	}
	
	private void cancelAsyncTask(){
		// cancel(true) may interrupt the running load; a cancelled task skips onPostExecute, so
		// the list and adapter stay as they were.
		if(getFavoriteDataTask != null && getFavoriteDataTask.getStatus() != AsyncTask.Status.FINISHED){
			getFavoriteDataTask.cancel(true);
		}
	}

	private class GetFavoriteDataTask extends AsyncTask<Void, Void, ArrayList<FavoriteModel>> {
		@Override
		protected ArrayList<FavoriteModel> doInBackground(Void... params) {
			ArrayList<FavoriteModel> result = favoriteService.getFavoriteList();
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<FavoriteModel> result) {
			// favoriteList and the adapter's list are one object, which the delete-all handler
			// relies on when it clears the list.
			favoriteList = result;
			adapter = new FavoriteListViewAdapter(FavoriteListActivity.this, favoriteList);
			favoriteListView.setAdapter(adapter);
			adapter.notifyDataSetInvalidated();
			adapter.notifyDataSetChanged();
		}
	};

	class RemoveAllFavorite implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A new service is made on every tap, replacing the one created in initView.
			favoriteService = new FavoriteServiceImpl(FavoriteListActivity.this);
			// favoriteList stays null until the first load finishes, so a tap before then is
			// treated as an empty list.
			if (favoriteList == null || favoriteList.size() == 0) {
				Toast.makeText(FavoriteListActivity.this,
						getResources().getString(R.string.no_favor_data),
						Toast.LENGTH_LONG).show();
			} else {
				// Deleting everything needs confirmation; the negative button only closes the
				// dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(FavoriteListActivity.this)
						.setTitle(getString(R.string.delfav_all))
						.setIcon(R.drawable.info_icon2)
						.setMessage(getString(R.string.del_message));
				builder.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// The whole loaded list goes to deleteFavoriteAll; only on success
								// is the local list cleared, and since the adapter shares it, the
								// notify calls empty the view.
								boolean result = favoriteService.deleteFavoriteAll(favoriteList);
								if (result) {
									favoriteList.clear();
									adapter.notifyDataSetInvalidated();
									adapter.notifyDataSetChanged();
									Toast.makeText(
											FavoriteListActivity.this,
											getResources().getString(
													R.string.delete_success),
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(FavoriteListActivity.this,
											getResources().getString(R.string.delete_fail),
											Toast.LENGTH_LONG).show();
								}
							}
						});
				builder.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				builder.show();
			}
		}
	}
}
