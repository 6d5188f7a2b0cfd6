/*
 * Declares the user account surface: login and registration, and reading the logged-in user. It
 * also covers profile and photo changes, local preferences for sound, auto-login, saved password
 * and community home mode, and paged social lists. Follow and block actions, sync-site binding and
 * setters for shared-user fields complete it. Server-side actions such as following, blocking and
 * changing the profile return a string result.
 */
package com.brasanix.android.service;

import com.brasanix.android.model.MCLibUserInfo;

import java.util.HashMap;
import java.util.List;

public interface MCLibUserInfoService {

    /**
     * Login takes a login type, account, password and user sign, a silent flag, a flag for saving
     * in shared preferences and a custom user id string; the outcome comes back as a string.
     */
    public String doLogin(int loginType,
                          String account,
                          String password,
                          String userSign,
                          boolean silent,
                          boolean saveInSharedPrefer,
                          String customedUserIdStr);
    
    /**
     * Unlike doLogin, this account-based login returns an int.
     */
    public int doLoginByBPUserAccount(String account, String email, int loginType);

    public MCLibUserInfo getLoginUser();

    /**
     * The app downloader appends this id as the userId parameter of its download URL.
     */
    public int getLoginUserId();

    public MCLibUserInfo regUser();

    public String getLoginUserName();

    public String getLoginUserNickName();

    public MCLibUserInfo getUserProfile(int userId);

    /**
     * Gender is passed as an int and the birthday as a string.
     */
    public String changeUserProfile(int userId, String nickName, int gender,
                                    String province, String birthdayStr, String mood);

    public String changeUserPhoto(int userId, String photoPath, int photoType);

    public String changeUserPwd(int userId, String passwd2);

    /**
     * Unlike changeUserPhoto, which returns a string, uploading returns a user model.
     */
    public MCLibUserInfo uploadUserPhoto(int userId, String photoPath);

    public void setSoundEnable(boolean soundEnable);

    public boolean isSoundEnable();

    public int getCommunityHomeMode();

    public void updateCommunityHomeMode(int mode);

    public boolean isAutoLogin();

    public boolean isSavePwd();

    public List<MCLibUserInfo> getAllLocalUsers();

    public String syncSites(int userId, String siteName,
                            String accessToken, int siteType, boolean isNeedAuthorization);

    /**
     * Bound sites come back as a map from an Integer key to a String value.
     */
    public HashMap<Integer, String> getAllSyncSites(int userId);

    public String followUser(int userId, int targetUserId);


    public String cancelFollowUser(int userId, int targetUserId);

    /**
     * The social lists from here on take a user id with a page and a page size; getUserFans and
     * getUserFriends also take otherUid, and searchUsers adds a keyword, location and radious.
     */
    public List<MCLibUserInfo> getBlockList(int userId, int page, int pageSize);

    public List<MCLibUserInfo> getFriendsUserFollowed(int userId, int page,
                                                      int pageSize);

    public List<MCLibUserInfo> getFriendsFollowedTheUser(int userId, int page,
                                                         int pageSize);

    public String addToBlackList(int userId, int targetUserId);

    public String removeFromBlackList(int userId, int targetUserId);

    public List<MCLibUserInfo> getUserFans(int uid, int page, int pageSize,
                                           int otherUid);

    public List<MCLibUserInfo> getUserFriends(int uid, int page, int pageSize,
                                              int otherUid);

    public List<MCLibUserInfo> getRecommendUsers(int uid, int page, int pageSize);

    public List<MCLibUserInfo> searchUsers(int userId, String keyword,
                                           String location, int page, int pageSize, int radious);

    public void updateIsUserLoginMC(boolean isUserLoginMC);

    public boolean isUserLoginMC();

    public MCLibUserInfo getUserHomeInfo(int sourceUserId, int targetUserId);

    /**
     * Each shared-user setter takes one field value and returns nothing.
     */
    public void updateSharedUserPhoto(String photoUrl);

    public void updateShareUserNickName(String sharedUserNickName);

    public void updateShareUserGender(int sharedUserGender);

    public void updateShareUserEmail(String sharedUserEmail);

    public void updateShareUserCity(String sharedUserCity);

    public void updateShareUserBirthday(String sharedUserBirthday);

    public void updateShareUserMood(String sharedUserMood);

}
