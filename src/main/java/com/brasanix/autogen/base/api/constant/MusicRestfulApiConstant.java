/*
 * Request parameter name for an audio item.
 */
package com.brasanix.autogen.base.api.constant;

public interface MusicRestfulApiConstant {
    
    public static final String AUDIO_ID = "audioId";
}
