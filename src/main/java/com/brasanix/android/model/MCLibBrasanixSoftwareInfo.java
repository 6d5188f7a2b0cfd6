/*
 * Software info model with a numeric sid, a numeric type, a name and a download path, each with a
 * plain getter and setter. It also inherits the base model's paging, loading and error fields,
 * which it does not use itself.
 */
package com.brasanix.android.model;

/**
 * @category 软件信息model
 */
public class MCLibBrasanixSoftwareInfo extends MCLibBaseModel {

    /**
     * Fixes the serial version so instances written earlier stay readable while the fields remain
     * compatible.
     */
    private static final long serialVersionUID = 5712524437155272270L;
    private int sid;
    private int softwareType;
    private String softwareName;
    private String softwareDownloadPath;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getSoftwareType() {
        return softwareType;
    }

    public void setSoftwareType(int softwareType) {
        this.softwareType = softwareType;
    }

    public String getSoftwareName() {
        return softwareName;
    }

    public void setSoftwareName(String softwareName) {
        this.softwareName = softwareName;
    }

    public String getSoftwareDownloadPath() {
        return softwareDownloadPath;
    }

    public void setSoftwareDownloadPath(String softwareDownloadPath) {
        this.softwareDownloadPath = softwareDownloadPath;
    }

}
