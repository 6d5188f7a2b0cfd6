/*
 * JSON key names for bulletin fields, including the ids of the neighbouring bulletins.
 */
package com.brasanix.autogen.base.api.constant;

public interface BulletinRestfulApiConstant {

    public static final String ID = "id";

    public static final String TITLE = "title";

    public static final String SHARE_URL = "shareUrl";

    public static final String CREATE_TIME = "createTime";

    public static final String CONTENT = "content";

    public static final String NOTICE_ID = "noticeId";

    /**
     * The wire keys are "next" and "previous", not the constant names; match them exactly.
     */
    public static final String NEXT_ID = "next";

    public static final String PREVIOUS_ID = "previous";
}
