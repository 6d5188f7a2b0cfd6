/*
 * Changes the logged-in user's avatar to a bundled icon chosen by name. Callers set iconUrl and
 * type, then call doUserAction, which starts a worker thread. The worker first posts a preview of
 * the icon to the handler, then calls changeUserPhoto on the worker thread, and finally posts the
 * outcome back to the handler. Only the exact result "rs_succ" updates the shared user photo and
 * shows the success toast. Any other result string is itself shown as the toast text.
 */
package com.brasanix.lib.android.ui.delegate.impl;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.constants.MCLibResourceConstant;
import com.brasanix.lib.android.ui.delegate.MCLibUserActionDelegate;

/**
 *
 * 更新用户头像代理实现
 *
 **/

public class MCLibUpdateUserPhotoDelegateImpl implements MCLibUserActionDelegate {
    
    /**
     * Serves both as the key into the resource map for the preview and as the value passed to
     * changeUserPhoto. The anonymous classes read the field when they run, so it should be set
     * before doUserAction.
     */
    private String iconUrl;
    
    private int type;
    
    /**
     * Every view change and toast is posted here rather than run on the worker thread, because
     * Android views may only be touched on the thread that owns them.
     */
    private Handler handler;
    
    private Context context;
    
    private ImageView userImageView;

    public MCLibUpdateUserPhotoDelegateImpl(Context context, Handler handler, ImageView imageView) {
        
        this.handler = handler;
        
        this.context = context;
        
        this.userImageView = imageView;
    }

    @Override
    public void doUserAction() {
        
        new Thread() {

            @Override
            public void run() {

                // The preview appears before the server call returns, and nothing here reverts it
                // if the change fails.
                if (userImageView != null) {
                    
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            
                            int rid = MCLibResourceConstant.getMCResourceConstant().getAllResourceMap().get(iconUrl);
                            
                            userImageView.setBackgroundResource(rid);
                            
                        }
                        
                    });
                    
                }
                
                final MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(context);
                
                // This blocking call stays on the worker thread. Its result decides the posted
                // outcome below.
                final String result = userInfoService.changeUserPhoto(
                    userInfoService.getLoginUserId(), iconUrl, type);
                
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        // The literal is compared with the result rather than the result with the
                        // literal, so a null result falls through to the error toast instead of
                        // throwing here.
                        if (result != null && result.equals("rs_succ")) {
                            
                            userInfoService.updateSharedUserPhoto(iconUrl);
                            
                            Toast.makeText(context, R.string.mc_lib_upload_succ,
                                Toast.LENGTH_LONG).show();
                            
                        } else {
                            
                            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                            
                        }
                        
                    }
                    
                });
                
            }
            
        }.start();
        
    }

    public String getIconUrl() {
        
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        
        this.iconUrl = iconUrl;
    }

    public int getType() {
        
        return type;
    }

    public void setType(int type) {
        
        this.type = type;
    }

}
