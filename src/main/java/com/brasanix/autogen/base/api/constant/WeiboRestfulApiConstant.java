/*
 * JSON keys for weibo posts, the post each one quotes, the posting account and its bind id.
 */
package com.brasanix.autogen.base.api.constant;

public interface WeiboRestfulApiConstant {

    public static final String CONTENT = "content";

    public static final String SOURCE = "source";

    public static final String PHOTO_URL = "photoUrl";

    public static final String NAME = "name";

    public static final String ID = "id";

    public static final String WEIBO_NAME = "weiboName";

    public static final String WEIBO_ID = "weiboId";

    public static final String WEIBO_SERVER_TIME = "weiboServerTime";

    public static final String WEIBO_BINDID = "weiboBindId";

    /**
     * A two-character suffix, not a complete key.
     */
    public static final String SOURCE_SUFFIX = "_s";
}
