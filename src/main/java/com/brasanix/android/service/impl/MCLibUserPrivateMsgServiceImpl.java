/*
 * Keeps a user's private messages, magic actions and customized quick replies in the local
 * database through the PrivateMsgDBUtil instance. Only sending a magic action goes out, through
 * MCLibStatusServiceImpl. Received messages enter through addReceivedPrivateMsgs, which stores
 * them unread and updates each sender's recent chat entry; reading the unread ones later marks
 * them read. Most methods use the context given to the constructor, while sendMagicAction and the
 * two unread counters use the context passed to them.
 */
package com.brasanix.android.service.impl;

import android.content.Context;

import com.brasanix.android.constants.MCLibBrasaNixApiConstant;
import com.brasanix.android.constants.MCLibMsgConstant;
import com.brasanix.android.db.PrivateMsgDBUtil;
import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.model.MCLibUserStatus;
import com.brasanix.android.service.MCLibRecentChatUserService;
import com.brasanix.android.service.MCLibUserPrivateMsgService;

import java.util.List;

/**
 * Private messages and magic actions are kept on the phone once received or sent; only sending
 * goes to the server.
 */
public class MCLibUserPrivateMsgServiceImpl implements MCLibUserPrivateMsgService, MCLibMsgConstant {

    /**
     * Kept for the life of this service and handed to PrivateMsgDBUtil.getInstance on every call.
     */
    private Context context;

    public MCLibUserPrivateMsgServiceImpl(Context context) {
        this.context = context;
    }

    /**
     * Stores a message this user sent to targetUid, already read.
     */
    public boolean addRepliedPrivateMsg(int userId, int targetUid, MCLibUserStatus userStatus) {
        return PrivateMsgDBUtil.getInstance(context).addPrivateMsg(userId, targetUid, userStatus, READ);
    }

    /**
     * fileName is sent as the action's photoPath.
     */
    public String sendMagicAction(Context context, int userId, int targetUserId, String actionId,
            int fileType, String fileName) {
        // The action id is sent as an int, so a non-numeric actionId throws NumberFormatException
        // before anything is sent. A null fileName is sent as an empty string, the content is
        // always empty, and the result of doSendMsg is returned unchanged.
        return new MCLibStatusServiceImpl(context).doSendMsg(userId, "", targetUserId, 9,
                Integer.parseInt(actionId), fileName == null ? "" : fileName, fileType);
    }

    public int getUserUnreadMsgCount(Context context, int userId) {
        // The boolean selects actions: false here counts unread messages, and true in
        // getUserUnreadActionCount counts unread actions.
        return PrivateMsgDBUtil.getInstance(context).getUnreadCount(userId, false);
    }

    public int getUserUnreadActionCount(Context context, int userId) {
        return PrivateMsgDBUtil.getInstance(context).getUnreadCount(userId, true);
    }

    /**
     * The unread messages from targetUserId, oldest first; they are marked read.
     */
    public List<MCLibUserStatus> getUserUnreadPrivateMsg(int userId, int targetUserId) {
        return PrivateMsgDBUtil.getInstance(context).getUnreadPrivateMsgs(userId, targetUserId);
    }

    /**
     * Page 1 holds the newest pageSize messages; each page is oldest first.
     */
    public List<MCLibUserStatus> getUserHistoryPrivateMsg(int userId, int targetUserId, int page,
            int pageSize) {
        return PrivateMsgDBUtil.getInstance(context).getPrivateMsgs(userId, targetUserId, page, pageSize);
    }

    /**
     * Removes the magic actions kept from targetUserId.
     */
    public String removeMagicActions(int userId, String targetUserId) {
        // targetUserId arrives as a string and is parsed here, so a non-numeric value throws
        // NumberFormatException instead of returning RS_FAIL; true limits the removal to actions.
        boolean isSucc = PrivateMsgDBUtil.getInstance(context).removeMsgs(userId,
                Integer.parseInt(targetUserId), true);
        return isSucc ? MCLibBrasaNixApiConstant.RS_SUCC : MCLibBrasaNixApiConstant.RS_FAIL;
    }

    public boolean removeAllMsg(int userId, int targetUserId) {
        // Passes false where removeMagicActions passes true.
        return PrivateMsgDBUtil.getInstance(context).removeMsgs(userId, targetUserId, false);
    }

    public boolean addUserCustomizedQuickMsg(int userId, String replyContent) {
        return PrivateMsgDBUtil.getInstance(context).addQuickMsg(userId, replyContent);
    }

    public boolean removeUserCustomizedQuickMsg(int userId, String replyContent) {
        return PrivateMsgDBUtil.getInstance(context).removeQuickMsg(userId, replyContent);
    }

    public List<String> getAllUserCustomizedQuickMsgs(int userId) {
        return PrivateMsgDBUtil.getInstance(context).getQuickMsgs(userId);
    }

    /**
     * Stores messages sent to userId as unread and counts them on their senders in the recent chat
     * list.
     */
    public String addReceivedPrivateMsgs(int userId, List<MCLibUserStatus> msgList) {
        PrivateMsgDBUtil privateMsgDBUtil = PrivateMsgDBUtil.getInstance(context);
        MCLibRecentChatUserService recentChatUserService = new MCLibRecentChatUserServiceImpl(context);
        boolean isSucc = true;
        for (MCLibUserStatus msg : msgList) {
            // isSucc comes after the call, so every message is still stored after an earlier one
            // has failed; a single failure makes the whole result RS_FAIL. The recent chat entry
            // below is updated even when this add fails.
            isSucc = privateMsgDBUtil.addPrivateMsg(userId, msg.getUid(), msg, NEVER_READ) && isSucc;
            MCLibUserInfo user = recentChatUserService.getRecentChatUser(msg.getUid());
            // A sender not yet in the recent chat list gets a new entry with only the uid set, so
            // its unread count starts from that entry's default.
            if (user == null) {
                user = new MCLibUserInfo();
                user.setUid(msg.getUid());
            }
            // Name and avatar are overwritten with this message's values, so the last message from
            // a sender decides them.
            user.setNickName(msg.getUserName());
            user.setImage(msg.getUserImageUrl());
            // Raised by one per message, building on the count read back through getRecentChatUser
            // for that sender.
            user.setUnreadMsgCount(user.getUnreadMsgCount() + 1);
            // The device clock at storing time, not the message's own time field.
            user.setLastMsgTime(System.currentTimeMillis());
            recentChatUserService.addOrUpdateRecentChatUser(user);
        }
        // An empty msgList stores nothing and gives RS_SUCC.
        return isSucc ? MCLibBrasaNixApiConstant.RS_SUCC : MCLibBrasaNixApiConstant.RS_FAIL;
    }

    public boolean removeMsg(int statusId) {
        return PrivateMsgDBUtil.getInstance(context).removeMsg(statusId);
    }
}
