package com.brasanix.lib.android.ui.delegate;

/**
 * 用户操作
 */
public interface MCLibUserActionDelegate {

	/**
	 * 执行用户操作
	 */
	public void doUserAction();
}
