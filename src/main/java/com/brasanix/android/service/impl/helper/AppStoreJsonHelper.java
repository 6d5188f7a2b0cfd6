/*
 * Turns the app store's JSON reply for one app into an MCLibAppStoreAppModel, returning null when
 * the reply does not parse or rs is not 1.
 */
package com.brasanix.android.service.impl.helper;

import com.brasanix.android.model.MCLibAppStoreAppModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class is app store json helper
 * 
 */
public class AppStoreJsonHelper extends BaseJsonHelper {

    /**
     * Null when the reply cannot be parsed or rs is not 1 (the requester gives "{}" on a network
     * failure).
     */
    public static MCLibAppStoreAppModel formJsonAppModel(String jsonStr, int appId) {
        MCLibAppStoreAppModel appModel = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.optInt("rs") == 1) {
                appModel = new MCLibAppStoreAppModel();
                // The id comes from the caller, not from the reply.
                appModel.setAppId(appId);
                // Missing fields fall back to optString's empty string and optInt's 0 instead of
                // failing the parse; the version is read from the key "versions".
                appModel.setAppName(json.optString("name"));
                appModel.setDeveloperName(json.optString("developerName"));
                appModel.setIcon(json.optString("icon"));
                appModel.setIconType(json.optInt("iconType"));
                appModel.setDownloadTimes(json.optInt("download"));
                appModel.setVersion(json.optString("versions"));
                appModel.setSize(json.optString("size"));
                appModel.setDescription(json.optString("description"));
                appModel.setDownloadPath(json.optString("downloadPath"));
                appModel.setPackageName(json.optString("packageName"));
            }
        } catch (JSONException e) {

        }
        return appModel;
    }
}
