/*
 * Loads a paged list of posts for a module and a bound account id, and the detail of one post.
 * Both go through the base doPostRequest, which adds contentId.
 */
package com.brasanix.autogen.base.api;

import android.content.Context;

import com.brasanix.autogen.base.api.constant.WeiboRestfulApiConstant;

import java.util.HashMap;

/**
 * 访问微博数据
 *
 */
public class WeiboRestfulApiRequester extends BaseRestfulApiRequester implements WeiboRestfulApiConstant {

    /**
     * List endpoint, filtered by the binding id sent as weiboBindId.
     */
    private static final String REQUEST_WEIBO_MODELS_URL = "http://www.appplatform.example/content/weiboListByBindIdServlet";

    private static final String REQUEST_WEIBO_DETAIL_URL = "http://www.appplatform.example/content/weiboDetailServlet";

    /**
     * moduled is sent under the key moduleId. page and pageSize become decimal text with no bounds
     * check.
     */
    public static String getWeiboModels(long moduled,long weiboBindId,int page,int pageSize ,Context context){
        String urlString = REQUEST_WEIBO_MODELS_URL;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("moduleId", moduled + "");
        params.put("weiboBindId", weiboBindId+"");
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        return doPostRequest(urlString,params,context);
    }

    public static String getWeiboDetail(String weiboId,Context context){
        String urlString = REQUEST_WEIBO_DETAIL_URL;
        HashMap<String, String> params = new HashMap<String, String>();
        // weiboId is a string put unchanged, so a null id is stored as a null map value.
        params.put("weiboId", weiboId);
        return doPostRequest(urlString, params, context);
    }
}
