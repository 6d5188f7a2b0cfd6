/*
 * Serializable bean for one app store entry; each field is a private value with a plain getter and
 * setter and no checks, so any value, null included, is kept as given.
 */
package com.brasanix.android.model;

import java.io.Serializable;

/**
 * @category 应用商店应用信息model
 */
public class MCLibAppStoreAppModel implements Serializable {

    /**
     * A fixed id lets serialized instances still be read after compatible changes to the class.
     */
    private static final long serialVersionUID = 703238450089380768L;
    private int appId;
    private String appName;
    private String developerName;
    private String icon;
    private int iconType;
    /**
     * Held as an int count, so the largest value it can hold is Integer.MAX_VALUE.
     */
    private int downloadTimes;
    /**
     * Kept as text, so any version comparison is up to the caller.
     */
    private String version;
    /**
     * Held as text rather than a number; no unit is fixed here.
     */
    private String size;
    private String description;
    /**
     * Stored exactly as set; nothing here checks that it forms a usable path or address.
     */
    private String downloadPath;
    /**
     * Stored as given; nothing here checks it against installed packages.
     */
    private String packageName;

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

    public String getDeveloperName() {
        return developerName;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public int getDownloadTimes() {
        return downloadTimes;
    }

    public void setDownloadTimes(int downloadTimes) {
        this.downloadTimes = downloadTimes;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
