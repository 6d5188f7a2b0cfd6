/*
 * Reloads the full download list from the downloader service on each broadcast and hands it to the
 * download manager list adapter. The adapter can come from the constructor or from setAdapter;
 * with none set, broadcasts are ignored.
 */
package com.brasanix.lib.android.ui.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brasanix.android.model.MCLibDownloadProfileModel;
import com.brasanix.android.service.MCLibAppDownloaderService;
import com.brasanix.android.service.impl.MCLibAppDownloaderServiceImpl;
import com.brasanix.lib.android.ui.activity.adapter.MCLibDownloadManagerListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MCLibUpdateDownloadStatusReceiver extends BroadcastReceiver {
	
	private MCLibDownloadManagerListAdapter adapter;
	
	public MCLibDownloadManagerListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(MCLibDownloadManagerListAdapter adapter) {
		this.adapter = adapter;
	}

	public MCLibUpdateDownloadStatusReceiver() {
		
	}
	
	public MCLibUpdateDownloadStatusReceiver(MCLibDownloadManagerListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null != adapter) {
			// A new service instance is built for each broadcast using the receiving context.
			MCLibAppDownloaderService appDownloaderService = new MCLibAppDownloaderServiceImpl(
					context);
			List<MCLibDownloadProfileModel> downloadProfileModels = appDownloaderService
					.getAllDownloadAppList();
			// The adapter gets its own ArrayList holding the service's items, not the returned
			// list itself.
			List<MCLibDownloadProfileModel> downloadModels = new ArrayList<MCLibDownloadProfileModel>();
			downloadModels.addAll(downloadProfileModels);
			adapter.setDownloadModels(downloadModels);
			// Both notifications are sent after the new list is set, so attached views redraw from
			// it.
			adapter.notifyDataSetInvalidated();
			adapter.notifyDataSetChanged();
		}
	}
}
