/*
 * Intent extra keys for info screens; MODULE_TITLE and SHARE_CONTENT have the same values as
 * NavigatorConstant.MODULE_TITLE and ShareInfoConstant.SHARE_CONTENT.
 */
package com.brasanix.autogen.base.activity.constant;

public interface BaseInfoActivtyConstant {
    
    String MODULE_TITLE = "moduleTitle";
    
    String SHARE_CONTENT = "shareContent";
    
    String NEW_PLUG = "newPulg";
    
    String FULLSCREEN = "fullScreen";
    
    String RESOLUTION_ORIGINAL = "original";
    
}
