/*
 * Forwards every broadcast it receives straight to the delegate's onReceiveNewMsg, ignoring the
 * intent's contents.
 */
package com.brasanix.lib.android.ui.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brasanix.lib.android.ui.delegate.MCLibNotifyReceiveNewMsgDelegate;

public class MCLibNotifyChatRoomReceiveNewMsgReceiver extends BroadcastReceiver {
	
	private MCLibNotifyReceiveNewMsgDelegate delegate;
	public MCLibNotifyChatRoomReceiveNewMsgReceiver(MCLibNotifyReceiveNewMsgDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// No extras or action are checked; any delivered broadcast counts as a new message.
		delegate.onReceiveNewMsg();
	}
}
