/*
 * Every requester in this package sends its POST through doPostRequest. That method adds the app's
 * contentId string resource to the caller's parameter map, hands the URL, map and context to
 * HttpClientUtil, and returns the response string unchanged.
 */
package com.brasanix.autogen.base.api;

import android.content.Context;

import com.brasanix.android.api.HttpClientUtil;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.api.constant.BaseRestfulApiConstant;

import java.util.HashMap;

public abstract class BaseRestfulApiRequester implements BaseRestfulApiConstant {

    /**
     * Reads auto_gen_content_id from resources on every call; nothing is cached.
     */
    public static String getContentId(Context context) {
        String contentId = context.getResources().getString(
                R.string.auto_gen_content_id);
        return contentId;
    }

    /**
     * This changes the caller's map: an existing "contentId" entry is overwritten, and a null map
     * throws before any request is made.
     */
    public static String doPostRequest(String urlString,HashMap<String,String> params,Context context) {
        params.put("contentId", getContentId(context));
        return HttpClientUtil.doPostRequest(urlString, params, context);
    }
}
