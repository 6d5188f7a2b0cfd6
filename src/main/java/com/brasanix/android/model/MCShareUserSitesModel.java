/*
 * Cache entry holding one user's site lists as raw JSON text, together with the userId and the lan
 * and cty strings stored beside them. Nothing here parses or checks the JSON, so readers of
 * siteListJson and bindSiteListJson must decode it themselves.
 */
package com.brasanix.android.model;

import java.io.Serializable;

/**
 * @category 用户站点缓存model
 */
public class MCShareUserSitesModel implements Serializable {

    private static final long serialVersionUID = 1940701020952875576L;
    private int userId;
    private String lan;
    private String cty;
    /**
     * Both JSON strings are kept as given and are null until set.
     */
    private String siteListJson; // 全部站点JSON
    private String bindSiteListJson; // 已绑定站点JSON

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getLan() {
        return lan;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    public String getCty() {
        return cty;
    }

    public void setCty(String cty) {
        this.cty = cty;
    }

    public String getSiteListJson() {
        return siteListJson;
    }

    public void setSiteListJson(String siteListJson) {
        this.siteListJson = siteListJson;
    }

    public String getBindSiteListJson() {
        return bindSiteListJson;
    }

    public void setBindSiteListJson(String bindSiteListJson) {
        this.bindSiteListJson = bindSiteListJson;
    }
}
