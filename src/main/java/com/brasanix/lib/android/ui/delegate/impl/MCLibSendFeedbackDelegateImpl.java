/*
 * Sends the text typed into a publish dialog as a feedback message from the logged-in user, using
 * the same queue path as a status post. publishWords fills a status with the user id, the text and
 * the feedback communication type, then queues it. On success it starts the queue service and
 * dismisses the dialog. On failure it only shows a toast. The dialog must be supplied through
 * setDialog before a successful send.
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
 * 发送意见反馈代理实现
 *
 **/

public class MCLibSendFeedbackDelegateImpl implements MCLibPublishWordsDelegate {
    
    private Context context;
    
    /**
     * Not set by the constructor, so setDialog has to run before publishWords can succeed.
     */
    private MCLibPublishWordsDialog dialog;
    
    public MCLibSendFeedbackDelegateImpl(Context context) {
        
        this.context = context;
        
    }

    @Override
    public void publishWords(String content) {

        MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(context);

        MCLibStatusService statusService = new MCLibStatusServiceImpl(context);
        
        MCLibUserStatus status = new MCLibUserStatus();
        
        status.setUid(userInfoService.getLoginUserId());
        status.setContent(content);
        // communication type for a feedback message
        status.setCommunicationType(15);
        
        // Queuing is synchronous. Its boolean result alone decides whether the service starts and
        // the dialog closes.
        boolean isSucc = statusService.putStatusInQueue(-1, status);
        
        if (isSucc) {

            context.startService(new Intent(context, MCLibUserPublishQueueService.class));
            
            dialog.dismiss();
            
        } else {
            
            // On failure nothing is retried automatically, and the dialog stays visible with its
            // text.
            Toast.makeText(context, R.string.mc_lib_pub_failed, Toast.LENGTH_LONG).show();
            
        }
        
    }

    public void setDialog(MCLibPublishWordsDialog dialog) {
        
        this.dialog = dialog;
    }

}
