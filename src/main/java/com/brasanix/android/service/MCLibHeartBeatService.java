/*
 * Declares one heartbeat update for a user, given a context and an offline flag, returning a
 * heartbeat model.
 */
package com.brasanix.android.service;

import android.content.Context;

import com.brasanix.android.model.MCLibHeartBeatModel;

public interface MCLibHeartBeatService {

    public MCLibHeartBeatModel updateHeartBeatInfo(Context context, int userId,
            boolean isOffline);
}
