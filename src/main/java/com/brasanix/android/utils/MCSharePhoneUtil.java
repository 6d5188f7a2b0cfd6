package com.brasanix.android.utils;

/**
 * @category 分享模块的手机信息工具，同 PhoneUtil
 */
public class MCSharePhoneUtil extends PhoneUtil {
}
