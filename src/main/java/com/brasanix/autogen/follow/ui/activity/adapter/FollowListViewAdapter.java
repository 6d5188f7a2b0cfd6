/*
 * Binds a list of BindingInfoModel entries to follow_list_item rows. Each row shows the entry's
 * SNS name and a button that opens its SNS URL through an ACTION_VIEW intent. Row views are cached
 * in a FollowListViewAdapterHolder kept as the view's tag. Count and items come straight from the
 * list, and an item's id is its position. The list reference can be replaced with
 * setBindinngInfoList.
 */
package com.brasanix.autogen.follow.ui.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.autogen.R;
import com.brasanix.autogen.base.model.config.BindingInfoModel;
import com.brasanix.autogen.follow.ui.activity.adapter.holder.FollowListViewAdapterHolder;

import java.util.ArrayList;

public class FollowListViewAdapter extends BaseAdapter {

	//第三方成员的名称,链接
	private ArrayList<BindingInfoModel> bindinngInfoList;
	
	// 布局加载器
	private LayoutInflater inflater;
	
	private Context ctx;
	
	public FollowListViewAdapter(Context ctx,ArrayList<BindingInfoModel> bindinngInfoList){
		this.ctx = ctx;
		this.bindinngInfoList = bindinngInfoList;
		inflater = LayoutInflater.from(ctx);
	}
	
	public ArrayList<BindingInfoModel> getBindinngInfoList() {
		return bindinngInfoList;
	}

	public void setBindinngInfoList(ArrayList<BindingInfoModel> bindinngInfoList) {
		this.bindinngInfoList = bindinngInfoList;
	}

	@Override
	public int getCount() {
		return bindinngInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return bindinngInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BindingInfoModel bindingInfoModel = bindinngInfoList.get(position);
		FollowListViewAdapterHolder holder;
		// Row 0 is always inflated fresh, even when a recycled view is offered. Every other
		// position reuses convertView and its tagged holder.
		if(convertView == null || position == 0){
			convertView = inflater.inflate(R.layout.follow_list_item, null);
			holder = new FollowListViewAdapterHolder();
			initFollowListViewHolder(convertView,holder);
			convertView.setTag(holder);
		}else{
			holder = (FollowListViewAdapterHolder) convertView.getTag();
		}
		holder.getFollowTitle().setText(bindingInfoModel.getSnsName());
		// A new listener is set on every bind, so a click uses the model of the row's current
		// position and not the one the recycled view showed before.
		holder.getFollowButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty URL shows the follow_url_error toast instead of starting an intent. Any
				// other string is parsed as a URI and opened with the Context given to the
				// constructor.
				if(bindingInfoModel.getSnsURL().equals("")){
					Toast.makeText(ctx, ctx.getResources().getString(R.string.follow_url_error), Toast.LENGTH_SHORT).show();
				} else{
					Uri uri =Uri.parse(bindingInfoModel.getSnsURL());
					Intent it =new Intent(Intent.ACTION_VIEW, uri);
					ctx.startActivity(it);
				}
				
			}
		});
		return convertView;
	}

	private void initFollowListViewHolder(View convertView,FollowListViewAdapterHolder holder){
		holder.setFollowTitle((TextView)convertView.findViewById(R.id.followTitle));
		holder.setFollowButton((Button)convertView.findViewById(R.id.folloeButton));
	}

	
}
