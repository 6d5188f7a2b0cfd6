/*
 * Lists pictures for a module and album by page and fetches one picture by id. Both requests go
 * through the base doPostRequest, so contentId is added to each.
 */
package com.brasanix.autogen.base.api;

import android.content.Context;

import com.brasanix.autogen.base.api.constant.BaseRestfulApiConstant;
import com.brasanix.autogen.base.api.constant.MyGalleryRestfulApiConstants;

import java.util.HashMap;

public class MyGalleryRestfulApiRequester extends BaseRestfulApiRequester implements MyGalleryRestfulApiConstants, BaseRestfulApiConstant {
    /**
     * moduled and albumId are strings put as given, so null values go into the map unchanged. page
     * and pageSize are converted to decimal text.
     */
    public static String getGalleryModels(Context context, String moduled, String albumId,int page,int pageSize) {
        HashMap<String, String> params = new HashMap<String, String>();
        String urlString = "http://www.appplatform.example/content/pictuList";
        params.put("moduleId", moduled);
        params.put("albumId", albumId);
        params.put("pageSize",pageSize+"");
        params.put("page", page + "");
        return doPostRequest(urlString,params,context);
    }

    /**
     * 用ID获取相关信息
     *
     * @param pictuId 分享图片ID
     */
    public static String getGalleryModelById(Context context, Long pictuId) {
        HashMap<String, String> params = new HashMap<String, String>();
        String urlString = "http://www.appplatform.example/content/pictuIntro";
        // A null pictuId becomes the text "null", since a boxed Long concatenated with "" does not
        // throw.
        params.put("pictuId", pictuId+"");
        return doPostRequest(urlString,params,context);
    }
}
