/*
 * Reads the size of the default display through a given window manager, so no activity is needed.
 * Each call builds new metrics, so the values follow the current orientation.
 */
package com.brasanix.autogen.util;

import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {

    /**
     * The width in pixels of the display the window manager draws on; the panels are sized from
     * it.
     */
    public static int getTargetScreenWidth(WindowManager windowManager) {
        return getDisplayMetrics(windowManager).widthPixels;
    }

    public static int getTargetScreenHeight(WindowManager windowManager) {
        return getDisplayMetrics(windowManager).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(WindowManager windowManager) {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
