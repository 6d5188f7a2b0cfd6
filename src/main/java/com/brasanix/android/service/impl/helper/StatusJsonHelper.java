/*
 * Parses the server's JSON replies for statuses, private messages, hall boards and heartbeats into
 * model objects. Every public method builds a JSONObject from the reply string and swallows
 * JSONException, returning an empty list or null in its place. The private formUserStatus maps one
 * status object, including its nested reply, and the private list overload applies it to each
 * array element. Heartbeats reuse that overload for their message and action lists, so those carry
 * the same fields as ordinary statuses.
 */
package com.brasanix.android.service.impl.helper;

import com.brasanix.android.model.MCLibHallBoardModel;
import com.brasanix.android.model.MCLibHeartBeatModel;
import com.brasanix.android.model.MCLibSysMsgModel;
import com.brasanix.android.model.MCLibUserStatus;
import com.brasanix.android.state.MCLibAppState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class is status, private message and heartbeat json helper
 * 
 */
public class StatusJsonHelper extends BaseJsonHelper {

    /**
     * Reads "list"; the first status carries totalNum. Empty on failure, never null.
     */
    public static List<MCLibUserStatus> formUserStatusList(String jsonStr, int page) {
        // Returned as is when the reply does not parse, so the caller gets an empty list.
        List<MCLibUserStatus> list = new ArrayList<MCLibUserStatus>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            // A missing "list" gives an empty list, because the private overload accepts a null
            // array.
            list = formUserStatusList(json.optJSONArray("list"));
            for (MCLibUserStatus status : list) {
                status.setCurrentPage(page);
            }
            if (!list.isEmpty()) {
                // Only the first element carries the total, so callers read it from index 0; an
                // empty list has nothing to set it on.
                list.get(0).setTotalNum(json.optInt("totalNum"));
            }
        } catch (JSONException e) {

        }
        return list;
    }

    /**
     * Null when the reply cannot be parsed or rs is not 1.
     */
    public static MCLibUserStatus formUserStatus(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // optInt gives 0 for a missing rs, so a reply without it counts as a failure.
            if (json.optInt("rs") == 1) {
                return formUserStatus(json);
            }
        } catch (JSONException e) {

        }
        return null;
    }

    public static List<MCLibHallBoardModel> formHallBoardList(String jsonStr) {
        List<MCLibHallBoardModel> list = new ArrayList<MCLibHallBoardModel>();
        try {
            JSONArray jsonList = new JSONObject(jsonStr).optJSONArray("list");
            // A missing "list" ends the loop at once; if an element is not an object,
            // getJSONObject throws and the boards read before it are returned.
            for (int i = 0; jsonList != null && i < jsonList.length(); i++) {
                JSONObject jsonObj = jsonList.getJSONObject(i);
                MCLibHallBoardModel model = new MCLibHallBoardModel();
                // Short keys: "bi" gives the board id, "bn" its name, and "d" equal to 1 marks the
                // default board; any other value of d, or none, is not default.
                model.setBoardId(jsonObj.optInt("bi"));
                model.setBoardName(jsonObj.optString("bn"));
                model.setDefault(jsonObj.optInt("d") == 1);
                list.add(model);
            }
        } catch (JSONException e) {

        }
        return list;
    }

    /**
     * Null when the reply cannot be parsed, so the caller can tell a failed beat from an empty
     * one. A missing "rs" counts as running.
     */
    public static MCLibHeartBeatModel formHeartBeatModel(String jsonStr) {
        MCLibHeartBeatModel model = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            // Created only after the string parses; if a later element fails, the model is
            // returned with only the fields set so far, and the lists not yet reached keep the
            // model's defaults.
            model = new MCLibHeartBeatModel();
            model.setRequestAppState(json.optInt("rs", MCLibAppState.APP_RUNNING));
            // A missing interval reads as 0.
            model.setInterval(json.optInt("interval"));
            model.setHasReply(json.optBoolean("isReply"));
            // Messages and actions use the same status mapping; a missing array gives an empty
            // list, not null.
            model.setMsgList(formUserStatusList(json.optJSONArray("msgList")));
            model.setActionList(formUserStatusList(json.optJSONArray("actionList")));
            List<MCLibSysMsgModel> sysMsgList = new ArrayList<MCLibSysMsgModel>();
            JSONArray jsonList = json.optJSONArray("noticeList");
            // Notices get their own model holding only id, type, content and time.
            for (int i = 0; jsonList != null && i < jsonList.length(); i++) {
                JSONObject jsonObj = jsonList.getJSONObject(i);
                MCLibSysMsgModel sysMsg = new MCLibSysMsgModel();
                sysMsg.setId(jsonObj.optLong("id"));
                sysMsg.setType(jsonObj.optInt("type"));
                sysMsg.setContent(jsonObj.optString("content"));
                sysMsg.setTime(jsonObj.optString("time"));
                sysMsgList.add(sysMsg);
            }
            model.setSysMsgList(sysMsgList);
        } catch (JSONException e) {

        }
        return model;
    }

    private static List<MCLibUserStatus> formUserStatusList(JSONArray jsonList) throws JSONException {
        List<MCLibUserStatus> list = new ArrayList<MCLibUserStatus>();
        // A null array gives an empty list; a non-object element throws JSONException up to the
        // public caller, which catches it.
        for (int i = 0; jsonList != null && i < jsonList.length(); i++) {
            list.add(formUserStatus(jsonList.getJSONObject(i)));
        }
        return list;
    }

    /**
     * The "reply*" fields describe the status this one replies to or forwards; they become the
     * reply status when "replyContent" is present.
     */
    private static MCLibUserStatus formUserStatus(JSONObject json) {
        MCLibUserStatus status = new MCLibUserStatus();
        status.setStatusId(json.optLong("id"));
        status.setRootId(json.optLong("rootId"));
        status.setUid(json.optInt("uid"));
        status.setUserName(json.optString("nickName"));
        status.setUserImageUrl(json.optString("icon"));
        status.setToUid(json.optInt("toUserId"));
        status.setToUserName(json.optString("toUserName"));
        status.setCommunicationType(json.optInt("type"));
        status.setTypeName(json.optString("typeName"));
        status.setContent(json.optString("content"));
        status.setTime(json.optString("time"));
        status.setPhotoPath(json.optString("photoPath"));
        status.setImgUrl(json.optString("imgUrl"));
        status.setBoardId(json.optInt("boardId"));
        status.setTopicStatus(json.optInt("topicStatus"));
        status.setReplyNum(json.optInt("replyNum"));
        status.setForwardNum(json.optInt("forwardNum"));
        status.setActionId(json.optInt("actionId"));
        status.setSourceName(json.optString("sourceName"));
        status.setSourceUrl(json.optString("sourceUrl"));
        // A missing "del" reads as false.
        status.setDel(json.optBoolean("del"));
        // has checks for the key itself, so an empty replyContent still builds the reply status,
        // while a status without the key gets none even when other reply fields are present.
        if (json.has("replyContent")) {
            MCLibUserStatus replyStatus = new MCLibUserStatus();
            replyStatus.setUid(json.optInt("replyFromUid"));
            replyStatus.setUserName(json.optString("replyFromName"));
            replyStatus.setToUid(json.optInt("replyToUid"));
            replyStatus.setToUserName(json.optString("replyToName"));
            replyStatus.setCommunicationType(json.optInt("replyCommType"));
            replyStatus.setContent(json.optString("replyContent"));
            replyStatus.setPhotoPath(json.optString("replyPhotoPath"));
            replyStatus.setImgUrl(json.optString("replyImgUrl"));
            status.setReplyStatus(replyStatus);
        }
        return status;
    }
}
