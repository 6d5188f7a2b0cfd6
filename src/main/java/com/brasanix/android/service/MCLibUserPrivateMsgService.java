/*
 * Declares private messaging: adding replied and received messages, sending magic actions with a
 * file, unread counts and unread lists, and paged history. It also covers removing one message,
 * all messages with a user, or magic actions, and a per-user list of customised quick replies.
 */
package com.brasanix.android.service;

import android.content.Context;

import com.brasanix.android.model.MCLibUserStatus;

import java.util.List;

public interface MCLibUserPrivateMsgService {
	
    public boolean addRepliedPrivateMsg(int userId, int targetUid, MCLibUserStatus userStatus);
    
    public String sendMagicAction(Context context, int userId, int targetUserId
    		, String actionId, int fileType, String fileName);
    
    /**
     * Both unread counts need a context and return an int.
     */
    public int getUserUnreadMsgCount(Context context, int userId);
    
    public int getUserUnreadActionCount(Context context, int userId);
    
    public List<MCLibUserStatus> getUserUnreadPrivateMsg(int userId, int targetUserId);
    
    
    public List<MCLibUserStatus> getUserHistoryPrivateMsg(int userId, int targetUserId,int page, int pageSize);
    
    /**
     * Takes the target user id as a String, while the other methods in this interface take it as
     * an int.
     */
    public String removeMagicActions(int userId, String targetUserId);
    
    public boolean removeAllMsg(int userId, int targetUserId);
    
    public boolean addUserCustomizedQuickMsg(int userId, String replyContent);
    
    public boolean removeUserCustomizedQuickMsg(int userId, String replyContent);
    
    public List<String> getAllUserCustomizedQuickMsgs(int userId);
    
    /**
     * A batch of received messages is added in one call that returns a string, while the single
     * replied message returns a boolean.
     */
    public String addReceivedPrivateMsgs(int userId, List<MCLibUserStatus> msgList);
    
    /**
     * A single message is removed by an int status id.
     */
    public boolean removeMsg(int statusId);
   
}
