package com.brasanix.android.constants;

/**
 * 
 * 消息常量类
 * 
 */
public interface MCLibMsgConstant {
	/**
	 * 已读
	 */
	public int READ = 0;
	
	/**
	 * 未读
	 */
	public int NEVER_READ = 1;
}
