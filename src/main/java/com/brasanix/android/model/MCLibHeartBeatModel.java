/*
 * Heartbeat result model that carries the polling interval, two lists of user status entries for
 * messages and actions, a list of system messages, a requested app state number and flags for new
 * replies and updates. All fields are set and read through plain accessors. The list fields stay
 * null until a setter is called, so readers should check for null before iterating.
 */
package com.brasanix.android.model;

import java.util.List;

/**
 * @category 心跳会话状态model
 */
public class MCLibHeartBeatModel extends MCLibBaseModel {

    private static final long serialVersionUID = -2628851373838019165L;
    private int interval; // 请求心跳的时间间隔
    /**
     * Holds entries of the same type as the action list, and the two lists are told apart only by
     * which setter fills them.
     */
    private List<MCLibUserStatus> msgList;
    private List<MCLibUserStatus> actionList;
    private int requestAppState;
    private List<MCLibSysMsgModel> sysMsgList;
    private boolean hasReply;
    private boolean hasUpdates;

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public List<MCLibUserStatus> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<MCLibUserStatus> msgList) {
        this.msgList = msgList;
    }

    public List<MCLibUserStatus> getActionList() {
        return actionList;
    }

    public void setActionList(List<MCLibUserStatus> actionList) {
        this.actionList = actionList;
    }

    public int getRequestAppState() {
        return requestAppState;
    }

    public void setRequestAppState(int requestAppState) {
        this.requestAppState = requestAppState;
    }

    public boolean isHasReply() {
        return hasReply;
    }

    public void setHasReply(boolean hasReply) {
        this.hasReply = hasReply;
    }

    public boolean isHasUpdates() {
        return hasUpdates;
    }

    public void setHasUpdates(boolean hasUpdates) {
        this.hasUpdates = hasUpdates;
    }

    public List<MCLibSysMsgModel> getSysMsgList() {
        return sysMsgList;
    }

    public void setSysMsgList(List<MCLibSysMsgModel> sysMsgList) {
        this.sysMsgList = sysMsgList;
    }

}
