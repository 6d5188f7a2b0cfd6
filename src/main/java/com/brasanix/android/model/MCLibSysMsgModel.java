/*
 * Serializable bean for one system notice, holding its id, type code, text and time exactly as
 * set.
 */
package com.brasanix.android.model;

import java.io.Serializable;

/**
 * @category 系统通知model
 */
public class MCLibSysMsgModel implements Serializable {

    private static final long serialVersionUID = 105154635876824203L;
    /**
     * The id is a long while type is an int.
     */
    private long id;
    private int type;
    private String content;
    /**
     * Time is kept as text, and no format is enforced here.
     */
    private String time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
