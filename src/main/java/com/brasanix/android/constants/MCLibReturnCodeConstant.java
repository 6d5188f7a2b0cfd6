/*
 * Internal status markers; the requester methods compare replies against CONNECTION_FAIL and
 * substitute an empty JSON object.
 */
package com.brasanix.android.constants;

/**
 * 系统内部交互常量
 */
public interface MCLibReturnCodeConstant {
	public String WARNING_RELOGIN = "warning_relogin";
	public String CONNECTION_FAIL = "connection_fail";
	public String PUBLISH_SUCC = "publish_succ";
	public String PUBLISH_FAIL = "publish_fail";
	public String UPLOAD_IMAGE_FAIL_MSG = "upload_images_fail";
}
