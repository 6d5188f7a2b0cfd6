/*
 * Shared string constants for the REST layer: JSON keys for paged list responses (list, totalNum,
 * baseUrl, page, pageSize), request parameter names, and two groups of code strings, the RT_
 * values and the DO_ values.
 */
package com.brasanix.autogen.base.api.constant;

public interface BaseRestfulApiConstant {

    /**
     * Ends in a slash, so a relative path appended to it should not start with one.
     */
    public static final String REQUEST_DOMAIN_URL = "http://www.sample-platform.example/";

    public static final String LIST = "list";

    public static final String TOTAL_NUM = "totalNum";

    public static final String BASE_URL = "baseUrl";

    public static final String APP_ID = "appId";

    public static final String PAGE = "page";
    
    public static final String PAGE_SIZE = "pageSize";

    public static final String CONTENT_ID = "contentId";

    public static final String MODULE_ID = "moduleId";

    public static final String RS = "rs";

    public static final String RS_REASON = "reason";

    public static final String RS_SUCC = "rs_succ";

    /**
     * The RT_ codes are strings, not ints, so compare them with equals rather than ==.
     */
    public static final String RT_SUCC = "1";

    public static final String RT_CONNECTION_FAIL = "-1";

    public static final String RT_OTHER_ERROR = "-2";

    public static final String RT_JSON_ERROR = "-3";

    public static final String RT_FAIL = "0";

    /**
     * The DO_ codes are eight-digit strings with a leading zero, which would be lost if they were
     * parsed as numbers.
     */
    public static final String DO_SUCCEED = "04020001";

    public static final String DO_FAIL_NODATA = "04020002";

    public static final String DO_FAIL_DUPLICATE = "04020003";

    public static final String DO_FAIL_ILLEGAL = "04020004";

    public static final String DO_FAIL_NOCONNECT = "04020005";
}
