/*
 * Runs the user-account operations of the app. Each method sends a request through
 * CommonRestfulApiRequester or UserInfoRestfulApiRequester, then turns the response string into
 * MCLibUserInfo records or a result code with UserInfoJsonHelper. On success it usually mirrors
 * the change into local storage. SharedUserDBUtil holds the locally stored users and the current
 * one, while UserMagicActionDictDBUtil holds app-wide flags such as the login flag, sound and home
 * mode. The getLoginUser family reads that flag to choose between the stored current user and the
 * static userInfoForNonMCUser, so a login or registration must succeed first for them to return a
 * user.
 */
package com.brasanix.android.service.impl;

import android.content.Context;

import com.brasanix.android.api.CommonRestfulApiRequester;
import com.brasanix.android.api.UserInfoRestfulApiRequester;
import com.brasanix.android.db.SharedUserDBUtil;
import com.brasanix.android.db.UserMagicActionDictDBUtil;
import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.helper.UserInfoJsonHelper;
import com.brasanix.android.state.MCLibAppState;
import com.brasanix.android.utils.MD5Util;
import com.brasanix.android.utils.PhoneUtil;

import java.util.HashMap;
import java.util.List;

public class MCLibUserInfoServiceImpl implements MCLibUserInfoService{

    /**
     * Used only to reach the database singletons and device identifiers and to pass to the
     * requesters, so every instance built on the same context sees the same stored state.
     */
    private Context context;
    /**
     * Static, so it is shared by every instance. It is written only by doLoginByBPUserAccount: the
     * parsed user on success, or null on a rejected login. The getLoginUser family reads it when
     * the login flag is false. It lives only in memory, so it is null again in a new process.
     */
    private static MCLibUserInfo userInfoForNonMCUser;
    
    public MCLibUserInfoServiceImpl(Context context){
        this.context = context;
       
    }
    
    @Override
    public String doLogin(int uid, String userName, String email, String password,
            boolean isSavePwd, boolean isAutoLogin, String simulate) {
        // A zero uid and a null or empty name, email or password are replaced by -1 and "-1", so
        // every argument of the login request carries a value. For example, a login by email alone
        // sends uid -1, userName "-1" and the given email.
        if(uid == 0){
            uid = -1;
        }
        
        if(userName == null || userName.equals("")){
            userName = "-1";
        }

        if(email == null || email.equals("")){
            email = "-1";
        }
        
        if(password == null || password.equals("")){
            password = "-1";
        }
        
        // The device user agent, IMSI and IMEI are sent along with the credentials.
        String userAgent = PhoneUtil.getUserAgent();
        String imsi = PhoneUtil.getIMSI(context);
        String imei = PhoneUtil.getIMEI(context);
        String rsData = CommonRestfulApiRequester.doLogin(uid, userName, email, password, userAgent, imsi, imei, simulate, context);
        String rs;
        // A null response or the "connection_fail" marker means the server gave no answer. The
        // login flag is cleared and "network_unavailable" is returned, without touching stored
        // users or MCLibAppState.
        if (rsData == null || rsData.equals("connection_fail")) {
            UserMagicActionDictDBUtil.getInstance(context).updateIsUserLoginAndModifyMC(false, UserMagicActionDictDBUtil.USER_UNMODIFY);
            rs = "network_unavailable";
        } else {
            MCLibUserInfo currentUser = UserInfoJsonHelper.formLoginStatus(rsData);
            // A positive uid in the parsed response is the only test of success; any other parsed
            // result counts as a rejected login.
            if (currentUser.getUid() > 0) {
                SharedUserDBUtil sharedUserDBUtil = SharedUserDBUtil.getInstance(context);
                // The email stored is the one after the substitution above, so an empty input is
                // saved as "-1".
                currentUser.setEmail(email);
                // The password is put on the record only when the user asked to save it or to log
                // in automatically; otherwise this method sets none.
                if(isAutoLogin || isSavePwd)
                {
                    currentUser.setPassword(password);
                }
                
                //find current user local or not?
                boolean isSucc = sharedUserDBUtil.setUserAsCurrentUserInfo(currentUser.getUid());
                
                // When setUserAsCurrentUserInfo reports failure for this uid, the whole parsed
                // record is added through addUser. When it succeeds, the existing record only gets
                // the photo, mood and nickname from the server, plus the password under the same
                // save or auto-login condition.
                if(!isSucc)
                {//current user is not the local use
                    sharedUserDBUtil.addUser(currentUser);
                }
                else
                {
                    sharedUserDBUtil.updateCurrentUserPhoto(currentUser.getImage());
                    sharedUserDBUtil.updateCurrentUserMood(currentUser.getEmotionWords());
                    sharedUserDBUtil.updateCurrentUserNickName(currentUser.getNickName());
                    
                    if (isAutoLogin || isSavePwd) {
                        sharedUserDBUtil.updateCurrentUserPwd(password);
                        
                    }
                }

                // Applies the save-password and auto-login choices after the current user has been
                // selected or added above.
                sharedUserDBUtil.updateLoginStatus(isSavePwd, isAutoLogin);
                // These lines mark the session as valid. Setting the login flag to true is what
                // makes getLoginUser and the other getters read SharedUserDBUtil instead of
                // userInfoForNonMCUser. The new instance shares this context, so the call acts the
                // same as calling updateIsUserLoginMC on this object.
                MCLibAppState.isNeedRelogin = MCLibAppState.NO_NEED_RELOGIN;
                MCLibAppState.isValidLogin = true;
                MCLibUserInfoService mcLibUserInfoService = new MCLibUserInfoServiceImpl(context);
                mcLibUserInfoService.updateIsUserLoginMC(true);
                
                
                // Here the modify state comes from the server response, whereas the failure
                // branches always write USER_UNMODIFY.
                UserMagicActionDictDBUtil.getInstance(context).updateIsUserLoginAndModifyMC(true, currentUser.getIsModify());
                rs = "rs_succ";
            } else {
                //login fail
                MCLibAppState.isValidLogin = false;
                // A rejected login invalidates the session in MCLibAppState and clears the login
                // flag, but leaves stored users as they are.
                UserMagicActionDictDBUtil.getInstance(context).updateIsUserLoginAndModifyMC(false, UserMagicActionDictDBUtil.USER_UNMODIFY);
                rs = "loginFail";
            }
        }
        // The result is always one of "network_unavailable", "rs_succ" or "loginFail".
        return rs;
    }

    /**
     * Logs in with an access token and site domain instead of stored credentials. It returns 500
     * when the server cannot be reached, 0 on success and 1 when the login is rejected. A
     * successful user is kept only in userInfoForNonMCUser, not in SharedUserDBUtil, and the login
     * flag is set to false so the getters read that field. isValidLogin is written only in the
     * failure branch.
     */
    @Override
    public int doLoginByBPUserAccount(String accessToken, String siteDomain,
            int sex) {
        String userAgent = PhoneUtil.getUserAgent();
        String imsi = PhoneUtil.getIMSI(context);
        String imei = PhoneUtil.getIMEI(context);
        String rsData = CommonRestfulApiRequester.doLoginByBPUserAccount(accessToken, siteDomain, userAgent, imsi, imei, sex, context);
        int rs;
        // On a network failure neither the static user nor any flag changes, so a user from an
        // earlier login stays in place.
        if (rsData == null || rsData.equals("connection_fail")) {
            rs = 500;
        } else {
            MCLibUserInfo currentUser = UserInfoJsonHelper.formLoginStatus(rsData);
            if (currentUser.getUid() > 0) {
                MCLibAppState.isNeedRelogin = MCLibAppState.NO_NEED_RELOGIN;
                MCLibUserInfoService mcLibUserInfoService = new MCLibUserInfoServiceImpl(context);
                mcLibUserInfoService.updateIsUserLoginMC(false);
                userInfoForNonMCUser = currentUser;
                rs = 0;
            } else {
                //login fail
                MCLibAppState.isValidLogin = false;
                userInfoForNonMCUser = null;
                rs = 1;
            }
        }
        return rs;
    }

    @Override
    public MCLibUserInfo regUser() {
        String userAgent = PhoneUtil.getUserAgent();
        String imsi = PhoneUtil.getIMSI(context);
        String imei = PhoneUtil.getIMEI(context);
		// The response is parsed without the null or "connection_fail" check the login methods
		// make, and success is judged only by a positive uid. The record is returned in both
		// cases, so callers must check its uid themselves.
		String rsData = CommonRestfulApiRequester.doRegister(userAgent, imsi, imei, context);
        MCLibUserInfo currentUser = UserInfoJsonHelper.formRegJsonUser(rsData);
        UserMagicActionDictDBUtil userMagicActionDictDBUtil = UserMagicActionDictDBUtil.getInstance(context);
        if (currentUser.getUid() > 0) {
            SharedUserDBUtil sharedUserDBUtil = SharedUserDBUtil.getInstance(context);
            // A newly registered account is stored with auto-login, save-password and
            // force-show-magic-image all set to 1, and becomes a locally stored user through
            // addUser.
            currentUser.setIsAutoLogin(1);
            currentUser.setIsSavePwd(1);
            currentUser.setIsForceShowMagicImage(1);

            sharedUserDBUtil.addUser(currentUser);
            MCLibAppState.isNeedRelogin = MCLibAppState.NO_NEED_RELOGIN;
            MCLibAppState.isValidLogin = true;
            MCLibUserInfoService mcLibUserInfoService = new MCLibUserInfoServiceImpl(context);
            mcLibUserInfoService.updateIsUserLoginMC(true);
            // updateIsReg records the outcome on both branches, and the modify state is always
            // USER_UNMODIFY after registration.
            userMagicActionDictDBUtil.updateIsReg(true);
            userMagicActionDictDBUtil.updateIsUserLoginAndModifyMC(true, UserMagicActionDictDBUtil.USER_UNMODIFY);
        }else {
            userMagicActionDictDBUtil.updateIsReg(false);
            userMagicActionDictDBUtil.updateIsUserLoginAndModifyMC(false, UserMagicActionDictDBUtil.USER_UNMODIFY);
        }
        return currentUser;
    }

    @Override
    public MCLibUserInfo getLoginUser() {
       // Chooses the source by the login flag. True reads the current user from SharedUserDBUtil.
       // False returns userInfoForNonMCUser, which is null if no token login has succeeded in this
       // process.
       MCLibUserInfoService mcLibUserInfoService = new MCLibUserInfoServiceImpl(context);
       boolean isMCUser = mcLibUserInfoService.isUserLoginMC();
       MCLibUserInfo mcLibUserInfo = null;
       if(isMCUser)
       {
           SharedUserDBUtil sharedUserDBUtil = SharedUserDBUtil.getInstance(context);
           mcLibUserInfo = sharedUserDBUtil.getCurrentUserInfo();
       }
       else
       {
           mcLibUserInfo = userInfoForNonMCUser;
       }
       return mcLibUserInfo;
    }

    @Override
    public boolean isSavePwd()
    {
        SharedUserDBUtil sharedUserDBUtil = SharedUserDBUtil.getInstance(context);
        return sharedUserDBUtil.isSavePwd();
    }

    @Override
    public boolean isAutoLogin()
    {
        SharedUserDBUtil sharedUserDBUtil = SharedUserDBUtil.getInstance(context);
        return sharedUserDBUtil.isAutoLogin();
    }
    
    /**
     * doLogin and regUser set this flag to true and doLoginByBPUserAccount sets it to false. It
     * decides which source every getLoginUser method reads.
     */
    @Override
    public boolean isUserLoginMC()
    {
        return UserMagicActionDictDBUtil.getInstance(context).isUserLoginMC();
    }
    
    @Override
    public void updateIsUserLoginMC(boolean isUserLoginMC)
    {
        UserMagicActionDictDBUtil.getInstance(context).updateIsUserLoginMC(isUserLoginMC);
    }

    @Override
    public List<MCLibUserInfo> getAllLocalUsers() {
        SharedUserDBUtil sharedUserDBUtil = SharedUserDBUtil.getInstance(context);
        return sharedUserDBUtil.getAllUsers();
    }

    @Override
    public int getLoginUserId() {
        // Uses the same source choice as getLoginUser, but a missing user yields 0 instead of
        // null.
        MCLibUserInfoService  MCLibUserInfoService = new MCLibUserInfoServiceImpl(context);
        boolean isMCUser = MCLibUserInfoService.isUserLoginMC();
        int userId = 0;
        if(isMCUser)
        {
            SharedUserDBUtil sharedUserDBUtil = SharedUserDBUtil.getInstance(context);
            MCLibUserInfo mcLibUserInfo = sharedUserDBUtil.getCurrentUserInfo();
            userId = mcLibUserInfo == null ? 0 : mcLibUserInfo.getUid();
        }else {
            userId = userInfoForNonMCUser != null ? userInfoForNonMCUser.getUid() : 0;
        }
        return userId;
    }

    @Override
    public String getLoginUserName() {
        // Returns "" when neither source has a user; the nickname getter below follows the same
        // rule.
        MCLibUserInfoService  MCLibUserInfoService = new MCLibUserInfoServiceImpl(context);
        boolean isMCUser = MCLibUserInfoService.isUserLoginMC();
        String userName = "";
        if(isMCUser){
            SharedUserDBUtil sharedUserDBUtil = SharedUserDBUtil.getInstance(context);
            MCLibUserInfo mcLibUserInfo = sharedUserDBUtil.getCurrentUserInfo();
            userName = mcLibUserInfo == null ? "" : mcLibUserInfo.getName();
        }else {
            userName = userInfoForNonMCUser != null ? userInfoForNonMCUser.getName() : "";
        }
        return userName;
    }
    
    @Override
    public String getLoginUserNickName() {
        MCLibUserInfoService  MCLibUserInfoService = new MCLibUserInfoServiceImpl(context);
        boolean isMCUser = MCLibUserInfoService.isUserLoginMC();
        String userNickName = "";
        if(isMCUser){
            SharedUserDBUtil sharedUserDBUtil = SharedUserDBUtil.getInstance(context);
            MCLibUserInfo mcLibUserInfo = sharedUserDBUtil.getCurrentUserInfo();
            userNickName = mcLibUserInfo == null ? "" : mcLibUserInfo.getNickName();
        }else {
            userNickName = userInfoForNonMCUser != null ? userInfoForNonMCUser.getNickName() : "";
        }
        return userNickName;
    }

    @Override
    public String cancelFollowUser(int userId, int followUid) {
        // formJsonRS reduces the raw response to a result string, which the other methods here
        // compare against "rs_succ".
        String rsData = UserInfoRestfulApiRequester.cancelFollowUser(userId, followUid, context);
        return UserInfoJsonHelper.formJsonRS(rsData);
    }

    @Override
    public String followUser(int userId, int followUid) {
        String rsData = UserInfoRestfulApiRequester.followUser(userId, followUid, context);
        return UserInfoJsonHelper.formJsonRS(rsData);
    }

    @Override
    public List<MCLibUserInfo> getFriendsFollowedTheUser(int userId, int page, int pageSize) {
        // Fetches one page of users and, when more remain on the server, appends a marker record
        // with fetchMore set and currentPage equal to the requested page. The total is read from
        // the first record only, and callers must skip the marker when showing or counting users.
        String rsData = UserInfoRestfulApiRequester.getFriendsFollowedTheUser(userId, page, pageSize, context);
        List<MCLibUserInfo> users = UserInfoJsonHelper.getJsonUsers(rsData, page);
        if (users != null && users.size() > 0) {
            MCLibUserInfo user = users.get(0);
            int rs = user.getTotalNum();
            // For example, with page 2, pageSize 20, 20 users returned and a total of 55: 55 > 20
            // + 20 = 40 and 55 > 20, so the marker is added. With a total of 40 the first test
            // fails and the list is returned unchanged. A null or empty list is returned as is.
            if (rs > (users.size() + ((page - 1) * pageSize))
                    && rs > pageSize) {
                MCLibUserInfo userModel = new MCLibUserInfo();
                userModel.setFetchMore(true);
                userModel.setCurrentPage(page);
                users.add(userModel);
            }
        }
        return users;
    }

    @Override
    public List<MCLibUserInfo> getFriendsUserFollowed(int userId, int page, int pageSize) {
        String rsData = UserInfoRestfulApiRequester.getFriendsUserFollowed(userId, page, pageSize, context);
        List<MCLibUserInfo> users = UserInfoJsonHelper.getJsonUsers(rsData, page);
        if (users != null && users.size() > 0) {
            MCLibUserInfo user = users.get(0);
            int rs = user.getTotalNum();
            // Uses the same paging and fetch-more rule as getFriendsFollowedTheUser.
            if (rs > (users.size() + ((page - 1) * pageSize))
                    && rs > pageSize) {
                MCLibUserInfo userModel = new MCLibUserInfo();
                userModel.setFetchMore(true);
                userModel.setCurrentPage(page);
                users.add(userModel);
            }
        }
        return users;
    }

    @Override
    public String changeUserProfile(int userId, String nickName, int gender,
            String birthday, String email, String city) {
        String rsData = UserInfoRestfulApiRequester.changeUserProfile(userId, nickName, gender, birthday, email, city, context);
        String rs = UserInfoJsonHelper.formJsonRS(rsData);
        // Local storage changes only on "rs_succ". The birthday is stored only when the response
        // carries an image, and a null image is stored as "", replacing the current user's image.
        // Gender and nickname are always stored, while email and city are sent but not saved
        // locally here.
        if(rs.equals("rs_succ")){
            String image = UserInfoJsonHelper.getJsonUserImage(rsData);
            if (image == null) {
                image = "";
            }else{
                SharedUserDBUtil.getInstance(context).updateCurrentUserBirthday(birthday);
            }
            SharedUserDBUtil.getInstance(context).updateCurrentUserGender(gender);
            SharedUserDBUtil.getInstance(context).updateCurrentUserNickName(nickName);
            
            SharedUserDBUtil.getInstance(context).updateCurrentUserImage(image);
        }
        return rs;
    }

    @Override
    public String changeUserPwd(int userId, String pwd) {
        // The password is hashed with MD5Util before sending, and on success that hash, not the
        // plain text, is stored for the current user.
        String md5Pwd = MD5Util.toMD5(pwd);
        String rsData = UserInfoRestfulApiRequester.changeUserPwd(
                userId, md5Pwd, context);
        String rs = UserInfoJsonHelper.formJsonRS(rsData);
        if (rs.equals("rs_succ")) {
            SharedUserDBUtil.getInstance(context).updateCurrentUserPwd(md5Pwd);
        }
        return rs;
    }

    @Override
    public MCLibUserInfo getUserProfile(int userId) {
        String rsData = UserInfoRestfulApiRequester.getUserInfo(userId, context);
        MCLibUserInfo user = UserInfoJsonHelper.getJsonUser(rsData);
        // When the response yields no user, the locally stored current user is returned instead,
        // whatever userId was asked for, and that may itself be null.
        if (user == null) {
            SharedUserDBUtil sharedUserDBUtil = SharedUserDBUtil.getInstance(context);
            MCLibUserInfo mcLibUserInfo = sharedUserDBUtil.getCurrentUserInfo();
            user = mcLibUserInfo;
        }
        return user;
    }

    @Override
    public List<MCLibUserInfo> searchUsers(int userId, String name,
            String keyword, int searchType, int page, int pageSize) {
        String rsData = UserInfoRestfulApiRequester.searchUsers(userId, name,
                keyword, searchType, page, pageSize, context);
        // Uses the search parser, which also takes pageSize, then applies the same fetch-more rule
        // as the friend lists.
        List<MCLibUserInfo> users = UserInfoJsonHelper.getJsonUsers4Search(rsData, page, pageSize);
        if (users != null && users.size() > 0) {
            MCLibUserInfo user = users.get(0);
            int rs = user.getTotalNum();
            if (rs > (users.size() + ((page - 1) * pageSize))
                    && rs > pageSize) {
                MCLibUserInfo userModel = new MCLibUserInfo();
                userModel.setFetchMore(true);
                userModel.setCurrentPage(page);
                users.add(userModel);
            }
        }
        return users;
    }

    @Override
    public List<MCLibUserInfo> getRecommendUsers(int userId, int page, int pageSize) {
        String rsData = UserInfoRestfulApiRequester.getRecommendUsers(userId, page, pageSize, context);
        // Recommended users go through the search parser and the same fetch-more rule.
        List<MCLibUserInfo> users = UserInfoJsonHelper.getJsonUsers4Search(rsData, page, pageSize);
        if (users != null && users.size() > 0) {
            MCLibUserInfo user = users.get(0);
            int rs = user.getTotalNum();
            if (rs > (users.size() + ((page - 1) * pageSize))
                    && rs > pageSize) {
                MCLibUserInfo userModel = new MCLibUserInfo();
                userModel.setFetchMore(true);
                userModel.setCurrentPage(page);
                users.add(userModel);
            }
        }
        return users;
    }

    @Override
    public String changeUserPhoto(int userId, String url, int type){
        // Only reports the server's result; the stored photo is changed separately through
        // updateSharedUserPhoto.
        String rsData = UserInfoRestfulApiRequester.changeUserPhoto(userId, url, type, context);
        return UserInfoJsonHelper.formJsonRS(rsData);
        
    }


    @Override
    public MCLibUserInfo uploadUserPhoto(int userId, String url) {
        // Returns the record that formUploadImageJson builds from the response, with no local
        // update.
        String rsData = UserInfoRestfulApiRequester.uploadUserPhoto(userId, url, context);
        return UserInfoJsonHelper.formUploadImageJson(rsData);
    }

    @Override
    public void updateSharedUserPhoto(String filePath)
    {
        // This and the updateShare methods below change only the current user's local record and
        // send nothing to the server.
        SharedUserDBUtil sharedUserDBUtil = SharedUserDBUtil.getInstance(context);
        sharedUserDBUtil.updateCurrentUserPhoto(filePath);
    }

    @Override
    public void updateShareUserMood(String mood)
    {
        SharedUserDBUtil sharedUserDBUtil = SharedUserDBUtil.getInstance(context);
        sharedUserDBUtil.updateCurrentUserMood(mood);
    }
    
    @Override
    public MCLibUserInfo getUserHomeInfo(int userId,int currentUserId)
    {

        String rsData = UserInfoRestfulApiRequester.getUserHomeInfo(userId,currentUserId,context);
        return UserInfoJsonHelper.getJsonUserHomeInfo(rsData);
    }

    @Override
    public List<MCLibUserInfo> getUserFans(int userId, int targetId, int page,
            int pageSize) {
       
        String rsData = UserInfoRestfulApiRequester.getUserFans(userId, targetId, page, pageSize, context);
        List<MCLibUserInfo> users = UserInfoJsonHelper.getJsonUsers(rsData, page);
        if (users != null && users.size() > 0) {
            MCLibUserInfo user = users.get(0);
            int rs = user.getTotalNum();
            if (rs > (users.size() + ((page - 1) * pageSize))
                    && rs > pageSize) {
                MCLibUserInfo userModel = new MCLibUserInfo();
                userModel.setFetchMore(true);
                userModel.setCurrentPage(page);
                users.add(userModel);
            }
        }
        return users;
    }

    @Override
    public List<MCLibUserInfo> getUserFriends(int userId, int targetId,
            int page, int pageSize) {
        String rsData = UserInfoRestfulApiRequester.getUserFriends(userId, targetId, page, pageSize, context);
        List<MCLibUserInfo> users = UserInfoJsonHelper.getJsonUsers(rsData, page);
        if (users != null && users.size() > 0) {
            MCLibUserInfo user = users.get(0);
            int rs = user.getTotalNum();
            if (rs > (users.size() + ((page - 1) * pageSize))
                    && rs > pageSize) {
                MCLibUserInfo userModel = new MCLibUserInfo();
                userModel.setFetchMore(true);
                userModel.setCurrentPage(page);
                users.add(userModel);
            }
        }
        return users;
    }

    @Override
    public void updateShareUserNickName(String nickName)
    {
        SharedUserDBUtil sharedUserDBUtil = SharedUserDBUtil.getInstance(context);
        sharedUserDBUtil.updateCurrentUserNickName(nickName);
    }
    
    @Override
    public void updateShareUserBirthday(String birthday)
    {
        SharedUserDBUtil sharedUserDBUtil = SharedUserDBUtil.getInstance(context);
        sharedUserDBUtil.updateCurrentUserBirthday(birthday);
    }
    
    @Override
    public void updateShareUserCity(String city)
    {
        SharedUserDBUtil sharedUserDBUtil = SharedUserDBUtil.getInstance(context);
        sharedUserDBUtil.updateCurrentUserCity(city);
    }
    
    @Override
    public void updateShareUserEmail(String email)
    {
        SharedUserDBUtil sharedUserDBUtil = SharedUserDBUtil.getInstance(context);
        sharedUserDBUtil.updateCurrentUserEmail(email);
    }
    
    @Override
    public void updateShareUserGender(int gender)
    {
        SharedUserDBUtil sharedUserDBUtil = SharedUserDBUtil.getInstance(context);
        sharedUserDBUtil.updateCurrentUserGender(gender);
    }
    

    @Override
    public void setSoundEnable(boolean isSoundEnable) {
        // Sound and community home mode are kept in UserMagicActionDictDBUtil alongside the login
        // flags, not on a user record.
        UserMagicActionDictDBUtil.getInstance(context).updateSoundEnable(isSoundEnable);
    }

    @Override
    public boolean isSoundEnable() {
        return UserMagicActionDictDBUtil.getInstance(context).isSoundEnable();
    }

    @Override
    public void updateCommunityHomeMode(int mode) {
        UserMagicActionDictDBUtil.getInstance(context).updateCommunityHomeMode(mode);
    }

    @Override
    public int getCommunityHomeMode() {
        return UserMagicActionDictDBUtil.getInstance(context).getCommunityHomeMode();
    }

    @Override
    public String syncSites(int userId, String userName, String pwd, int siteId,
            boolean isCancel) {
        // On success, a cancel removes this user's site link from local storage, and otherwise the
        // link is added or updated with the given userName. The password is only sent, never
        // stored here.
        String rsData = UserInfoRestfulApiRequester.syncSites(userId, userName, pwd, siteId, isCancel, context);
        String rs = UserInfoJsonHelper.formJsonRS(rsData);
        if (rs.equals("rs_succ")) {
            if (isCancel) {
                SharedUserDBUtil.getInstance(context).removeSyncSite(userId, siteId);
            } else {
                SharedUserDBUtil.getInstance(context).addOrUpdateSyncSite(userId, siteId, userName);
            }
        }
        return rs;
    }

    @Override
    public HashMap<Integer, String> getAllSyncSites(int userId) {
        // Reads local storage only, so it reflects what syncSites has saved.
        return SharedUserDBUtil.getInstance(context).getAllSyncSites(userId);
    }
    
    @Override
    public String addToBlackList(int currentUid, int uid) {
        String rsData = UserInfoRestfulApiRequester.addToBlackList(currentUid, uid, context);
        // Blacklist changes are server-only and return the formJsonRS result string.
        return UserInfoJsonHelper.formJsonRS(rsData);
    }

    @Override
    public String removeFromBlackList(int currentUid, int uid) {
        String rsData = UserInfoRestfulApiRequester.removeFromBlackList(currentUid, uid, context);
        return UserInfoJsonHelper.formJsonRS(rsData);
    }

    @Override
    public List<MCLibUserInfo> getBlockList(int userId, int page, int pageSize) {
        String rsData = UserInfoRestfulApiRequester.getBlockUsers(userId, page, pageSize, context);
        // Uses the same fetch-more rule as the friend lists.
        List<MCLibUserInfo> users = UserInfoJsonHelper.getJsonUsers(rsData, page);
        if (users != null && users.size() > 0) {
            MCLibUserInfo user = users.get(0);
            int rs = user.getTotalNum();
            if (rs > (users.size() + ((page - 1) * pageSize)) && rs > pageSize) {
                MCLibUserInfo userModel = new MCLibUserInfo();
                userModel.setFetchMore(true);
                userModel.setCurrentPage(page);
                users.add(userModel);
            }
        }
        return users;
    }
}
