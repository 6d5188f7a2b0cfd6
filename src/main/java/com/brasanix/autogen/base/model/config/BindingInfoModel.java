/*
 * Serializable holder for one name string and one URL string; ModuleModel keeps a list of these
 * beside its module attributes.
 */
package com.brasanix.autogen.base.model.config;

import java.io.Serializable;

public class BindingInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String snsName;
    private String snsURL;
    public String getSnsName() {
        return snsName;
    }
    public void setSnsName(String snsName) {
        this.snsName = snsName;
    }
    public String getSnsURL() {
        return snsURL;
    }
    public void setSnsURL(String snsURL) {
        this.snsURL = snsURL;
    }

}
