/*
 * Shared constants: a default page size of 25 and result strings. Most are key-like strings, but
 * RS_FAIL holds a ready-to-show English message.
 */
package com.brasanix.autogen.base.activity.constant;

public interface AutogenConstant {

    public static final int DEFAULT_PAGE_SIZE = 25;

    public static final String RS_SUCC = "rs_succ";

    public static final String RS_FAIL = "Connection fail, pls try again.";
    
    public static final String CONNECTION_FAIL = "connection_fail";
    
    public static final String PUBLISH_SUCC = "publish_succ";
    
    public static final String PUBLISH_FAIL = "publish_fail";

    public static final String UPLOAD_IMAGE_FAIL_MSG = "upload_images_fail";
    
}
