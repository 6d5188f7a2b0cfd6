/*
 * Serializable bean for the state of one app download. Its fields are plain values with getters
 * and setters that apply no checks, so a caller must keep status, sizes and stopReq consistent
 * with one another.
 */
package com.brasanix.android.model;

import java.io.Serializable;

/**
 * @category 应用下载信息model
 */
public class MCLibDownloadProfileModel implements Serializable {

    /**
     * A fixed id lets serialized instances still be read after compatible changes to the class.
     */
    private static final long serialVersionUID = 3391139865984008039L;
    private String clientId;
    private int appId;
    private String appName;
    private String version;
    private String url; // 下载地址
    private int speed;
    /**
     * Held as a long, so it can carry a millisecond timestamp without overflow.
     */
    private long addDownloadTime;
    private int status; // 0 等待 1 下载中 2 完成 3 删除
    /**
     * Both sizes are int, so progress is downloadSize divided by fileSize; for example, 512 of
     * 2048 is one quarter done. Dividing when fileSize is 0 needs a guard in the caller.
     */
    private int fileSize;
    private int downloadSize; // 已下载大小
    private int stopReq; // 1 请求停止
    private int appType;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public long getAddDownloadTime() {
        return addDownloadTime;
    }

    public void setAddDownloadTime(long addDownloadTime) {
        this.addDownloadTime = addDownloadTime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is stored; nothing here limits it to the four codes listed on the field.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getStopReq() {
        return stopReq;
    }

    /**
     * Any int is stored; only 1 carries the meaning noted on the field.
     */
    public void setStopReq(int stopReq) {
        this.stopReq = stopReq;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }
}
