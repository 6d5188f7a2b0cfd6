/*
 * Serves fan-wall WeiboModel pages either from FanwallDBUtil or through WeiboRestfulApiRequester.
 * Successful network pages are written back to the database on a background thread, and the count
 * comes only from the database. Network and local reads use the same module id, bind id and page
 * keys, so a local read sees a fetched page only after that background write finishes.
 */
package com.brasanix.autogen.base.service.impl;

import android.content.Context;

import com.brasanix.autogen.base.api.WeiboRestfulApiRequester;
import com.brasanix.autogen.base.db.FanwallDBUtil;
import com.brasanix.autogen.base.model.WeiboModel;
import com.brasanix.autogen.base.service.FanwallService;
import com.brasanix.autogen.base.service.impl.helper.AutogenBaseJsonHelper;
import com.brasanix.autogen.base.service.impl.helper.WeiboServiceImplHelper;

import java.util.ArrayList;
import java.util.List;

public class FanwallServiceImpl implements FanwallService{

    private Context context;
    
    public FanwallServiceImpl(Context context) {
        super();
        this.context = context;
    }

    @Override
    public List<WeiboModel> getWeiboModelsByLocal(long moduleId, long weiboBindId, int page) {
        // Returns null, not an empty list, when the database read throws.
        List<WeiboModel> result = null;
        try {
            result = FanwallDBUtil.getInstance(context).getWeiboList(moduleId, weiboBindId, page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }

    @Override
    public List<WeiboModel> getFanwallModelByNet(final long moduleId, final long weiboBindId,
            final int page, final int pageSize, boolean isDeleteFormDB) {
        String rs = WeiboRestfulApiRequester.getWeiboModels(moduleId, weiboBindId, page, pageSize, context);
        List<WeiboModel> weiboModelList = WeiboServiceImplHelper.formWeiboModels(rs);
        
        // On a parse failure the list holds one model carrying the result code, whatever that code
        // is, so callers check it before using entries.
        if(weiboModelList == null){
            weiboModelList = new ArrayList<WeiboModel>();
            WeiboModel weiboModel = new WeiboModel();
            weiboModel.setErrorCode(AutogenBaseJsonHelper.formJsonRS(rs));
            weiboModelList.add(weiboModel);
        } else {
            // These final copies let the anonymous thread capture the values.
            final List<WeiboModel> updateList = weiboModelList;
            final long fmoduledId = moduleId;
            final long fweiboBindId = weiboBindId;
            final int fpage = page;
            final boolean fisDeleteFromDB = isDeleteFormDB;
            // The database write runs on a new thread, so this method returns before the rows are
            // stored. Inside that thread removeAllWeibo runs first, so the new page is added after
            // the clear and not wiped by it.
            new Thread(){
                @Override
                public void run() {
                    if (fisDeleteFromDB) {
                        FanwallDBUtil.getInstance(context).removeAllWeibo();
                    }
                    FanwallDBUtil.getInstance(context).addWeibo(updateList, fmoduledId, fweiboBindId, fpage);
                };
            }.start();
        }
        return weiboModelList;
    }
    
    @Override
    public long getFallwallModelCount(long moduleId, long weiboBindId) {
        return FanwallDBUtil.getInstance(context).getWeiboListCount(moduleId, weiboBindId);
    }


}
