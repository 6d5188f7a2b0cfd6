/*
 * Keeps shared app state in step with the Android lifecycle of every subclass. On create the
 * activity is added to the MCLibAppState stack, and on destroy it is removed.
 * MCLibAppState.isActive is set true on resume and false on pause. On each start it registers the
 * publish callback receiver for the "com.brasanix.service.publish.msg" action and calls the
 * subclass's initMsgNotificationReceiver. On stop it unregisters whichever of the two receivers is
 * non-null, so msgNotificationReceiver is only unregistered if the subclass assigned it.
 */
package com.brasanix.lib.android.ui.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

import com.brasanix.android.os.service.receiver.MCLibPublishCallBackReceiver;
import com.brasanix.android.state.MCLibAppState;
import com.brasanix.lib.android.ui.activity.receiver.MCLibMsgNotificationReceiver;
import com.brasanix.lib.android.ui.delegate.impl.MCLibMsgBundleDelegateImpl;

public abstract class MCLibAbstractBaseActivity extends Activity {
    /**
     * Built once, on the first start, around a MCLibMsgBundleDelegateImpl for this activity, then
     * reused; registered in onStart and unregistered in onStop.
     */
    protected MCLibPublishCallBackReceiver              publishCallBackReceiver;
    /**
     * Assigned only by subclasses, if at all; onStop skips it while it is null.
     */
    protected MCLibMsgNotificationReceiver              msgNotificationReceiver;
    

    /**
     * Resume.
     */
    @Override
    protected void onResume() {
        // Static flag shared by all activities in the app; the next onPause clears it again.
        MCLibAppState.isActive = true;
        super.onResume();
    }

    /**
     * Pause.
     */
    @Override
    protected void onPause() {
        MCLibAppState.isActive = false;
        super.onPause();
    }
    

    /**
     * Start.
     */
    @Override
    protected void onStart() {
        // Registration here pairs with unregistration in onStop, so broadcasts reach the receivers
        // only between start and stop.
        initPublishReceiver();
        initMsgNotificationReceiver();
        super.onStart();
    }

    /**
     *  Init MsgNotificationReceiver.
     */
    protected abstract void initMsgNotificationReceiver();

    /**
     * Create the object.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivityToStack();

    }
    
    /**
     * Add the activity object to stack.
     */
    protected void addActivityToStack(){
        // Removed again in onDestroy through removeActivityFromStack.
        MCLibAppState.addActivityToStack(this);
    }
    
    
    @Override
    protected void onDestroy() {
        removeActivityFromStack();
        super.onDestroy();
    }


    /**
     * Remove the activity object from stack.
     */
    protected void removeActivityFromStack(){
        MCLibAppState.removeActivityFromStack(this);
    }
    
    /**
     * Stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        
        // Each receiver is checked on its own because either one may never have been created.
        if(publishCallBackReceiver != null){
            unregisterReceiver(publishCallBackReceiver);
        }
        if(msgNotificationReceiver != null){
            unregisterReceiver(msgNotificationReceiver);
        }
    }

    /**
     * Init the Publish Receiver and register the receiver.
     */
    private void initPublishReceiver(){
        if(publishCallBackReceiver == null){
            publishCallBackReceiver = new MCLibPublishCallBackReceiver(new MCLibMsgBundleDelegateImpl(this));
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brasanix.service.publish.msg");
        registerReceiver(publishCallBackReceiver, filter);
    }

}
