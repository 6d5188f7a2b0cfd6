/*
 * Fetches share-site data through MCShareSyncSiteRestfulApiRequester and turns the JSON replies
 * into site models or result strings with the helper classes. getAllSyncSites and getAllSites also
 * serialize the parsed list back to JSON with buildSiteJsonStr and cache it in the local database
 * under the user id, language and country. Each database call gets its own instance from
 * MCShareDBUtil.getNewInstance. The Context given to the constructor is the only state, and it is
 * shared by the requester calls, the database and the locale lookup.
 */
package com.brasanix.android.service.impl;

import android.content.Context;

import com.brasanix.android.api.MCShareSyncSiteRestfulApiRequester;
import com.brasanix.android.db.MCShareDBUtil;
import com.brasanix.android.model.MCShareSyncSiteModel;
import com.brasanix.android.model.MCShareUserSitesModel;
import com.brasanix.android.service.MCShareSyncSiteService;
import com.brasanix.android.service.impl.helper.MCShareBaseJsonHelper;
import com.brasanix.android.service.impl.helper.MCShareSyncSiteServiceHelper;

import java.util.List;
import java.util.Locale;

public class MCShareSyncSiteServiceImpl implements MCShareSyncSiteService {

    /**
     * Passed to every requester call and database instance, and read for the resource locale in
     * addOrUpdateBindSiteLocally.
     */
    private Context context;

    public MCShareSyncSiteServiceImpl(Context ctx) {
        this.context = ctx;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.brasanix.android.service.MCShareSyncSiteService#getAllSyncSites(int,
     * java.lang.String, java.lang.String, boolean)
     */
    @Override
    public List<MCShareSyncSiteModel> getAllSyncSites(int userId, String appKey, String domainUrl, boolean needUrl) {
        String jsonStr = MCShareSyncSiteRestfulApiRequester.getAllSyncSites(userId, appKey, domainUrl, needUrl, context);
        List<MCShareSyncSiteModel> list = MCShareSyncSiteServiceHelper.formSyncSiteModels(jsonStr);
        // The reply's user id replaces the argument, so a caller passing 0 can still get rows
        // cached. For example, userId 0 with a reply of userId 42 and an empty list gives one
        // placeholder model for user 42 with site id 0. buildSiteJsonStr skips that model, so "[]"
        // is stored for user 42.
        if (list.size() > 0) {
            userId = list.get(0).getUserId();
        }
        String bindSiteJsonStr = MCShareSyncSiteServiceHelper.buildSiteJsonStr(list);
        // A null string means serialization threw. A non-positive id skips caching, but the list
        // is still returned.
        if (bindSiteJsonStr != null && userId > 0) {
            addOrUpdateBindSiteLocally(userId, bindSiteJsonStr);
        }
        return list;
    }

    @Override
    public String shareInfo(int userId, String content, String imagePath, String siteMark, String shareUrl,
            String appkey, String domainUrl) {
        String jsonStr = MCShareSyncSiteRestfulApiRequester.shareInfo(userId, content, imagePath, siteMark, shareUrl,
                appkey, domainUrl, context);
        // Yields "rs_succ", a fixed status key, the server's reason text, or the
        // connection-failure message when the reply can't be parsed.
        return MCShareBaseJsonHelper.formJsonRS(jsonStr);
    }

    @Override
    public String uploadImage(int userId, String localImagePath, String appkey, String domainUrl) {
        String upload = MCShareSyncSiteRestfulApiRequester.uploadShareImage(userId, localImagePath, appkey, domainUrl,
                context);
        // Yields the image URL, or null when rs is 0 or the reply can't be parsed.
        return MCShareSyncSiteServiceHelper.formUploadImageJson(upload);
    }

    @Override
    public List<MCShareSyncSiteModel> getAllSites(int userId, String appkey, String domainUrl, String lan, String cty) {
        String jsonStr = MCShareSyncSiteRestfulApiRequester.getAllSites(userId, appkey, domainUrl, lan, cty, context);
        // Unlike getAllSyncSites, the caller's userId is used as given for both the models and the
        // cache key.
        List<MCShareSyncSiteModel> list = MCShareSyncSiteServiceHelper.formSiteModels(jsonStr, userId);
        String listStr = MCShareSyncSiteServiceHelper.buildSiteJsonStr(list);
        if (listStr != null && userId > 0) {
            MCShareDBUtil dbUtil = MCShareDBUtil.getNewInstance(context);
            dbUtil.addOrUpdateUserSite(userId, lan, cty, listStr);
        }
        return list;
    }

    @Override
    public MCShareUserSitesModel getAllSitesLocally(int userId) {
        MCShareDBUtil dbUtil = MCShareDBUtil.getNewInstance(context);
        return dbUtil.getUserSiteModel(userId);
    }

    @Override
    public boolean unbindSite(int userId, int siteId, String appKey, String domainUrl) {
        String jsonStr = MCShareSyncSiteRestfulApiRequester.unbindSite(userId, siteId, appKey, domainUrl, context);
        return MCShareSyncSiteServiceHelper.isUnbindSucc(jsonStr);
    }

    @Override
    public void addOrUpdateAllSitesLocally(int userId, String lan, String cty, String listJsonStr) {
        MCShareDBUtil dbUtil = MCShareDBUtil.getNewInstance(context);
        dbUtil.addOrUpdateUserSite(userId, lan, cty, listJsonStr);
    }

    @Override
    public void addOrUpdateShareLastUser(int userId) {
        // Non-positive ids are ignored, so no row is written for them.
        if (userId > 0) {
            MCShareDBUtil dbUtil = MCShareDBUtil.getNewInstance(context);
            dbUtil.addOrUpdateLastUser(userId);
        }
    }

    @Override
    public int getShareLastUser() {
        MCShareDBUtil dbUtil = MCShareDBUtil.getNewInstance(context);
        return dbUtil.getShareLastUser();
    }

    @Override
    public void addOrUpdateBindSiteLocally(int userId, String listJsonStr) {
        MCShareDBUtil dbUtil = MCShareDBUtil.getNewInstance(context);
        // Language comes from the JVM default locale but country from the resource configuration.
        // These two sources need not agree.
        String lan = Locale.getDefault().getLanguage();
        String cty = context.getResources().getConfiguration().locale.getCountry();
        dbUtil.addOrUpdateUserBindSite(userId, lan, cty, listJsonStr);
    }

}
