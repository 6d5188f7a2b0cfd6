/*
 * Retrieves a paged list of information items for a module and RSS source, and the detail of a
 * single item. Both post through the base doPostRequest, so contentId is appended to each request.
 */
package com.brasanix.autogen.base.api;

import android.content.Context;

import com.brasanix.autogen.base.api.constant.InfoCenterRestfulApiConstant;

import java.util.HashMap;

/**
 * 访问互助资讯API数据
 *
 */
public class InfoCenterRestfulApiRequester extends BaseRestfulApiRequester implements InfoCenterRestfulApiConstant {

    private static final String REQUEST_INFO_CENTER_MODELS_URL = "http://www.appplatform.example/content/inforList";

    private static final String REQUEST_INFO_CENTER_DETAIL_URL = "http://www.appplatform.example/content/inforIntro";

    /**
     * The moduled argument is sent under the key moduleId. page and pageSize pass through without
     * bounds checks.
     */
    public static String getInfoCenterModels(long moduled,long rssId,int page,int pageSize ,Context context){
        String urlString = REQUEST_INFO_CENTER_MODELS_URL;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("moduleId", moduled + "");
        params.put("rssId", rssId+"");
        params.put("pageSize", pageSize + "");
        params.put("page", page + "");
        return doPostRequest(urlString,params,context);
    }

    /**
     * 获取互助资讯详情
     * @param inforId
     */
    public static String getInfoCenterDetail(Long inforId,Context context){
        String urlString = REQUEST_INFO_CENTER_DETAIL_URL;
        HashMap<String, String> params = new HashMap<String, String>();
        // inforId is a boxed Long, so a null argument is concatenated into the text "null" rather
        // than throwing.
        params.put("inforId", inforId+"");
        return doPostRequest(urlString,params,context);
    }

}
