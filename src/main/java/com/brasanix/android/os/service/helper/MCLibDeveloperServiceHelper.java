/*
 * Static entry points that start the community's background services after login and stop them on
 * exit. onAppLaunched starts the heartbeat with its message sound and starts one drain of the
 * publish queue. onExit stops both services and sends a final offline beat on a background thread.
 * updateAppKey only writes the key through UserMagicActionDictDBUtil.
 */
package com.brasanix.android.os.service.helper;

import android.content.Context;
import android.content.Intent;

import com.brasanix.android.constants.MCLibParameterKeyConstant;
import com.brasanix.android.db.UserMagicActionDictDBUtil;
import com.brasanix.android.os.service.MCLibHeartBeatOSService;
import com.brasanix.android.os.service.MCLibUserPublishQueueService;
import com.brasanix.android.service.MCLibHeartBeatService;
import com.brasanix.android.service.impl.MCLibHeartBeatServiceImpl;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;

/**
 * Starts and stops the background services of the community around login and exit.
 */
public class MCLibDeveloperServiceHelper {

    /**
     * Kept for the requests that send the app key (downloads).
     */
    public static void updateAppKey(String appKey, Context context) {
        UserMagicActionDictDBUtil.getInstance(context).updateAppKey(appKey);
    }

    /**
     * After a login or registration: starts the heartbeat, which plays rawSoundResId for new
     * messages, and sends whatever is left in the publish queue.
     */
    public static void onAppLaunched(int rawSoundResId, Context context) {
        Intent intent = new Intent(context, MCLibHeartBeatOSService.class);
        // The heartbeat reads this extra in its onStart; 0 gives silent message alerts.
        intent.putExtra(MCLibParameterKeyConstant.MSG_AUDIO_RID, rawSoundResId);
        context.startService(intent);
        context.startService(new Intent(context, MCLibUserPublishQueueService.class));
    }

    /**
     * Stops the services and tells the server, off the main thread, that the user went offline.
     */
    public static void onExit(Context context) {
        // The thread holds the application context, so it does not keep the calling component
        // alive after exit.
        final Context appContext = context.getApplicationContext();
        context.stopService(new Intent(context, MCLibHeartBeatOSService.class));
        context.stopService(new Intent(context, MCLibUserPublishQueueService.class));
        new Thread() {
            public void run() {
                // The id is read when the thread runs, not when onExit is called.
                int userId = new MCLibUserInfoServiceImpl(appContext).getLoginUserId();
                MCLibHeartBeatService heartBeatService = new MCLibHeartBeatServiceImpl();
                // true sends IS_LOGIN as false, which marks the user offline; the reply is not
                // used.
                heartBeatService.updateHeartBeatInfo(appContext, userId, true);
            }
        }.start();
    }
}
