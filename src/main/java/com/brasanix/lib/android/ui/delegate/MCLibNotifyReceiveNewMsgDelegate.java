/*
 * Callback run by the chat room receiver for each broadcast it gets.
 */
package com.brasanix.lib.android.ui.delegate;

public interface MCLibNotifyReceiveNewMsgDelegate {
	
	/**
	 * 当接收到新消息时 
	 */
	public void onReceiveNewMsg();
	
}
