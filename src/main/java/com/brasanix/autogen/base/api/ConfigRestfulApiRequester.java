/*
 * Fetches the app configuration and the secondary navigation list. getConfigInfo bypasses the base
 * doPostRequest and calls HttpClientUtil directly, so it sends appId and configVersion but no
 * contentId. getSubNav goes through the base class and gets contentId added.
 */
package com.brasanix.autogen.base.api;

import android.content.Context;

import com.brasanix.android.api.HttpClientUtil;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.api.constant.ConfigRestfulApiConstant;

import java.util.HashMap;

/**
 * 请求配置信息的工具类
 *
 */
public class ConfigRestfulApiRequester extends BaseRestfulApiRequester implements ConfigRestfulApiConstant{

    /**
     * 请求配置信息（首次初始化用）
     */
    public static String getConfigInfo(Context context,long clientVersion) {
        String urlString = "http://www.appplatform.example/brasanixACA/searchJsonConfig.do";
        HashMap<String, String> params = new HashMap<String, String>();
        // appId comes from the auto_gen_app_id resource, and the clientVersion argument is sent
        // under the key configVersion.
        String appId = context.getResources().getString(R.string.auto_gen_app_id);
        params.put("appId", appId);
        params.put("configVersion", clientVersion + "");
        return HttpClientUtil.doPostRequest(urlString, params, context);
    }

    /**
     * 请求二级导航数据
     */
    public static String getSubNav(Context context,long versionId) {
        String urlString = "http://www.appplatform.example/content/moduleList";
        HashMap<String, String> params = new HashMap<String, String>();
        // versionId is sent as decimal text, e.g. 7 becomes "7".
        params.put("versionId", versionId+"");
        return doPostRequest(urlString,params,context);
    }
}
