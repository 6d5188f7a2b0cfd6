/*
 * Each PUBLISH_ACTION broadcast carries one result code, and this receiver maps it to one of three
 * texts from the delegate and shows it as a short toast.
 */
package com.brasanix.android.os.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brasanix.android.constants.MCLibBrasaNixApiConstant;
import com.brasanix.android.constants.MCLibReturnCodeConstant;
import com.brasanix.android.os.service.MCLibUserPublishQueueService;
import com.brasanix.android.service.delegate.MCLibMsgBundleDelegate;

/**
 * Shows the result of each queued publish as a toast.
 */
public class MCLibPublishCallBackReceiver extends BroadcastReceiver {

    /**
     * Supplies the three texts; onReceive calls it on every broadcast, so it must not be null.
     */
    private MCLibMsgBundleDelegate delegate;

    public MCLibPublishCallBackReceiver(MCLibMsgBundleDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String result = intent.getStringExtra(MCLibUserPublishQueueService.PUBLISH_RESULT);
        String msg;
        // The constant is on the left, so a broadcast without the extra gives null, falls through
        // to the fail text and does not throw.
        if (MCLibReturnCodeConstant.PUBLISH_SUCC.equals(result)) {
            msg = delegate.getPublishSuccMsg();
        } else if (MCLibBrasaNixApiConstant.RS_PROHIBIT_PUBLISH.equals(result)) {
            msg = delegate.getPublishProhibitionMsg();
        } else {
            msg = delegate.getPublishFailMsg();
        }
        // One toast per broadcast, so a drain of several rows shows several toasts in a row.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
