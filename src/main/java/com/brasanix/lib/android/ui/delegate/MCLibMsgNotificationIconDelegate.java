/*
 * Callbacks the message notification receiver uses to show, hide and redraw the header message
 * box, each given the receiver's Handler.
 */
package com.brasanix.lib.android.ui.delegate;

import android.os.Handler;

public interface MCLibMsgNotificationIconDelegate {
	
	public void showMsgNotificationBox(Handler mHandler);
	
	public void hideMsgNotificationBox(Handler mHandler);
	
	public void updateCurrentIconMsg(int newMsgCount, Handler mHandler);

	public void updateCurrentIconHasReply(Handler mHandler);

	public void updateCurrentIconSysMsg(int sysMsgCount,Handler mHandler);
	
	public void headbeatNotificationBox(Handler mHandler);
}
