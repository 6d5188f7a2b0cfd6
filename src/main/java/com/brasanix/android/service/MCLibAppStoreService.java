/*
 * Declares a single lookup that returns an app-store model for a user id and an app id.
 */
package com.brasanix.android.service;

import com.brasanix.android.model.MCLibAppStoreAppModel;

public interface MCLibAppStoreService {

    public MCLibAppStoreAppModel getAppInfo(int targetUserId,int appId);
   }
