/*
 * Mirrors the music service for video entries. Each page is fetched from the server and parsed by
 * a helper. If nothing is parsed, the result is an empty list or a single model carrying the error
 * code, and the database is not touched. A parsed page is stored in the local database under the
 * module and item id before it is returned. Descriptions are read from the database first and
 * fetched from the server only when missing.
 */
package com.brasanix.autogen.base.service.impl;

import android.content.Context;

import com.brasanix.autogen.base.activity.constant.AutogenConstant;
import com.brasanix.autogen.base.api.VideoRestfulApiRequester;
import com.brasanix.autogen.base.db.VideoInfoDBUtil;
import com.brasanix.autogen.base.model.VideoInfoModel;
import com.brasanix.autogen.base.service.VideoService;
import com.brasanix.autogen.base.service.impl.helper.AutogenBaseJsonHelper;
import com.brasanix.autogen.base.service.impl.helper.VideoServiceImplHelper;

import java.util.ArrayList;

public class VideoServiceImpl implements VideoService, AutogenConstant {

    private Context ctx;

    public VideoServiceImpl(Context ctx) {
        this.ctx = ctx;
    }

    public ArrayList<VideoInfoModel> getIntentVideoInfoList(long moduleId, long itemId, int page, int pageSize) {
        ArrayList<VideoInfoModel> list = new ArrayList<VideoInfoModel>();

        VideoInfoDBUtil videoInfoDBUtil = VideoInfoDBUtil.getInstance(ctx);
        // Only moduleId goes into the request; itemId serves only to key the stored rows.
        String videoJsonData = VideoRestfulApiRequester.getVideoList(ctx, moduleId, page, pageSize);
        ArrayList<VideoInfoModel> videoList = VideoServiceImplHelper.convertVideoInfo(videoJsonData);

        if (videoList == null) {

            videoList = new ArrayList<VideoInfoModel>();
            VideoInfoModel videoInfoModel = new VideoInfoModel();
            String error_code = AutogenBaseJsonHelper.formJsonRS(videoJsonData);
            // For example, an unparseable response with code "1" gives an empty list, while code
            // "4" gives one model whose errorCode is "4".
            if (!error_code.equals("1")) {

                videoInfoModel.setErrorCode(error_code);
                videoList.add(videoInfoModel);
            } else {
                videoList = new ArrayList<VideoInfoModel>();
            }
        } else {
            // 当page=1的时候，说明重新加载数据了，那么，此时要将原来的数据全部删除，然后再添加
            if (page == 1) {
                videoInfoDBUtil.deleteVideoInfos(moduleId, itemId);
            }
            // Written on the calling thread before the list is returned; for pages after the
            // first, existing rows are kept and passed through addOrUpdate.
            addOrUpdateVideoInfoList(moduleId, itemId, videoList);

        }
        list = videoList;
        return list;
    }

    public ArrayList<VideoInfoModel> getDataBaseVideoInfoList(long moduleId, long itemId) {

        ArrayList<VideoInfoModel> list = new ArrayList<VideoInfoModel>();
        VideoInfoDBUtil videoInfoDBUtil = VideoInfoDBUtil.getInstance(ctx);
        // Returns what is cached locally for this module and item; no request is made.
        list = videoInfoDBUtil.getVideoList(moduleId, itemId);
        return list;
    }

    private void addOrUpdateVideoInfoList(long moduleId, long itemId, ArrayList<VideoInfoModel> videoList) {
        VideoInfoDBUtil videoInfoDBUtil = VideoInfoDBUtil.getInstance(ctx);
        videoInfoDBUtil.addOrUpdateVideoInfoList(moduleId, itemId, videoList);

    }

    @Override
    public String getVideoDescription(long videoId) {
        VideoInfoDBUtil videoInfoDBUtil = VideoInfoDBUtil.getInstance(ctx);
        String videoDescription = videoInfoDBUtil.getVideoDescription(videoId);
        // Null and empty both count as missing. The fetched description is saved back, so a later
        // call for the same id reads it from the database unless it came back empty.
        if (videoDescription == null || videoDescription.equals("")) {
            String videoDescriptionjson = VideoRestfulApiRequester.getVideoDescription(ctx, videoId);
            videoDescription = VideoServiceImplHelper.getVideoDescription(videoDescriptionjson);
            videoInfoDBUtil.updateVideoDescription(videoId, videoDescription);
        }
        return videoDescription;
    }
}
