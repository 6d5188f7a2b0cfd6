/*
 * JSON keys for info-center items and feeds, plus two int codes for the kind of description.
 */
package com.brasanix.autogen.base.api.constant;

public interface InfoCenterRestfulApiConstant {

    public static final String INFOR = "infor";

    public static final String RSS_ID = "rssId";

    public static final String FROM = "from";

    public static final String TYPE = "type";

    public static final String TAGS = "tags";

    public static final String ID = "id";

    public static final String TITLE = "title";

    /**
     * The key uses an upper-case "URL"; JSON lookups are case-sensitive.
     */
    public static final String IMG_URL = "imgURL";

    public static final String LINK = "link";

    public static final String PUB_DATE = "pubDate";

    public static final String DESCRIPTION = "description";

    public static final String IS_TOP = "isTop";

    public static final String INFOR_ID = "inforId";

    public static final String ICON = "icon";

    /**
     * These two are ints, not key strings, unlike every other constant in this interface.
     */
    public static final int DESC_TEXT = 0;

    public static final int DESC_IMG = 1;
}
