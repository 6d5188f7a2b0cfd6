/*
 * Each public method fills a parameter map, posts it to one path under API_WEB_SNS_SITE and hands
 * the JSON reply to StatusJsonHelper. List reads go through getStatusList, which adds the user,
 * page and page size and may append a fetch-more marker. Writes go through doRequest, which
 * returns a result code string. Methods that take a local file upload it first through uploadFile
 * and return UPLOAD_IMAGE_FAIL_MSG without posting when the upload fails. Hall boards are stored
 * in HallBoardDBUtil and queued actions in UserCommunicationQueueDBUtil.
 */
package com.brasanix.android.service.impl;

import android.content.Context;

import com.brasanix.android.api.HttpClientUtil;
import com.brasanix.android.constants.MCLibBrasaNixApiConstant;
import com.brasanix.android.constants.MCLibReturnCodeConstant;
import com.brasanix.android.db.HallBoardDBUtil;
import com.brasanix.android.db.UserCommunicationQueueDBUtil;
import com.brasanix.android.model.MCLibHallBoardModel;
import com.brasanix.android.model.MCLibUserStatus;
import com.brasanix.android.service.MCLibStatusService;
import com.brasanix.android.service.impl.helper.StatusJsonHelper;

import java.util.HashMap;
import java.util.List;

/**
 * Timelines are read from the server each time; only the hall boards and the publish queue are
 * kept locally.
 */
public class MCLibStatusServiceImpl implements MCLibStatusService, MCLibBrasaNixApiConstant,
        MCLibReturnCodeConstant {

    /**
     * Used for every HTTP call and to get the database singletons.
     */
    private Context context;

    public MCLibStatusServiceImpl(Context context) {
        this.context = context;
    }

    public List<MCLibUserStatus> getHallStatus(int uid, int page, int pageSize, int tab,
            boolean isRefreshTimeline) {
        HashMap<String, String> hm = new HashMap<String, String>();
        // The hall tab is sent as the board id parameter.
        hm.put(PARAM_BOARD_ID, tab + "");
        return getStatusList("sdk/status/hall.do", uid, page, pageSize, hm);
    }

    /**
     * The sender is the status's own uid; callers pass -1 as uid.
     */
    public boolean putStatusInQueue(int uid, MCLibUserStatus mcLibUserStatus) {
        // The result is whatever the queue table reports for the insert.
        return UserCommunicationQueueDBUtil.getInstance(context).addQueueStatus(mcLibUserStatus);
    }

    /**
     * The boards read are stored for getHallBoardModelsByLocal.
     */
    public List<MCLibHallBoardModel> getHallBoardModelsByNet(int userId) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(USER_ID, userId + "");
        String jsonStr = HttpClientUtil.doPostRequest(API_WEB_SNS_SITE + "sdk/status/boards.do", hm, context);
        List<MCLibHallBoardModel> boards = StatusJsonHelper.formHallBoardList(jsonStr);
        // An empty reply, for example from a failed request, leaves the stored boards alone, so
        // the local copy keeps the last boards read.
        if (!boards.isEmpty()) {
            HallBoardDBUtil.getInstance(context).addOrUpdateHallBoard(boards);
        }
        return boards;
    }

    /**
     * Null when the local table cannot be read.
     */
    public List<MCLibHallBoardModel> getHallBoardModelsByLocal() {
        try {
            return HallBoardDBUtil.getInstance(context).getHallBoardList();
        } catch (Exception e) {
            return null;
        }
    }

    public List<MCLibUserStatus> getHallTopic(int uid, int page, int pageSize, int boardId,
            boolean isRefreshTimeline) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(PARAM_BOARD_ID, boardId + "");
        return getStatusList("sdk/status/topic.do", uid, page, pageSize, hm);
    }

    /**
     * filePath is a local file, uploaded first; null or empty for none.
     */
    public String sendMsg(int userId, String content, int toUserId, String filePath, int fileType) {
        // Gives "" when there is no file, so a plain message is still sent with an empty photo
        // path.
        String photoPath = uploadFile(userId, filePath);
        if (photoPath == null) {
            return UPLOAD_IMAGE_FAIL_MSG;
        }
        // Type 9 with actionId 0 makes this a plain private message.
        return doSendMsg(userId, content, toUserId, 9, 0, photoPath, fileType);
    }

    /**
     * Uploads the image; the result holds its photoPath and imgUrl, or is null on failure.
     */
    public MCLibUserStatus publishStatusImage(int uid, String filePath) {
        // The user id goes in the query string and the file is sent as the upload body.
        String jsonStr = HttpClientUtil.uploadFile(API_WEB_SNS_SITE + "sdk/status/uploadImage.do?userId=" + uid,
                filePath, context);
        return StatusJsonHelper.formUserStatus(jsonStr);
    }

    public String talkToUser(int userId, String content, int toUserId) {
        // Type 10 with an empty photo path and no action.
        return doSendMsg(userId, content, toUserId, 10, 0, "", 0);
    }

    /**
     * imagePath is the photoPath of an image already uploaded with publishStatusImage, or empty.
     */
    public String publishUserStatus(int userId, int statusType, String content, int boardId,
            String imagePath) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(USER_ID, userId + "");
        hm.put(COMMUNICATION_TYPE, statusType + "");
        hm.put(CONTENT, content);
        hm.put(PARAM_BOARD_ID, boardId + "");
        // A null path becomes "", so the parameter is always sent.
        hm.put(PHOTO_PATH, imagePath == null ? "" : imagePath);
        return doRequest("sdk/status/publish.do", hm);
    }

    public List<MCLibUserStatus> getUserEvents(int sourceUserId, int page, int pageSize,
            int targetUserId) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(TARGET_ID, targetUserId + "");
        return getStatusList("sdk/status/userEvents.do", sourceUserId, page, pageSize, hm);
    }

    public List<MCLibUserStatus> getHallEvents(int sourceUserId, int page, int pageSize, boolean isRefresh) {
        return getStatusList("sdk/status/hallEvents.do", sourceUserId, page, pageSize,
                new HashMap<String, String>());
    }

    public List<MCLibUserStatus> getFriendEvents(int sourceUserId, int page, int pageSize, boolean isRefresh) {
        return getStatusList("sdk/status/friendEvents.do", sourceUserId, page, pageSize,
                new HashMap<String, String>());
    }

    public List<MCLibUserStatus> getTalkToMeStatus(int sourceUserId, int page, int pageSize, boolean isRefresh) {
        return getStatusList("sdk/status/atMe.do", sourceUserId, page, pageSize, new HashMap<String, String>());
    }

    /**
     * statusType 0 asks for every type.
     */
    public List<MCLibUserStatus> getMyStatus(int userId, int page, int pageSize, int statusType,
            boolean isRefreshTimeline, boolean cacheable) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(COMMUNICATION_TYPE, statusType + "");
        return getStatusList("sdk/status/mine.do", userId, page, pageSize, hm);
    }

    public String forwordStatus(int userId, long statusId) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(USER_ID, userId + "");
        hm.put(ID, statusId + "");
        return doRequest("sdk/status/forward.do", hm);
    }

    /**
     * The root status first, then its replies.
     */
    public List<MCLibUserStatus> getStatusThread(int uid, long statusId, int page, int pageSize) {
        // false asks the thread path for the root status together with its replies.
        return getThread(uid, statusId + "", false, page, pageSize);
    }

    /**
     * filePath is a local image, uploaded first; null or empty for none.
     */
    public String replyToUserStatus(int userId, String replyContent, long status_id, long parent_id,
            int replyType, String filePath) {
        // A failed upload returns before anything is posted, so no reply goes out without its
        // image.
        String photoPath = uploadFile(userId, filePath);
        if (photoPath == null) {
            return UPLOAD_IMAGE_FAIL_MSG;
        }
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(USER_ID, userId + "");
        hm.put(CONTENT, replyContent);
        // The root and the parent are separate parameters; the publish queue passes the same id
        // for both.
        hm.put(STATUS_ROOT_ID, status_id + "");
        hm.put(ID, parent_id + "");
        hm.put(COMMUNICATION_TYPE, replyType + "");
        hm.put(PHOTO_PATH, photoPath);
        return doRequest("sdk/status/reply.do", hm);
    }

    /**
     * Only the replies of the thread; previewId is not needed by the server.
     */
    public List<MCLibUserStatus> getStatusThreadAsComment(int userId, String statusId, String previewId,
            int page, int pageSize) {
        return getThread(userId, statusId, true, page, pageSize);
    }

    /**
     * Marks the replies to statusId read, so the heartbeat stops reporting them.
     */
    public String notifyServerMsgRead(int userId, String statusId) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(USER_ID, userId + "");
        hm.put(ID, statusId);
        return doRequest("sdk/status/read.do", hm);
    }

    /**
     * On success the mood is also kept as the local user's mood.
     */
    public String modifyMyMood(int userId, String mood) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(USER_ID, userId + "");
        hm.put(MOOD, mood);
        String rs = doRequest("sdk/user/mood.do", hm);
        // The local mood changes only on an exact RS_SUCC, so a failed or refused change leaves it
        // as it was.
        if (rs.equals(RS_SUCC)) {
            new MCLibUserInfoServiceImpl(context).updateShareUserMood(mood);
        }
        return rs;
    }

    public List<MCLibUserStatus> getFollowedUserStatus(int userId, int page, int pageSize,
            boolean isRefreshTime) {
        return getStatusList("sdk/status/friends.do", userId, page, pageSize, new HashMap<String, String>());
    }

    private List<MCLibUserStatus> getThread(int userId, String rootId, boolean isCommentList, int page,
            int pageSize) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(STATUS_ROOT_ID, rootId);
        // The boolean is sent as the text "true" or "false".
        hm.put(IS_COMMENT_LIST, isCommentList + "");
        return getStatusList("sdk/status/thread.do", userId, page, pageSize, hm);
    }

    /**
     * Like the user lists, a last item with fetchMore set marks that more pages exist.
     */
    private List<MCLibUserStatus> getStatusList(String path, int userId, int page, int pageSize,
            HashMap<String, String> hm) {
        // Written into the caller's map, overriding any values already there; every list method
        // passes a fresh map.
        hm.put(USER_ID, userId + "");
        hm.put(PAGE, page + "");
        hm.put(PAGE_SIZE, pageSize + "");
        String jsonStr = HttpClientUtil.doPostRequest(API_WEB_SNS_SITE + path, hm, context);
        List<MCLibUserStatus> list = StatusJsonHelper.formUserStatusList(jsonStr, page);
        if (list.size() > 0) {
            int totalNum = list.get(0).getTotalNum();
            // The total comes from the first item. Example: totalNum 45 and pageSize 20; page 2
            // with 20 items gives 20 + 20 = 40 < 45, so the marker is added; page 3 with 5 items
            // gives 45, not above 45, so it is not. With totalNum 15 the second test fails and one
            // page never gets a marker.
            if (totalNum > (list.size() + ((page - 1) * pageSize)) && totalNum > pageSize) {
                // The marker is an extra item, so the list is one longer than the statuses it
                // holds, and code that counts or shows statuses must leave it out.
                MCLibUserStatus status = new MCLibUserStatus();
                status.setFetchMore(true);
                status.setCurrentPage(page);
                list.add(status);
            }
        }
        return list;
    }

    /**
     * Private message (type 9), talk (10) or magic action (actionId above 0).
     */
    String doSendMsg(int userId, String content, int toUserId, int type, int actionId, String photoPath,
            int fileType) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(USER_ID, userId + "");
        hm.put(TO_USER_ID, toUserId + "");
        hm.put(CONTENT, content);
        hm.put(COMMUNICATION_TYPE, type + "");
        hm.put(ACTION_ID, actionId + "");
        hm.put(PHOTO_PATH, photoPath);
        // The file type key is written out as a literal rather than taken from the constants.
        hm.put("fileType", fileType + "");
        return doRequest("sdk/msg/send.do", hm);
    }

    /**
     * @return the uploaded photoPath, "" without a file, null when the upload fails
     */
    private String uploadFile(int userId, String filePath) {
        // Three outcomes: "" for no file, the server photoPath on success and null on failure,
        // which callers turn into UPLOAD_IMAGE_FAIL_MSG.
        if (filePath == null || filePath.equals("")) {
            return "";
        }
        MCLibUserStatus image = publishStatusImage(userId, filePath);
        return image == null ? null : image.getPhotoPath();
    }

    private String doRequest(String path, HashMap<String, String> hm) {
        String jsonStr = HttpClientUtil.doPostRequest(API_WEB_SNS_SITE + path, hm, context);
        // Callers compare this code with RS_SUCC or RS_PROHIBIT_PUBLISH.
        return StatusJsonHelper.formJsonRS(jsonStr);
    }
}
