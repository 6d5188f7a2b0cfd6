/*
 * String keys for Weibo data, plus NULL, the literal text the adapter treats as meaning no photo.
 */
package com.brasanix.autogen.weibo.ui.activity.constant;

public interface WeiboConstant {

    String WEIBO_MODEL = "weiboModel";
    
    String IMG_URL = "imgURL";
    
    String WEIBO_ID = "weiboId";
    
    String NULL = "null";
}
