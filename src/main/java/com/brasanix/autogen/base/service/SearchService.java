package com.brasanix.autogen.base.service;

import com.brasanix.autogen.base.model.SearchInfoModel;

import java.util.ArrayList;

/**
 * Declares a paged search returning SearchInfoModel entries for a module id and query text.
 */
public interface SearchService {

    public ArrayList<SearchInfoModel> getSearchInfoList(int moduleId, String searchContent,
            int page, int pageSize);

}
