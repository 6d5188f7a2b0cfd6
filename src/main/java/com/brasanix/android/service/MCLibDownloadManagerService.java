/*
 * Declares reading a stored download profile by app id and adding or updating one. A flag says
 * whether an existing entry may be replaced.
 */
package com.brasanix.android.service;

import com.brasanix.android.model.MCLibDownloadProfileModel;

public interface MCLibDownloadManagerService {

    public MCLibDownloadProfileModel getDownloadProfileModel(int appId);

    public void addOrUpdateDownloadProfile(
            MCLibDownloadProfileModel downloadProfileModel,
            boolean canReplace);

}
