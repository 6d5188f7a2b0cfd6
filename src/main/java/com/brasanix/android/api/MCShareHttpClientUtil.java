package com.brasanix.android.api;

/**
 * @category 分享模块的HTTP请求工具，同 HttpClientUtil
 */
public class MCShareHttpClientUtil extends HttpClientUtil {
}
