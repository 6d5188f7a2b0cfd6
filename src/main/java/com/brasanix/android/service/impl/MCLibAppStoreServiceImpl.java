/*
 * Looks up app-store details by asking the REST requester for JSON and passing that JSON, along
 * with the app id, to a JSON helper that builds the model.
 */
package com.brasanix.android.service.impl;

import android.content.Context;

import com.brasanix.android.api.AppStoreRestfulApiRequester;
import com.brasanix.android.model.MCLibAppStoreAppModel;
import com.brasanix.android.service.MCLibAppStoreService;
import com.brasanix.android.service.impl.helper.AppStoreJsonHelper;

public class MCLibAppStoreServiceImpl implements MCLibAppStoreService {

    private Context context;

    public MCLibAppStoreServiceImpl(Context context) {
        this.context = context;
    }

    /**
     * userId here is the interface's targetUserId; it goes to the requester along with the app id,
     * and the helper's model is returned as is.
     */
    public MCLibAppStoreAppModel getAppInfo(int userId, int appId) {
        String appInfoJson = AppStoreRestfulApiRequester.getAppStoreAppInfo(userId, appId, context);
        MCLibAppStoreAppModel appModel = AppStoreJsonHelper.formJsonAppModel(appInfoJson,appId);

        return appModel;
    }

}
