/*
 * Declares sharing to external sites. It lists all sites or bound sites for a user with an access
 * token and a site user id. It also unbinds a site, uploads an image and shares a post. Site
 * bindings, site info and the last share user are stored locally.
 */
package com.brasanix.android.service;

import com.brasanix.android.model.MCShareSyncSiteModel;
import com.brasanix.android.model.MCShareUserSitesModel;

import java.util.List;

public interface MCShareSyncSiteService {
    
    public List<MCShareSyncSiteModel> getAllSites(int userId, String siteName, String accessToken,
                                                  String siteId, String siteUserId);

    public List<MCShareSyncSiteModel> getAllSyncSites(int userId,
                                                      String accessToken,
                                                      String siteUserId, boolean isList);

    /**
     * siteId is an int here and in addOrUpdateBindSiteLocally, but a String in getAllSites,
     * addOrUpdateAllSitesLocally and shareInfo.
     */
    public boolean unbindSite(int userId, int siteId, String accessToken, String siteUserId);

    public String uploadImage(int userId, String imagePath, String accessToken, String siteUserId);

    public void addOrUpdateBindSiteLocally(int siteId, String siteName);

    public void addOrUpdateAllSitesLocally(int userId, String siteInfo,
                                           String siteId, String publishInfo);

    public MCShareUserSitesModel getAllSitesLocally(int userId);

    /**
     * The last share user is stored and read as an int, while the remote calls pass siteUserId as
     * a String.
     */
    public void addOrUpdateShareLastUser(int siteUserId);

    public int getShareLastUser();
    
    public String shareInfo(int userId, String userName, String userPass, String publishInfo, String siteId, String siteUserId,String imagePath);
}
