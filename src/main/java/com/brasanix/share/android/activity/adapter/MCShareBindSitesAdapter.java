/*
 * Lists sync sites in rows, each showing the site name, an image loaded through MCShareImageUtil
 * and a button whose label follows the model's bind flag. Pressing the button on an unbound site
 * opens MCShareBindSiteDialog. On a bound site it asks for confirmation, calls the unbind service
 * on a new thread and posts the outcome to the handler. A successful unbind clears the model's
 * flag, relabels the button and removes the site from the static list
 * MCShareAppActivity.userSyncSiteModelList. setSiteModelList must be called before the list is
 * shown, since getCount, getItem and getView read that list directly.
 */
package com.brasanix.share.android.activity.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.android.model.MCShareSyncSiteModel;
import com.brasanix.android.service.MCShareSyncSiteService;
import com.brasanix.android.service.impl.MCShareSyncSiteServiceImpl;
import com.brasanix.share.android.R;
import com.brasanix.share.android.activity.MCShareAppActivity;
import com.brasanix.share.android.activity.utils.MCShareImageUtil;
import com.brasanix.share.android.dialog.MCShareBindSiteDialog;

import java.util.List;

public class MCShareBindSitesAdapter extends ArrayAdapter<MCShareSyncSiteModel> {
	private LayoutInflater inflater;
	private int resource;
	private List<MCShareSyncSiteModel> siteModelList;
	private int userId;
	private String appKey;
	/**
	 * Handler that image updates and unbind results are posted to, so that views touched from
	 * background threads are changed on the handler's thread.
	 */
	private Handler mHandler;
	
	public MCShareBindSitesAdapter(Context context, int resource,
			int userId, String appKey, Handler handler) {
		// Only the layout resource goes to the superclass; the rows come from siteModelList, not
		// from ArrayAdapter's own item storage.
		super(context, resource);
		inflater = LayoutInflater.from(context);
		this.resource = resource;
		this.userId = userId;
		this.appKey = appKey;
		this.mHandler = handler;
	}
	
	@Override
	public int getCount() {
		// Needs setSiteModelList to have run first; with no list set this dereferences null.
		return siteModelList.size();
	}
	
	@Override
	public MCShareSyncSiteModel getItem(int position) {
		return siteModelList.get(position);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MCShareSyncSiteModel model = siteModelList.get(position);
		// A fresh row is inflated on every call and convertView is not reused, so every call also
		// starts a new image load.
		View view = inflater.inflate(resource, null);
		TextView siteNameText = (TextView)view.findViewById(R.id.mcShareSiteName);
		ImageView siteImage = (ImageView)view.findViewById(R.id.mcShareSiteImage);
		final Button siteBindUnbindBtn = (Button)view.findViewById(R.id.mcShareBindUnbindBtn);
		siteNameText.setText(model.getSiteName());
		
		// The label names the action a press will take: bound sites offer unbind, unbound sites
		// offer bind.
		if (model.isBind()) {
			siteBindUnbindBtn.setText(R.string.mc_share_unbind);
		} else {
			siteBindUnbindBtn.setText(R.string.mc_share_bind);
		}
		
		MCShareImageUtil.updateImage(siteImage,  model.getSiteImage(), getContext(), R.drawable.mc_share_to_default, mHandler);

		siteBindUnbindBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Not bind, do bind operation...
				if (!model.isBind()) {
					// The dialog gets the model, the button and this adapter, so on the bind path
					// this listener changes no state itself.
					MCShareBindSiteDialog bindDialog = new MCShareBindSiteDialog(getContext(), model.getBindUrl(), model.getSiteId(), userId, appKey, model, siteBindUnbindBtn, MCShareBindSitesAdapter.this, mHandler);
					bindDialog.show();
				} else {
					// Bind, do unbind operation...
					
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
			    					.setTitle(R.string.mc_share_tips)
			    					.setMessage(R.string.mc_share_unbind_tips);
			    		builder.setPositiveButton(R.string.mc_share_confirm, new DialogInterface.OnClickListener() {
			    			
			    			@Override
			    			public void onClick(DialogInterface dialog, int whichButton) {
			    				// The network call runs off the UI thread, and its result comes
			    				// back through mHandler because the toast and the button must be
			    				// updated on that handler's thread.
			    				new Thread() {
			    					@Override
			    					public void run() {
			    						MCShareSyncSiteService siteService = new MCShareSyncSiteServiceImpl(getContext());
			    						final boolean isSucc = siteService.unbindSite(userId, model.getSiteId(), appKey, getContext().getResources().getString(R.string.mc_share_domain_url));
			    						
			    						mHandler.post(new Runnable() {
											public void run() {
												if (isSucc) {
					    							Toast.makeText(getContext(), R.string.mc_share_unbind_succ, Toast.LENGTH_LONG).show();
					    							// The flag changes only after a successful call, so
					    							// a failed unbind leaves the row bound and the user
					    							// can try again.
					    							model.setBind(false);
					    							siteBindUnbindBtn.setText(R.string.mc_share_bind);
					    							
					    							// Keeps the activity's static list of the user's
					    							// sites in step with the model.
					    							updateStaticSyncSiteStatus(false, model);
					    						} else {
					    							Toast.makeText(getContext(), R.string.mc_share_unbind_fail, Toast.LENGTH_LONG).show();
					    						}
											}
			    						});
			    					}
			    				}.start();
			    			}
			    		});
			    		
			    		builder.setNegativeButton(R.string.mc_share_cancel, new DialogInterface.OnClickListener() {
			    			@Override
			    			public void onClick(DialogInterface dialog, int which) {
			    				
			    			}
			    		});
			    		builder.show();
					
				}
			}
		});
		
		
		return view;
	}

	/**
	 * With isBind false, removes the first entry with the same site id and stops, and removes
	 * nothing if no id matches; for ids [3, 7, 9], unbinding 7 removes index 1 and leaves [3, 9].
	 * With isBind true, it appends the model without checking for an existing entry.
	 */
	private void updateStaticSyncSiteStatus(boolean isBind, MCShareSyncSiteModel model) {
		if (!isBind) {
			int size = MCShareAppActivity.userSyncSiteModelList.size();
			for (int i=0; i<size; i++) {
				MCShareSyncSiteModel siteModel = MCShareAppActivity.userSyncSiteModelList.get(i);
				if (siteModel.getSiteId() == model.getSiteId()) {
					MCShareAppActivity.userSyncSiteModelList.remove(i);
					break;
				}
			}
		} else {
			MCShareAppActivity.userSyncSiteModelList.add(model);
		}
	}
	
	/**
	 * Stores the caller's list itself, so later changes to it show up on the next getCount or
	 * getView.
	 */
	public void setSiteModelList(List<MCShareSyncSiteModel> siteModelList) {
		this.siteModelList = siteModelList;
	}
}
