/*
 * Supplies the message strings for a publish that succeeded, was prohibited or failed.
 */
package com.brasanix.android.service.delegate;

public interface MCLibMsgBundleDelegate {

    public String getPublishSuccMsg();

    public String getPublishProhibitionMsg();

    public String getPublishFailMsg();

}
