/*
 * Distinct integer codes from 1 to 8 for the actions of the friend menu.
 */
package com.brasanix.lib.android.constants;

public interface MCLibFriendsActionTypes {

    int FRIEND_MENU_FOCUS = 1;

    int FRIEND_MENU_TALK_TO = 2;

    int FRIEND_MENU_PRIVATE_TALK = 3;

    int FRIEND_MENU_ACTION = 4;

    int FRIEND_MENU_USER_HOME = 5;

    int FRIEND_MENU_CANCEL = 6;

    int FRIEND_MENU_MAGIC_ACTION = 7;
    
    int FRIEND_MENU_CHAT_HISTORY = 8;
}
