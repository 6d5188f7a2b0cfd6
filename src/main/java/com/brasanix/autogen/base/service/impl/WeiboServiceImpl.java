/*
 * Serves Weibo lists and details by fetching them over the network and parsing them with the
 * helper classes. Good results are saved on a background thread: lists go to the Weibo database,
 * and detail JSON goes to a file cache that is read before the network is tried. A response that
 * fails to parse comes back as a model that carries only an error code, so callers check that code
 * rather than null.
 */
package com.brasanix.autogen.base.service.impl;

import android.content.Context;

import com.brasanix.autogen.base.api.WeiboRestfulApiRequester;
import com.brasanix.autogen.base.db.WeiboDBUtil;
import com.brasanix.autogen.base.model.WeiboModel;
import com.brasanix.autogen.base.service.WeiboService;
import com.brasanix.autogen.base.service.impl.helper.AutogenBaseJsonHelper;
import com.brasanix.autogen.base.service.impl.helper.WeiboServiceImplHelper;
import com.brasanix.autogen.util.AutogenFileUtil;

import java.util.ArrayList;
import java.util.List;

public class WeiboServiceImpl implements WeiboService {
	
	private Context context;

	public WeiboServiceImpl(Context context) {
		this.context = context;
	}

	public List<WeiboModel> getWeiboModelsByNet(final long moduleId, final long weiboBindId, int page, int pageSize, final boolean isRefreshDB) {
		String rs = WeiboRestfulApiRequester.getWeiboModels(moduleId, weiboBindId, page, pageSize, context);
		List<WeiboModel> list = WeiboServiceImplHelper.formWeiboModels(rs);
		if (list == null) {
			list = new ArrayList<WeiboModel>();
			WeiboModel model = new WeiboModel();
			String errorCode = AutogenBaseJsonHelper.formJsonRS(rs);
			// A status of "1" means the response counted as a success but held no list, so an
			// empty list is returned; any other code is wrapped in a single placeholder model.
			if (!errorCode.equals("1")) {
				model.setErrorCode(errorCode);
				list.add(model);
			}
			else{
				list =  new ArrayList<WeiboModel>();
			}
		} else {
			// Each successful fetch starts a new thread for the write, so callers may get the list
			// before the database holds it. When isRefreshDB is true, that thread first clears the
			// rows for this module and binding, so old entries do not remain.
			final List<WeiboModel> updateList = list;
			new Thread(){
				public void run(){
					if(isRefreshDB){
						WeiboDBUtil.getInstance(context).removeAllWeibo(moduleId, weiboBindId);
					}
					WeiboDBUtil.getInstance(context).addOrUpdateWeibo(updateList, moduleId, weiboBindId);
				}
			}.start();
			
		}
		return list;
	}

	public List<WeiboModel> getWeiboModelsByLocal(long moduledId, long weiboBindId) {
		List<WeiboModel> list = null;
		try{
			// Database errors are caught and only printed, leaving null, so callers must handle
			// null as well as an empty list.
			list = WeiboDBUtil.getInstance(context).getWeiboList(moduledId, weiboBindId);
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	public WeiboModel getWeiboModel(final long typeId, final long moduleId, final String weiboId) {
		String rs = new String();
		final AutogenFileUtil ffileUtil = AutogenFileUtil.getInstance(context);
		rs = ffileUtil.readFile(typeId,moduleId,weiboId);
		// A missing or empty cache file falls back to the detail request over the network.
		if(rs == null || rs.equals("")){
			rs = WeiboRestfulApiRequester.getWeiboDetail(weiboId, context);	
		}
		WeiboModel model = WeiboServiceImplHelper.formWeiboDetail(rs);

		if(model == null){
			model = new WeiboModel();
			model.setErrorCode(AutogenBaseJsonHelper.formJsonRS(rs));
		}else {
			// The raw JSON is kept on the model and also written back to the cache, even when it
			// was just read from there.
			model.setJsonContent(rs);
			final String frs = rs;
			new Thread(){
				 public void run(){
					 ffileUtil.savaFile(typeId,moduleId,weiboId,frs);
				 }
			 }.start();
		}
		return model;
	}

}
