/*
 * Each call posts one beat to heartbeat.do with the user id, an online flag and the session id,
 * and turns the JSON reply into a model through StatusJsonHelper. The heartbeat loop sends online
 * beats and onExit sends the last, offline one.
 */
package com.brasanix.android.service.impl;

import android.content.Context;

import com.brasanix.android.api.HttpClientUtil;
import com.brasanix.android.constants.MCLibBrasaNixApiConstant;
import com.brasanix.android.model.MCLibHeartBeatModel;
import com.brasanix.android.service.MCLibHeartBeatService;
import com.brasanix.android.service.impl.helper.StatusJsonHelper;
import com.brasanix.android.state.MCLibAppState;

import java.util.HashMap;

/**
 * It has no fields, so each call stands alone and any instance can be reused.
 */
public class MCLibHeartBeatServiceImpl implements MCLibHeartBeatService, MCLibBrasaNixApiConstant {

    /**
     * Sends the session id of the last login; null when the server cannot be reached.
     */
    public MCLibHeartBeatModel updateHeartBeatInfo(Context context, int userId, boolean isOffline) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(USER_ID, userId + "");
        // The flag is inverted: onExit passes isOffline true, which sends IS_LOGIN as "false".
        hm.put(IS_LOGIN, !isOffline + "");
        // Read at call time, so a beat sent after a new login carries the new session id.
        hm.put(SESSION_ID, MCLibAppState.sessionId);
        String jsonStr = HttpClientUtil.doPostRequest(API_WEB_SNS_SITE + "sdk/heartbeat.do", hm, context);
        return StatusJsonHelper.formHeartBeatModel(jsonStr);
    }
}
