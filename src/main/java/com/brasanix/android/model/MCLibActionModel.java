/*
 * Serializable holder for one magic action; UserMagicActionDictDBUtil fills and stores every field
 * of it except time.
 */
package com.brasanix.android.model;

import java.io.Serializable;

/**
 * @category 魔法表情model
 */
public class MCLibActionModel implements Serializable {

    /**
     * A fixed id lets serialized instances still be read after compatible changes to the class.
     */
    private static final long serialVersionUID = 994583242847755299L;
    /**
     * UserMagicActionDictDBUtil copies this into and out of the umaId column.
     */
    private int actionId;
    private String content;
    private String icon;
    private String shortName; // 快捷名称
    private String actionPrevImg; // 预览图
    private String baseUrl; // 图片根地址
    /**
     * UserMagicActionDictDBUtil never writes or reads this field, so it stays null on actions
     * loaded from its table.
     */
    private String time; // 最后更新时间

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getActionPrevImg() {
        return actionPrevImg;
    }

    public void setActionPrevImg(String actionPrevImg) {
        this.actionPrevImg = actionPrevImg;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
