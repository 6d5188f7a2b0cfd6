/*
 * Value holder for one site that a user can sync shares to: its id, owner, display name and image,
 * an sms url, whether the user has bound it and the page used for binding. Plain getters and
 * setters, with no checks on the values.
 */
package com.brasanix.android.model;

import java.io.Serializable;

/**
 * @category 分享同步站点model
 */
public class MCShareSyncSiteModel implements Serializable {

    private static final long serialVersionUID = -2845209669432739262L;
    /**
     * A negative id therefore marks a list entry rather than a real site, so code that looks sites
     * up by id must skip it.
     */
    private int siteId; // 站点id, -100 为添加站点
    private int userId;
    private String siteName;
    private String siteImage;
    private String smsUrl;
    /**
     * Defaults to false, so a model built without binding data reads as unbound.
     */
    private boolean isBind; // 是否已绑定
    private String bindUrl; // 绑定页面地址

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteImage() {
        return siteImage;
    }

    public void setSiteImage(String siteImage) {
        this.siteImage = siteImage;
    }

    public String getSmsUrl() {
        return smsUrl;
    }

    public void setSmsUrl(String smsUrl) {
        this.smsUrl = smsUrl;
    }

    /**
     * The field and its getter share the name isBind, so bean-style mapping sees the property as
     * bind.
     */
    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean isBind) {
        this.isBind = isBind;
    }

    public String getBindUrl() {
        return bindUrl;
    }

    public void setBindUrl(String bindUrl) {
        this.bindUrl = bindUrl;
    }
}
