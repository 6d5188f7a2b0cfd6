/*
 * Publishes text typed into a publish dialog as a mood status for the logged-in user and leaves
 * the sending to a queue service. publishWords builds the status, puts it in the status queue
 * through the status service, then starts the queue service and dismisses the dialog. When queuing
 * fails it shows a failure toast and keeps the dialog open. setDialog has to be called before a
 * successful publish, because that path dereferences the dialog.
 */
package com.brasanix.lib.android.ui.delegate.impl;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brasanix.android.model.MCLibUserStatus;
import com.brasanix.android.os.service.MCLibUserPublishQueueService;
import com.brasanix.android.service.MCLibStatusService;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.MCLibStatusServiceImpl;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.delegate.MCLibPublishWordsDelegate;
import com.brasanix.lib.android.ui.dialog.MCLibPublishWordsDialog;

/**
 *
 * 发表心情代理实现
 *
 **/

public class MCLibPublishMoodDelegateImpl implements MCLibPublishWordsDelegate {
    
    private Context context;
    
    /**
     * Injected through setDialog after construction and touched only on the success path.
     */
    private MCLibPublishWordsDialog dialog;
    
    public MCLibPublishMoodDelegateImpl(Context context) {
        
        this.context = context;
        
    }

    @Override
    public void publishWords(String content) {
        
        // Both services are created fresh on each call from the stored Context and are not kept
        // between calls.
        MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(context);

        MCLibStatusService statusService = new MCLibStatusServiceImpl(context);
        
        MCLibUserStatus status = new MCLibUserStatus();
        
        status.setUid(userInfoService.getLoginUserId());
        status.setContent(content);
        // communication type for a mood status
        status.setCommunicationType(11);
        
        // The queue service is started only after the status has been queued, so the service has a
        // pending item to send.
        boolean isSucc = statusService.putStatusInQueue(-1, status);
        
        if (isSucc) {

            context.startService(new Intent(context, MCLibUserPublishQueueService.class));
            
            dialog.dismiss();
            
        } else {
            
            // The dialog is left open here, so the user can retry with the same text.
            Toast.makeText(context, R.string.mc_lib_pub_failed, Toast.LENGTH_LONG).show();
            
        }
        
    }

    public void setDialog(MCLibPublishWordsDialog dialog) {
        
        this.dialog = dialog;
    }
    
}
