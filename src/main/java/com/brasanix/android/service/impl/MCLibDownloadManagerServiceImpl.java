/*
 * Reads and writes download profiles by delegating to the DownloadAppDBUtil instance for the given
 * context, the same DB utility that the app downloader reads and writes for status and stop
 * requests.
 */
package com.brasanix.android.service.impl;

import android.content.Context;

import com.brasanix.android.db.DownloadAppDBUtil;
import com.brasanix.android.model.MCLibDownloadProfileModel;
import com.brasanix.android.service.MCLibDownloadManagerService;

public class MCLibDownloadManagerServiceImpl implements MCLibDownloadManagerService {

    private Context context;

    public MCLibDownloadManagerServiceImpl(Context context) {
        this.context = context;
    }

    /**
     * Returns whatever the DB utility finds for the app id; the downloader's removal check handles
     * a null result as no request.
     */
    public MCLibDownloadProfileModel getDownloadProfileModel(int appId) {
        DownloadAppDBUtil downloadDBUtil = DownloadAppDBUtil
                .getInstance(context);
        return downloadDBUtil.getDownloadProfile(appId);
    }

    /**
     * canReplace is passed through unchanged; every write in the app downloader passes true.
     */
    public void addOrUpdateDownloadProfile(
            MCLibDownloadProfileModel downloadProfileModel,
            boolean canReplace) {
        DownloadAppDBUtil downloadDBUtil = DownloadAppDBUtil
                .getInstance(context);
        downloadDBUtil
                .addOrUpdateAppDownloadProfile(downloadProfileModel, canReplace);
    }
}
