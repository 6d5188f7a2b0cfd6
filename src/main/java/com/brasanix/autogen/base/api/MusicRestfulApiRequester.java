/*
 * Lists audio entries for a module page by page and fetches one entry's description. getMusicList
 * posts through the base doPostRequest and gets contentId. getMusicDescription calls
 * HttpClientUtil directly, so its request carries only audioId.
 */
package com.brasanix.autogen.base.api;

import android.content.Context;

import com.brasanix.android.api.HttpClientUtil;
import com.brasanix.autogen.base.api.constant.BaseRestfulApiConstant;
import com.brasanix.autogen.base.api.constant.MusicRestfulApiConstant;

import java.util.HashMap;

/**
 * 访问音乐API数据
 *
 */
public class MusicRestfulApiRequester  extends BaseRestfulApiRequester implements MusicRestfulApiConstant, BaseRestfulApiConstant {

    public static String getMusicList(Context context, long moduleId,int page,int pageSize) {
        String urlString = "http://www.appplatform.example/content/audioList";
        HashMap<String, String> params = new HashMap<String, String>();
        // Prefixing "" turns the long into decimal text, e.g. moduleId 12 becomes "12".
        params.put("moduleId", "" + moduleId);
        params.put("pageSize", "" + pageSize);
        params.put("page", "" + page);
        return doPostRequest(urlString,params,context);
    }

    public static String getMusicDescription(Context context, long musicId){
        String urlString = "http://www.appplatform.example/content/audioIntro";
        HashMap<String, String> params = new HashMap<String, String>();
        // musicId is sent under the key audioId.
        params.put("audioId", "" + musicId);
        return HttpClientUtil.doPostRequest(urlString, params, context);
    }

}
