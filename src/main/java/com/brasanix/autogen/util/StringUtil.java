/*
 * Shortens text for sharing to a fixed maximum length.
 */
package com.brasanix.autogen.util;

public class StringUtil {
    
    public static final int MAX_SHARE_CONTENT_LENGTH = 100;
    
    public static String getShareContent(String content) {
        String str = content;
        // Null, blank or short text is returned unchanged; 150 characters become the first 100
        // plus "...", 103 in all.
        if (content != null && !content.trim().equals("") && content.length() > MAX_SHARE_CONTENT_LENGTH) {
             str = content.substring(0, MAX_SHARE_CONTENT_LENGTH) + "...";
        }
        return str;
    }
}
