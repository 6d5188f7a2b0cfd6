/*
 * Declares one call that sends a user's feedback text and returns a string result.
 */
package com.brasanix.android.service;

public interface MCLibCommonService {

    public String sendUserFeedback(int userId, String feedback);
}
