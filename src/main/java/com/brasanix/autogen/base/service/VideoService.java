package com.brasanix.autogen.base.service;

import com.brasanix.autogen.base.model.VideoInfoModel;

import java.util.ArrayList;

/**
 * Declares a paged fetch of VideoInfoModel lists, a stored list for the same ids, and a
 * description lookup by video id.
 */
public interface VideoService {

    public ArrayList<VideoInfoModel> getIntentVideoInfoList(long moduleId, long videoBandId, int page, int pageSize);
    
    public ArrayList<VideoInfoModel> getDataBaseVideoInfoList(long moduleId, long videoBandId);

    public String getVideoDescription(long videoId);

}
