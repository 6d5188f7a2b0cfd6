/*
 * Lists videos for a module by page and fetches one video's detail. The list call uses the base
 * doPostRequest and so carries contentId. The detail call posts straight to HttpClientUtil with
 * only vedioId.
 */
package com.brasanix.autogen.base.api;

import android.content.Context;

import com.brasanix.android.api.HttpClientUtil;
import com.brasanix.autogen.base.api.constant.BaseRestfulApiConstant;
import com.brasanix.autogen.base.api.constant.VideoRestfulApiConstant;

import java.util.HashMap;

/**
 * 访问视频API数据
 *
 */
public class VideoRestfulApiRequester extends BaseRestfulApiRequester implements  VideoRestfulApiConstant, BaseRestfulApiConstant {

    /**
     * 视频列表
     */
    public static String getVideoList(Context context, long moduleId, int page,int pageSize) {
        String urlString = "http://www.appplatform.example/content/vedioList";
        HashMap<String, String> params = new HashMap<String, String>();
        // Numbers become decimal text, e.g. page 1 becomes "1".
        params.put("moduleId", "" + moduleId);
        params.put("pageSize", "" + pageSize);
        params.put("page", "" + page);
        return doPostRequest(urlString,params,context);
    }

    /**
     * 视频详情
     */
    public static String getVideoDescription(Context context, long videoId){
        String urlString = "http://www.appplatform.example/content/vedioIntro";
        HashMap<String, String> params = new HashMap<String, String>();
        // The key is spelled vedioId as written, matching the path; renaming it changes what the
        // server receives.
        params.put("vedioId", "" + videoId);
        return HttpClientUtil.doPostRequest(urlString, params, context);
    }


}
