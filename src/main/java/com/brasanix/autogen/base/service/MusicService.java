package com.brasanix.autogen.base.service;

import com.brasanix.autogen.base.model.MusicInfoModel;

import java.util.ArrayList;

/**
 * Declares a filtered, ordered fetch of MusicInfoModel lists, a stored list for the same ids, and
 * a description lookup by music id.
 */
public interface MusicService {

    public ArrayList<MusicInfoModel> getIntentMusicInfoList(long moduleId, long musicBindId, int filterId, int orderType);
    
    public ArrayList<MusicInfoModel> getDataBaseMusicInfoList(long moduleId, long musicBindId);

    public String getMusicDescription(long musicId);

}
