/*
 * Adds or removes a favorite for a user. Both methods build the same ten-field payload: user,
 * module and object ids, module type, appId and contentId from resources, IMEI and user agent from
 * PhoneUtil, the Android release string and a local timestamp. They then post it directly through
 * HttpClientUtil instead of the base doPostRequest, since contentId is already filled in by hand.
 * Only the endpoint differs between them.
 */
package com.brasanix.autogen.base.api;

import android.content.Context;

import com.brasanix.android.api.HttpClientUtil;
import com.brasanix.android.utils.PhoneUtil;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.api.constant.FavoriteRestfulApiConstant;

import java.util.Date;
import java.util.HashMap;

public class FavoriteRestfulApiRequester  extends BaseRestfulApiRequester implements FavoriteRestfulApiConstant{

    public static String addFavorite(Context context,long userId,long moduleId,long objectId,String moduleType){

        String  appId  = context.getResources().getString(R.string.auto_gen_app_id);

        // Same resource that getContentId reads; here it is placed in the map by hand because the
        // base helper is not used.
        String contentId= context.getResources().getString(R.string.auto_gen_content_id);
        String  imei = PhoneUtil.getIMEI(context);
        String ua = PhoneUtil.getUserAgent();
        String  systemVersion = android.os.Build.VERSION.RELEASE;
        // Date.toLocaleString formats using the device's default locale and time zone, so the text
        // sent varies with device settings.
        String time = new Date(System.currentTimeMillis()).toLocaleString();
        String urlString = "http://www.appplatform.example/content/addFavorite";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId",userId+"");
        params.put("imei", imei);
        params.put("ua", ua);
        params.put("systemVersion", systemVersion);
        params.put("appId", appId);
        params.put("contentId", contentId);
        params.put("moduleId", moduleId+"");
        params.put("moduleType",moduleType);
        params.put("objectId", objectId+"");
        params.put("time", time);
        // Returns HttpClientUtil's response string unchanged.
        return HttpClientUtil.doPostRequest(urlString, params, context);

    }

    /**
     * Mirrors addFavorite but targets the delete endpoint; any change to one payload has to be
     * repeated in the other to keep them matching.
     */
    public static String RemoveFavorite(Context context,long userId,long moduleId,long objectId,String moduleType){

        String appId = context.getResources().getString(R.string.auto_gen_app_id);

        String contentId= context.getResources().getString(R.string.auto_gen_content_id);
        String imei = PhoneUtil.getIMEI(context);
        String ua = PhoneUtil.getUserAgent();
        String systemVersion = android.os.Build.VERSION.RELEASE;
        // Same locale-dependent timestamp as in addFavorite.
        String time = new Date(System.currentTimeMillis()).toLocaleString();
        String urlString = "http://www.appplatform.example/content/delFavorite";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId",userId+"");
        params.put("imei", imei);
        params.put("ua", ua);
        params.put("systemVersion", systemVersion);
        params.put("appId", appId);
        params.put("contentId", contentId);
        params.put("moduleId", moduleId+"");
        params.put("moduleType",moduleType);
        params.put("objectId",objectId+"");
        params.put("time", time);
        return HttpClientUtil.doPostRequest(urlString, params, context);
    }

}
