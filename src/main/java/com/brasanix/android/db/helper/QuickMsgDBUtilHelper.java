/*
 * Returns only column 1 of the cursor's current row as the quick reply text.
 */
package com.brasanix.android.db.helper;

import android.database.Cursor;

/**
 * @category 快捷回复cursor到java bean转换工具类
 */
public class QuickMsgDBUtilHelper {

    public static String buildQuickMsgModel(Cursor cursor) {
        return cursor.getString(1);
    }

}
