/*
 * Sends user feedback through the common REST requester and reduces the raw reply to a result
 * string with the user-action helper's formJsonRS.
 */
package com.brasanix.android.service.impl;

import android.content.Context;

import com.brasanix.android.api.CommonRestfulApiRequester;
import com.brasanix.android.service.MCLibCommonService;
import com.brasanix.android.service.impl.helper.UserActionServiceHelper;

public class MCLibCommonServiceImpl implements MCLibCommonService {
    /**
     * Used only to pass to the REST requester in sendUserFeedback.
     */
    private Context context;

    public MCLibCommonServiceImpl(Context context) {
        this.context = context;

    }

    @Override
    public String sendUserFeedback(int userId, String feedback) {
        String res = CommonRestfulApiRequester.sendUserFeedback(userId,
                feedback, context);
        return UserActionServiceHelper.formJsonRS(res);
    }
}
