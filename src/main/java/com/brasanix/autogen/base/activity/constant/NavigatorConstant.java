/*
 * Navigation intent extra keys and the numeric module type ids carried under TYPE_ID.
 * NavigatorAdapter reads GO_OUT to choose between starting an activity and embedding it, and reads
 * TYPE_ID when deciding on bitmap recycling.
 */
package com.brasanix.autogen.base.activity.constant;

public interface NavigatorConstant {
    
    String BACK = "back";
    
    String ID = "modulesId";
    
    String TYPE_ID = "typeId";
    
    String GO_OUT = "goOut";
    
    String MODULE_TITLE = "moduleTitle";
    
    String ITEM_ID = "itemId";
    
    int HOME_PAGE = 1;
    
    int FAN_WALL = 2;
    
    int ABOUT = 3;
    
    int WEIBO = 4;
    
    int INFO_CENTER = 5;
    
    /**
     * MY_GALLERY and PUBLIC_GALLERY are the only type ids for which NavigatorAdapter skips
     * recycling gallery bitmaps.
     */
    int MY_GALLERY=6;
    
    int PUBLIC_GALLERY=7;
    
    int SEARCH=8;
    
    int VIDEO = 9;
    
    int MUSIC = 10;
    
    int BULLETIN=11;
    
    int FAVORITE=12;
    
    int SHARE = 13;
    
    int FRIEND=14;
    
    int COMMUNITY=15;
    
    int IM=16;
    
    int FOLLOW=17;
    
    int BLOG=18;
}
