/*
 * Parameter names for favorite requests; extending BaseRestfulApiConstant also makes the shared
 * paging and status constants visible here.
 */
package com.brasanix.autogen.base.api.constant;

public interface FavoriteRestfulApiConstant extends BaseRestfulApiConstant {

    public static final String USER_ID = "userId";

    public static final String OBJECT_ID = "objectId";

    public static final String MODULE_TYPE = "moduleType";

    public static final String IMEI = "imei";

    public static final String UA = "ua";

    public static final String SYSTEM_VERSION = "systemVersion";

    public static final String TIME = "time";
}
