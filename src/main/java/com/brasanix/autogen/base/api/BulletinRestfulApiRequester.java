/*
 * Fetches one notice by id with a single POST of noticeId, plus the contentId that the base class
 * adds, and returns the raw response string.
 */
package com.brasanix.autogen.base.api;

import android.content.Context;

import com.brasanix.autogen.base.api.constant.BulletinRestfulApiConstant;

import java.util.HashMap;

public class BulletinRestfulApiRequester extends BaseRestfulApiRequester implements BulletinRestfulApiConstant {

    public static String getBulletin(int noticeId, Context context){
        String urlString = "http://www.appplatform.example/content/notice";
        HashMap<String, String> params = new HashMap<String, String>();
        // The int id is sent as decimal text, e.g. 42 becomes "42".
        params.put("noticeId", noticeId + "");
        return doPostRequest(urlString,params,context);
    }

}
