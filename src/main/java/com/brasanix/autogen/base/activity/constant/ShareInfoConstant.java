/*
 * String keys for sharing content, a picture, a URL and an SMS URL; SHARE_CONTENT matches
 * BaseInfoActivtyConstant.SHARE_CONTENT.
 */
package com.brasanix.autogen.base.activity.constant;

public class ShareInfoConstant {
    
    public static final String SHARE_CONTENT = "shareContent";

    public static final String SHARE_PIC = "sharePic";
    
    public static final String SHARE_URL = "shareUrl";
    
    public static final String SHARE_SMSURL = "smsUrl";

}
