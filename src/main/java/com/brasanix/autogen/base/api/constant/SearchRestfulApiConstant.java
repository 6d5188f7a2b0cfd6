/*
 * Parameter names for search requests.
 */
package com.brasanix.autogen.base.api.constant;

public interface SearchRestfulApiConstant {

    public static final String KEYWORD = "keyword";

    public static final String SEARCH_ID = "searchId";
}
