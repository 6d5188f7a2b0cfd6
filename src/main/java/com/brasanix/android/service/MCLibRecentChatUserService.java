/*
 * Declares a store of recent chat partners held as user-info models: add or update, mark messages
 * read, remove by id, fetch one, or list all.
 */
package com.brasanix.android.service;

import com.brasanix.android.model.MCLibUserInfo;

import java.util.List;

public interface MCLibRecentChatUserService {
	

    public boolean addOrUpdateRecentChatUser(MCLibUserInfo mcUser);
    
    public void updateRecentChatUserMsgRead(MCLibUserInfo mcUser);
    
    public boolean removeRecentChatUser(int startUserId);
    
    public MCLibUserInfo getRecentChatUser(int targetUserId);
    
    public List<MCLibUserInfo> getRecentChatUsers();
    
}
