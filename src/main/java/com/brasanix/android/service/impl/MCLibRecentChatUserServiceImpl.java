package com.brasanix.android.service.impl;

import android.content.Context;

import com.brasanix.android.db.RecentChatUsersDBUtil;
import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.service.MCLibRecentChatUserService;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MCLibRecentChatUserServiceImpl implements MCLibRecentChatUserService {

    private Context context;

    public MCLibRecentChatUserServiceImpl(Context context) {
        super();
        this.context = context;
    }

    /**
     * Get the recent chat users, sorted by unread message count and then by the time of the last message.
     * @return a list of recent chat users
     */
    public List<MCLibUserInfo> getRecentChatUsers() {
        
        List<MCLibUserInfo> users = RecentChatUsersDBUtil.getInstance(context).getRecentChatUsers();
        // A null or empty result is returned as is. Otherwise the list from the database helper is
        // sorted in place.
        if(users != null && !users.isEmpty()) {
            ComparatorRecentChatUser comparator = new ComparatorRecentChatUser();
            Collections.sort(users, comparator);
        }
        
        return users;
    }
    
    /**
     * Orders users by higher unread count first, then by later lastMsgTime first. For example,
     * unread 3 comes before unread 0. With equal unread counts, lastMsgTime 200 comes before 100.
     * Full ties return 0, and Collections.sort is stable, so those users keep their database
     * order. The casts throw if the list holds anything but MCLibUserInfo.
     */
    public class ComparatorRecentChatUser implements Comparator {

        public int compare(Object arg0, Object arg1) {
            MCLibUserInfo user0 = (MCLibUserInfo)arg0;
            MCLibUserInfo user1 = (MCLibUserInfo)arg1;
            
            int flag = 0;
            if(user0.getUnreadMsgCount() > user1.getUnreadMsgCount()) {
                flag = -1;
            }else if(user0.getUnreadMsgCount() < user1.getUnreadMsgCount()) {
                flag = 1;
            }
            
            // lastMsgTime is used only when the unread counts are equal.
            if(flag == 0) {
                //compare on lastMsgTime
                if(user0.getLastMsgTime() > user1.getLastMsgTime()) {
                    flag = -1;
                }else if(user0.getLastMsgTime() < user1.getLastMsgTime()) {
                    flag = 1;
                }
            }
            
            return flag;
        }
        
    }
    
    /**
     * Get the recent chat user by user id
     * @param uid
     * @return if the special user does not exist, return null;
     */
    public MCLibUserInfo getRecentChatUser(int uid) {
        return RecentChatUsersDBUtil.getInstance(context).getRecentChatUser(uid);
    }

    /**
     * Remove the recent chat user by user id
     * @param uid 
     * @return true or false
     */
    public boolean removeRecentChatUser(int uid) {
        return RecentChatUsersDBUtil.getInstance(context).removeRecentChatUser(uid);
    }

    /**
     * Add or update the recent chat user
     * @param user
     * @return true or false
     */
    public boolean addOrUpdateRecentChatUser(MCLibUserInfo user) {
        return RecentChatUsersDBUtil.getInstance(context).addOrUpdateRecentChatUser(user);
    } 
    
    /**
     * Mark the messages of the recent chat user as read
     * @param user
     */
    public void updateRecentChatUserMsgRead(MCLibUserInfo user) {
        RecentChatUsersDBUtil.getInstance(context).updateRecentChatUserMsgRead(user);
    }
}
