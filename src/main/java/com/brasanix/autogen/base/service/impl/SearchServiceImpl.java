/*
 * Runs a keyword search on the server for a given search id and page and returns the parsed
 * results, with no local caching. If the helper cannot parse the response, the result is an empty
 * list when the response's error code is "1". Any other code gives a single model holding that
 * code. So an empty result and a one-element error result are both possible when nothing was
 * parsed.
 */
package com.brasanix.autogen.base.service.impl;

import android.content.Context;

import com.brasanix.autogen.base.activity.constant.AutogenConstant;
import com.brasanix.autogen.base.api.SearchRestfulApiRequester;
import com.brasanix.autogen.base.model.SearchInfoModel;
import com.brasanix.autogen.base.service.SearchService;
import com.brasanix.autogen.base.service.impl.helper.AutogenBaseJsonHelper;
import com.brasanix.autogen.base.service.impl.helper.SearchServiceImplHelper;

import java.util.ArrayList;

public class SearchServiceImpl implements SearchService, AutogenConstant {

    private Context ctx;

    public SearchServiceImpl(Context ctx) {
        this.ctx = ctx;
    }

    public ArrayList<SearchInfoModel> getSearchInfoList(int searchId, String keyword, int page, int pageSize) {
        ArrayList<SearchInfoModel> list = new ArrayList<SearchInfoModel>();
        // Keyword, page and pageSize are passed to the requester unchanged, and the response is
        // parsed once with no retry.
        String searchInfoJson = SearchRestfulApiRequester.getSearchInfoList(ctx, searchId, keyword, page, pageSize);
        ArrayList<SearchInfoModel> searchInfoList = SearchServiceImplHelper.getSearchInfoList(searchInfoJson);

        if (searchInfoList == null) {

            searchInfoList = new ArrayList<SearchInfoModel>();
            SearchInfoModel searchInfoModel = new SearchInfoModel();
            // The error code is read from the same raw string that failed to parse; for example a
            // code of "2" becomes the errorCode of the only element returned.
            String error_code = AutogenBaseJsonHelper.formJsonRS(searchInfoJson);
            if (!error_code.equals("1")) {

                searchInfoModel.setErrorCode(error_code);
                searchInfoList.add(searchInfoModel);
            } else {
                searchInfoList = new ArrayList<SearchInfoModel>();
            }
        }
        list = searchInfoList;
        return list;
    }

}
