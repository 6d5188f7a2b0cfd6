/*
 * Supplies the publish outcome messages (success, failure, prohibited) as strings looked up in the
 * given Context's resources, so callers of the delegate get display text instead of resource ids.
 */
package com.brasanix.lib.android.ui.delegate.impl;

import android.content.Context;

import com.brasanix.android.service.delegate.MCLibMsgBundleDelegate;
import com.brasanix.lib.android.R;

/**
 *
 * 消息资源包代理实现
 *
 **/

public class MCLibMsgBundleDelegateImpl implements MCLibMsgBundleDelegate {
    
    /**
     * Every lookup goes through this Context, so the returned text follows its current resource
     * configuration.
     */
    private Context context;
    
    public MCLibMsgBundleDelegateImpl(Context context) {
        
        this.context = context;
        
    }

    @Override
    public String getPublishSuccMsg() {

        return context.getResources().getString(R.string.mc_lib_pub_succ);
        
    }

    @Override
    public String getPublishFailMsg() {

        return context.getResources().getString(R.string.mc_lib_pub_failed);
        
    }

    @Override
    public String getPublishProhibitionMsg() {

        return context.getResources().getString(R.string.mc_lib_prohibit_publish);
        
    }
    
    
    
    
}
