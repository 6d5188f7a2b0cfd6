package com.brasanix.android.utils;

/**
 * @category 分享模块的本地文件工具，同 MCLibIOUtil
 */
public class MCShareSnapshotIOUtil extends MCLibIOUtil {
}
