/*
 * Holds process-wide static state shared by the library: the relogin stage, login validity, the
 * heartbeat's app state, the session id and a list of open activities.
 */
package com.brasanix.android.state;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 社区全局状态
 */
public class MCLibAppState {

    /**
     * 服务器返回的应用状态：正常运行
     */
    public static final int APP_RUNNING = 1;

    /**
     * The three values isNeedRelogin moves between: not needed, needed, and in progress.
     */
    public static final int NO_NEED_RELOGIN = 0;
    public static final int NEED_RELOGIN = 1;
    public static final int IS_RELOGINING = 2;

    public static int isNeedRelogin = NO_NEED_RELOGIN;

    /**
     * 登录失败后置为false，登录或注册成功后恢复为true
     */
    public static boolean isValidLogin = true;

    /**
     * 心跳返回的应用状态，未收到心跳前为0
     */
    public static int serverHeartBeatReq;

    public static boolean isActive;

    /**
     * 登录返回的会话id，请求时作为random参数
     */
    public static String sessionId = "";

    /**
     * Duplicates are allowed and remove drops only the first match, so an activity added twice
     * needs two removals.
     */
    private static List<Activity> activityStack = new ArrayList<Activity>();

    public static void addActivityToStack(Activity activity) {
        activityStack.add(activity);
    }

    public static void removeActivityFromStack(Activity activity) {
        activityStack.remove(activity);
    }
}
