/*
 * Two string keys used by list screens, one for the last update time and one for a tag.
 */
package com.brasanix.autogen.base.activity.constant;

public interface BaseListActivtyConstant {
    
    String LAST_ACTION_UPDATE_TIME = "lastActionUpdateTime";
    
    String ACTION_UPDATE_TAG = "actionUpdateTag";

}
