/*
 * Every start runs its own thread that drains the whole publish queue while holding a class-wide
 * lock, then calls stopSelf with that start's id. A drain reads all queued rows once and sends
 * each through the status or common service according to its communication type. It maps the
 * server reply to one of three result codes, deletes every row that did not fail and broadcasts
 * one PUBLISH_ACTION per row.
 */
package com.brasanix.android.os.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brasanix.android.constants.MCLibBrasaNixApiConstant;
import com.brasanix.android.constants.MCLibCommunicationType;
import com.brasanix.android.constants.MCLibReturnCodeConstant;
import com.brasanix.android.db.UserCommunicationQueueDBUtil;
import com.brasanix.android.model.MCLibUserStatus;
import com.brasanix.android.service.MCLibStatusService;
import com.brasanix.android.service.impl.MCLibCommonServiceImpl;
import com.brasanix.android.service.impl.MCLibStatusServiceImpl;

import java.util.List;

/**
 * Sends the queued user actions in order and broadcasts PUBLISH_ACTION with the result of each.
 * Rows that were sent, or that the server refuses, leave the queue; the others stay for the next
 * start. A queued photoPath is a local image, uploaded before sending.
 */
public class MCLibUserPublishQueueService extends Service implements MCLibCommunicationType {

    public static final String PUBLISH_ACTION = "com.brasanix.service.publish.msg";

    /** PUBLISH_SUCC, PUBLISH_FAIL or RS_PROHIBIT_PUBLISH */
    public static final String PUBLISH_RESULT = "publishResult";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * startId is final because the anonymous thread uses it after onStart returns.
     */
    public void onStart(Intent intent, final int startId) {
        super.onStart(intent, startId);
        new Thread() {
            public void run() {
                // one drain at a time, so a row is never sent twice
                synchronized (MCLibUserPublishQueueService.class) {
                    publishQueue();
                }
                // stopSelf with this start id ends the service only when no newer start has come
                // in, so a later start keeps the service alive until its own drain is done.
                stopSelf(startId);
            }
        }.start();
    }

    private void publishQueue() {
        UserCommunicationQueueDBUtil queueDBUtil = UserCommunicationQueueDBUtil.getInstance(this);
        // The rows are read once per drain, so a row queued after this read waits for the next
        // start.
        List<MCLibUserStatus> queue = queueDBUtil.getQueueStatusList();
        for (MCLibUserStatus status : queue) {
            String rs = publish(status);
            String result;
            if (rs.equals(MCLibBrasaNixApiConstant.RS_SUCC)) {
                result = MCLibReturnCodeConstant.PUBLISH_SUCC;
            } else if (rs.equals(MCLibBrasaNixApiConstant.RS_PROHIBIT_PUBLISH)) {
                result = MCLibBrasaNixApiConstant.RS_PROHIBIT_PUBLISH;
            } else {
                // Every other reply, UPLOAD_IMAGE_FAIL_MSG included, counts as a failure, so the
                // row stays for the next start.
                result = MCLibReturnCodeConstant.PUBLISH_FAIL;
            }
            // Rows are deleted by their queue id; a failed row is never deleted.
            if (!result.equals(MCLibReturnCodeConstant.PUBLISH_FAIL)) {
                queueDBUtil.removeQueueStatus(status.getUserCommunicationQueueId());
            }
            // One broadcast per row, sent whether the row was deleted or kept, so three queued
            // rows give three broadcasts.
            Intent intent = new Intent(PUBLISH_ACTION);
            intent.putExtra(PUBLISH_RESULT, result);
            sendBroadcast(intent);
        }
    }

    /**
     * @return the server result, as formJsonRS gives it
     */
    private String publish(MCLibUserStatus status) {
        MCLibStatusService statusService = new MCLibStatusServiceImpl(this);
        // The sender comes from the queued status itself, not from any current login.
        int uid = status.getUid();
        switch (status.getCommunicationType()) {
        case USER_MOOD:
            return statusService.modifyMyMood(uid, status.getContent());
        case USER_FEED_BACK:
            return new MCLibCommonServiceImpl(this).sendUserFeedback(uid, status.getContent());
        case USER_REPLY:
            // toStatusId is passed both as the root and as the parent, so a queued reply always
            // answers the root status itself.
            return statusService.replyToUserStatus(uid, status.getContent(), status.getToStatusId(),
                    status.getToStatusId(), USER_REPLY, status.getPhotoPath());
        case USER_PRIVATE_MSG:
            // Always sent with file type 0.
            return statusService.sendMsg(uid, status.getContent(), status.getToUid(), status.getPhotoPath(), 0);
        case USER_TALK_TO_USER:
            return statusService.talkToUser(uid, status.getContent(), status.getToUid());
        // Every other communication type is published as a status, with the type passed on to the
        // server.
        default:
            String photoPath = status.getPhotoPath();
            // The local image is uploaded first and the server's photoPath replaces the local
            // path; a failed upload returns UPLOAD_IMAGE_FAIL_MSG, which counts as a failure, so
            // the upload is tried again on the next start.
            if (photoPath != null && !photoPath.equals("")) {
                MCLibUserStatus image = statusService.publishStatusImage(uid, photoPath);
                if (image == null) {
                    return MCLibReturnCodeConstant.UPLOAD_IMAGE_FAIL_MSG;
                }
                photoPath = image.getPhotoPath();
            }
            return statusService.publishUserStatus(uid, status.getCommunicationType(), status.getContent(),
                    status.getBoardId(), photoPath);
        }
    }
}
