/*
 * Runs a keyword search within the scope given by searchId and returns one page of results as the
 * raw response string. It posts through the base doPostRequest, so contentId is added.
 */
package com.brasanix.autogen.base.api;

import android.content.Context;

import com.brasanix.autogen.base.api.constant.SearchRestfulApiConstant;

import java.net.URLDecoder;
import java.util.HashMap;

public class SearchRestfulApiRequester extends BaseRestfulApiRequester implements SearchRestfulApiConstant {
    public static String getSearchInfoList(Context context,int searchId ,String keyword,int page,int pageSize ) {

        String urlString = "http://www.appplatform.example/search/Search";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("searchId", searchId + "");
        // The keyword is put as given with no encoding here; a null keyword is stored as a null
        // map value.
        params.put("keyword", keyword);
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        return doPostRequest(urlString,params,context);
    }
}
