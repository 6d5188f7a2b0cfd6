/*
 * Distinct codes for the actions of the publish menu, starting at 101 with no 102, so none of them
 * matches a friend menu code.
 */
package com.brasanix.lib.android.constants;

public interface MCLibPublishesActionTypes {

    int PUBLISH_MENU_REPLY = 101;

    int PUBLISH_MENU_USER_HOME = 103;

    int PUBLISH_MENU_EVENT_USER_HOME = 104;

    int PUBLISH_MENU_EVENT_USER_HOME_RECOMMEND = 105;

    int PUBLISH_MENU_REPLY_LIST = 106;
    
    int PUBLISH_MENU_EVENT_GO_TO_APP = 107;
    
    int PUBLISH_MENU_CANCEL = 108;
}
