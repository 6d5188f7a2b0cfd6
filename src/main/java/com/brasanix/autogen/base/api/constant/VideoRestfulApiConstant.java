/*
 * Parameter name for a video item.
 */
package com.brasanix.autogen.base.api.constant;

public interface VideoRestfulApiConstant {
    
    /**
     * The wire key differs from the constant name; match the string exactly.
     */
    public static final String VIDEO_ID = "vedioId";
}
