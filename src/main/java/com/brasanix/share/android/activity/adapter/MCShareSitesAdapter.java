/*
 * Builds one row per share target from a single-entry map of site name to site id; pressing a row
 * toggles that site in the activity's sitesSelected collection. The id -100 marks an add entry,
 * whose press opens MCShareBindSitesActivity with the user id and app key. For other entries the
 * image URL is read from models at the same position, so data and models must line up index for
 * index. Selection state lives in the activity, and each row reads it when it is drawn.
 */
package com.brasanix.share.android.activity.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brasanix.android.model.MCShareSyncSiteModel;
import com.brasanix.share.android.R;
import com.brasanix.share.android.activity.MCShareAppActivity;
import com.brasanix.share.android.activity.MCShareBindSitesActivity;
import com.brasanix.share.android.activity.utils.MCShareImageUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MCShareSitesAdapter extends SimpleAdapter {
	private LayoutInflater inflater;
	private int resource;
	/**
	 * Each map is read as one entry: display name to site id.
	 */
	private List<HashMap<String, Integer>> data;
	private Handler mHandler;
	private MCShareAppActivity activity;
	private int userId;
	private String appKey;
	private List<MCShareSyncSiteModel> models;
	
	public MCShareSitesAdapter(MCShareAppActivity activity, List<HashMap<String, Integer>> data,
			int resource, String[] from, int[] to, int userId, String appKey, List<MCShareSyncSiteModel> models, Handler handler) {
		super(activity, data, resource, from, to);
		this.data = data;
		this.resource = resource;
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.mHandler = handler;
		this.userId = userId;
		this.appKey = appKey;
		this.models = models;
		
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Integer> currentData = data.get(position);
		String key = getCurrentKey(currentData);
		// Name and id come from the map's first entry, via getCurrentKey.
		final Integer siteId = currentData.get(key);
		
		final View view = inflater.inflate(resource, null);
		final ImageView siteBtn = (ImageView)view.findViewById(R.id.mcShareSiteBtn);
		final ImageView siteSelectedIndicator = (ImageView)view.findViewById(R.id.mcShareSiteSelectedIndicator);
		TextView siteName = (TextView)view.findViewById(R.id.mcShareSiteNameText);
		siteName.setText(key);
		
		// -100 marks the add entry, which gets a fixed add icon instead of a downloaded image.
		if (siteId == -100) {
			siteBtn.setBackgroundResource(R.drawable.mc_share_to_pic_add);
		} else {
			MCShareImageUtil.updateImage(siteBtn, models.get(position).getSiteImage(), activity, R.drawable.mc_share_to_default, mHandler);
		}
		
		// Selected ids are kept as strings, so id 12 is stored and looked up as "12".
		if (activity.sitesSelected.contains(""+siteId)) {
			siteSelectedIndicator.setVisibility(View.VISIBLE);
		} else {
			siteSelectedIndicator.setVisibility(View.INVISIBLE);
		}
		
		siteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (siteId == -100) {
					Intent intent = new Intent(activity, MCShareBindSitesActivity.class);
					intent.putExtra("uid", userId);
					intent.putExtra("appKey", appKey);
					activity.startActivity(intent);
				} else {
					// Builds the same string as the check when drawing, so both places agree on
					// membership.
					if (activity.sitesSelected.contains("" + String.valueOf(siteId))) {
						activity.sitesSelected.remove("" + String.valueOf(siteId));
						
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								siteSelectedIndicator.setVisibility(View.INVISIBLE);
								Drawable bg = (Drawable)siteBtn.getBackground();
								// A deselected site is dimmed by setting its background alpha to
								// 72 out of 255; selecting restores 255.
								bg.setAlpha(72);
								siteBtn.setBackgroundDrawable(bg);
							}
						});
					
					} else {
						activity.sitesSelected.add("" + String.valueOf(siteId));
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								siteSelectedIndicator.setVisibility(View.VISIBLE);
								Drawable bg = (Drawable)siteBtn.getBackground();
								bg.setAlpha(255);
								siteBtn.setBackgroundDrawable(bg);
							}
						});
					}
				}
			}
		});
		
		// Clicks anywhere on the row go to siteBtn, so the row and the button behave the same.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				siteBtn.performClick();
			}
		});
		
		return view;
	}
	
		/**
		 * Returns the first key the iterator yields, or "" for an empty map; HashMap order is
		 * unspecified, so the result is well defined only for single-entry maps.
		 */
		private String getCurrentKey(HashMap<String, Integer> map) {
			String key = "";
			Iterator<Map.Entry<String, Integer>> it = map.entrySet().iterator();
		    if (it.hasNext()){
		    	Map.Entry<String, Integer> entry = it.next();
		        key = entry.getKey();
		    }
			return key;
		}
}
