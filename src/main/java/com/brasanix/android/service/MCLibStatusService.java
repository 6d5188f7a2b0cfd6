/*
 * Declares the status and timeline operations. Paged reads of hall, topic, user, friend,
 * followed-user and talk-to-me lists each take a user id with a page and a page size. Writes such
 * as sending, publishing, replying, forwarding and changing mood mostly return a string result.
 * Board lists can be fetched from the network or read locally.
 */
package com.brasanix.android.service;

import com.brasanix.android.model.MCLibHallBoardModel;
import com.brasanix.android.model.MCLibUserStatus;

import java.util.List;

public interface MCLibStatusService {

    /**
     * tab, boardId and the refresh flags are passed alongside the page and page size, with no
     * defaults in this interface.
     */
    public List<MCLibUserStatus> getHallStatus(int uid, int page, int pageSize, int tab, boolean isRefreshTimeline);

    /**
     * Takes a ready status model and reports a boolean, whereas sendMsg, talkToUser,
     * publishUserStatus, forwordStatus, replyToUserStatus and modifyMyMood return strings.
     */
    public boolean putStatusInQueue(int uid,
            MCLibUserStatus mcLibUserStatus);

    /**
     * Board lists come from two sources: this one needs a user id, and the local one takes no
     * arguments.
     */
    public List<MCLibHallBoardModel> getHallBoardModelsByNet(int userId);

    public List<MCLibHallBoardModel> getHallBoardModelsByLocal();

    public List<MCLibUserStatus> getHallTopic(int uid, int page, int pageSize,
            int boardId, boolean isRefreshTimeline);


    public String sendMsg(int userId, String content, int toUserId,
            String filePath, int fileType);
    
    /**
     * publishStatusImage is the only publishing call here that returns a status model instead of a
     * string.
     */
    public MCLibUserStatus publishStatusImage(int uid, String filePath);

    public String talkToUser(int userId, String content, int toUserId);

    public String publishUserStatus(int userId, int statusType, String content,
            int boardId, String imagePath);

    public List<MCLibUserStatus> getUserEvents(int sourceUserId,
            int page, int pageSize, int targetUserId);
    
    
    public List<MCLibUserStatus> getHallEvents(int sourceUserId,int page, int pageSize, boolean isRefresh);
    
    public List<MCLibUserStatus> getFriendEvents(int sourceUserId,int page, int pageSize, boolean isRefresh);

    
    public List<MCLibUserStatus> getTalkToMeStatus(int sourceUserId,int page, int pageSize, boolean isRefresh);

    public List<MCLibUserStatus> getMyStatus(int userId, int page,int pageSize,
            int statusType, boolean isRefreshTimeline,boolean cacheable);

    /**
     * Status ids are long here, in getStatusThread and in replyToUserStatus, but are passed as
     * strings to getStatusThreadAsComment and notifyServerMsgRead.
     */
    public String forwordStatus(int userId, long statusId);

    public List<MCLibUserStatus> getStatusThread(int uid, long statusId,
            int page, int pageSize);
    

    /**
     * A reply names both the status id and a parent id, plus a reply type and a file path.
     */
    public String replyToUserStatus(int userId, String replyContent,
            long status_id, long parent_id, int replyType, String filePath);
    
    public List<MCLibUserStatus> getStatusThreadAsComment(int userId,String statusId,String previewId,int page, int pageSize);
    
    public String notifyServerMsgRead(int userId,String statusId);
    
    
    public String modifyMyMood(int userId, String mood);

    public List<MCLibUserStatus> getFollowedUserStatus(int userId, int page,
            int pageSize, boolean isRefreshTime);




}
