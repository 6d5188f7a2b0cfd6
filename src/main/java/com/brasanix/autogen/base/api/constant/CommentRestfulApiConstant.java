/*
 * JSON keys and request parameter names for comments, covering the comment body, its author, the
 * object it belongs to and extra request fields.
 */
package com.brasanix.autogen.base.api.constant;

public interface CommentRestfulApiConstant {

    /**
     * Same value as BaseRestfulApiConstant.RS; this interface does not extend that one, so it
     * declares the key again.
     */
    public static final String RS = "rs";

    public static final String TIME = "time";

    public static final String COMMENT = "comment";

    public static final String ID = "id";

    public static final String OBJECT_ID = "objectId";

    public static final String CONTENT = "content";

    public static final String USER_ID = "userId";

    public static final String USER_NAME = "userName";

    public static final String TYPE = "type";

    public static final String APP_KEY = "appKey";

    public static final String TOPIC_USER_ID = "topicUserId";

    public static final String RANDOM = "random";

    public static final String ADDR_PATH = "addrPath";
}
