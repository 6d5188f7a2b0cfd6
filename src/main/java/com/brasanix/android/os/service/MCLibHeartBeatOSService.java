/*
 * A single worker thread loops: it reads the login user id, posts one beat, handles the reply on
 * that same thread and sleeps for the interval the server sent, or for RECONNECTION_INTERVAL.
 * Handling a reply writes the static MCLibAppState fields, stores the new private messages and
 * magic actions, plays the sound and vibrates when sound is enabled, then broadcasts the counts.
 * onDestroy stops the loop through the volatile isStopped flag and an interrupt that cuts the
 * sleep short.
 */
package com.brasanix.android.os.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.brasanix.android.constants.MCLibConstants;
import com.brasanix.android.constants.MCLibParameterKeyConstant;
import com.brasanix.android.model.MCLibHeartBeatModel;
import com.brasanix.android.model.MCLibSysMsgModel;
import com.brasanix.android.model.MCLibUserStatus;
import com.brasanix.android.service.MCLibHeartBeatService;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.MCLibUserPrivateMsgService;
import com.brasanix.android.service.impl.MCLibHeartBeatServiceImpl;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.android.service.impl.MCLibUserPrivateMsgServiceImpl;
import com.brasanix.android.state.MCLibAppState;
import com.brasanix.android.utils.PhoneVibratorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Beats for the logged in user every interval the server gives, stores the private messages it
 * brings and broadcasts HEART_BEAT_ACTION with the counts for the message box.
 */
public class MCLibHeartBeatOSService extends Service {

    public static final String HEART_BEAT_ACTION = "com.brasanix.service.heartbeat.msg";

    /** unread private messages and magic actions (int) */
    public static final String NEW_MSG_COUNT = "NEW_MSG_COUNT";
    /** new replies to the user's statuses (boolean) */
    public static final String HAS_NEW_REPLY = "HAS_NEW_REPLY";
    /** system notices of the last beat (int) */
    public static final String NEW_SYS_MSG_COUNT = "NEW_SYS_MSG_COUNT";
    /** system notices of the last beat (ArrayList of MCLibSysMsgModel), only when there are some */
    public static final String SYS_MSG_LIST = "sysMsgList";

    /**
     * Volatile so the worker thread sees the write made by onDestroy on the main thread.
     */
    private volatile boolean isStopped = false;

    private Thread heartBeatThread;

    /**
     * Raw sound resource from the start intent; 0 means no sound, and playAudio returns at once
     * for it.
     */
    private int msgAudioRid;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            // The current value is the default, so a later start without the extra keeps the sound
            // given earlier.
            msgAudioRid = intent.getIntExtra(MCLibParameterKeyConstant.MSG_AUDIO_RID, msgAudioRid);
        }
        // a second start keeps the running loop
        if (heartBeatThread == null) {
            heartBeatThread = new Thread(new HeartBeatRunnable());
            heartBeatThread.start();
        }
    }

    @Override
    public void onDestroy() {
        isStopped = true;
        if (heartBeatThread != null) {
            heartBeatThread.interrupt();
        }
        super.onDestroy();
    }

    private void handleHeartBeat(MCLibHeartBeatModel model, int userId) {
        // Written on every beat, including beats that report APP_RUNNING.
        MCLibAppState.serverHeartBeatReq = model.getRequestAppState();
        // the dialog sets IS_RELOGINING once shown, so it is not asked for again on every beat
        if (model.getRequestAppState() != MCLibAppState.APP_RUNNING
                && MCLibAppState.isNeedRelogin == MCLibAppState.NO_NEED_RELOGIN) {
            MCLibAppState.isNeedRelogin = MCLibAppState.NEED_RELOGIN;
        }

        MCLibUserPrivateMsgService privateMsgService = new MCLibUserPrivateMsgServiceImpl(this);
        // Messages and magic actions go into one new list, so both are stored with a single call
        // and the model's own lists are left as they are.
        List<MCLibUserStatus> msgList = new ArrayList<MCLibUserStatus>();
        msgList.addAll(model.getMsgList());
        msgList.addAll(model.getActionList());
        // Sound and vibration happen only when this beat brought at least one item, and both
        // follow the single isSoundEnable setting.
        if (!msgList.isEmpty()) {
            privateMsgService.addReceivedPrivateMsgs(userId, msgList);
            MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(this);
            if (userInfoService.isSoundEnable()) {
                playAudio(msgAudioRid);
                PhoneVibratorUtil.shotVibratePhone(this);
            }
        }

        Intent intent = new Intent(HEART_BEAT_ACTION);
        // Read back from storage after the new items are added, so the count covers earlier unread
        // items too: 3 stored unread messages and 1 unread action give 4.
        intent.putExtra(NEW_MSG_COUNT, privateMsgService.getUserUnreadMsgCount(this, userId)
                + privateMsgService.getUserUnreadActionCount(this, userId));
        intent.putExtra(HAS_NEW_REPLY, model.isHasReply());
        // The count is 0 when the beat brought none, and then SYS_MSG_LIST is left out, so
        // receivers must check the count before reading the list.
        intent.putExtra(NEW_SYS_MSG_COUNT, model.getSysMsgList().size());
        if (!model.getSysMsgList().isEmpty()) {
            // Wrapped in an ArrayList so it goes through the Serializable overload of putExtra
            // whatever List type getSysMsgList returns.
            intent.putExtra(SYS_MSG_LIST, new ArrayList<MCLibSysMsgModel>(model.getSysMsgList()));
        }
        sendBroadcast(intent);
    }

    private void playAudio(int resId) {
        // 0 is what msgAudioRid holds when no start intent supplied a sound.
        if (resId == 0) {
            return;
        }
        // create gives null when the sound cannot be opened
        MediaPlayer mediaPlayer = MediaPlayer.create(this, resId);
        if (mediaPlayer != null) {
            // No reference to the player is kept, so it releases itself once playback completes.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.start();
        }
    }

    private class HeartBeatRunnable implements Runnable {

        public void run() {
            // Both services are made once per thread, but the user id is read again on every pass,
            // so a change of login is picked up on the next beat.
            MCLibHeartBeatService heartBeatService = new MCLibHeartBeatServiceImpl();
            MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(MCLibHeartBeatOSService.this);
            while (!isStopped) {
                int userId = userInfoService.getLoginUserId();
                MCLibHeartBeatModel model = heartBeatService.updateHeartBeatInfo(MCLibHeartBeatOSService.this,
                        userId, false);
                // Used when the beat failed and the model is null, or when the server gives an
                // interval of 0 or below: a server interval of 0 still sleeps
                // RECONNECTION_INTERVAL.
                int interval = MCLibConstants.RECONNECTION_INTERVAL;
                // A reply that arrives after onDestroy is dropped, so a destroyed service neither
                // changes app state nor broadcasts.
                if (model != null && !isStopped) {
                    handleHeartBeat(model, userId);
                    if (model.getInterval() > 0) {
                        interval = model.getInterval();
                    }
                }
                try {
                    // Thread.sleep takes milliseconds, so the interval is used as milliseconds.
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    // onDestroy wakes the loop so it can end
                }
            }
        }
    }
}
