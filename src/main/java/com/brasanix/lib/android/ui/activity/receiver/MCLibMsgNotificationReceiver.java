/*
 * Reacts to heartbeat broadcasts by showing or hiding the header message box and choosing which of
 * three notice kinds its icon shows: new messages, new system messages, or a new reply. The kind
 * shown is kept as a string tag on the activity's notification TextView, so it lasts between
 * broadcasts rather than living in the receiver. Each broadcast first moves off a kind that is now
 * empty, has the delegate draw that kind, and stores the next kind in the tag, so several pending
 * kinds take turns on successive broadcasts.
 */
package com.brasanix.lib.android.ui.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.brasanix.android.os.service.MCLibHeartBeatOSService;
import com.brasanix.android.state.MCLibAppState;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.MCLibUIBaseActivity;
import com.brasanix.lib.android.ui.delegate.MCLibMsgNotificationIconDelegate;
import com.brasanix.lib.android.ui.dialog.MCLibRegLoginDialog;

import java.util.HashMap;

/**
 * 接收心跳广播，更新头部消息盒子：
 * 没有新消息、新系统消息和新评论时隐藏；
 * 否则显示，并在几种通知之间轮流切换当前显示的图标。
 **/
public class MCLibMsgNotificationReceiver extends BroadcastReceiver {

	/**
	 * Tag values stored on the notification text view and compared with equals, so any other tag
	 * string matches none of the branches and no icon is updated.
	 */
	public static final String CURRENT_TYPE_MSG = "CURRENT_TYPE_MSG";
	public static final String CURRENT_TYPE_SYS_MSG = "CURRENT_TYPE_SYS_MSG";
	public static final String CURRENT_TYPE_HAS_REPLY = "CURRENT_TYPE_HAS_REPLY";

	/**
	 * Passed unchanged to every delegate call.
	 */
	private Handler mHandler;
	
	private TextView newMsgText;

	private MCLibUIBaseActivity activity;

	private MCLibMsgNotificationIconDelegate delegate;
	
	public static HashMap<String, Boolean> magicActionDownloadStatusMap = new HashMap<String, Boolean>();

	/**
	 * The activity must expose msgNotificationText; the receiver reads it again on each broadcast,
	 * so a view created later is still picked up.
	 */
	public MCLibMsgNotificationReceiver(MCLibUIBaseActivity activity,
			MCLibMsgNotificationIconDelegate delegate, Handler mHandler) {
		this.mHandler = mHandler;
		this.activity = activity;
		this.delegate = delegate;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		
		// While a relogin is flagged, the box is left untouched and only the login dialog is
		// shown.
		if (MCLibAppState.isNeedRelogin == MCLibAppState.NEED_RELOGIN) {
			MCLibRegLoginDialog loginDialog=new MCLibRegLoginDialog(activity, R.style.mc_lib_dialog, true, false, null);
			loginDialog.show();
			return;
		}
		
		newMsgText = activity.msgNotificationText;
		if (newMsgText == null) return;
		String msgActionCurrentType = (String) newMsgText.getTag();
		// A view with no tag yet starts on the messages kind.
		if (msgActionCurrentType == null) {
			newMsgText.setTag(CURRENT_TYPE_MSG);
			msgActionCurrentType = CURRENT_TYPE_MSG;
		}
		Bundle b = intent.getExtras();
		// Without extras nothing else changes, though a tag set just above stays.
		if (b == null) return;
		int newMsgCount = intent.getIntExtra(
				MCLibHeartBeatOSService.NEW_MSG_COUNT, 0);
		boolean isEvaluation = intent.getBooleanExtra(
				MCLibHeartBeatOSService.HAS_NEW_REPLY, false);
		int newPrivateCount = intent.getIntExtra(
				MCLibHeartBeatOSService.NEW_SYS_MSG_COUNT, 0);
		
		// Nothing is pending, so hide the box and reset the tag so the next round starts with
		// messages.
		if (newMsgCount <= 0 && !isEvaluation && newPrivateCount <= 0) {
			newMsgText.setTag(CURRENT_TYPE_MSG);
			delegate.hideMsgNotificationBox(mHandler);
		} else {
			delegate.showMsgNotificationBox(mHandler);
			
			// If the kind in the tag now has nothing, move to one that does; for example, tag MSG
			// with 0 messages and 2 system messages becomes SYS_MSG.
			if (msgActionCurrentType.equals(CURRENT_TYPE_MSG)) {
				if (newMsgCount <= 0 && newPrivateCount > 0) {
					msgActionCurrentType = CURRENT_TYPE_SYS_MSG;
				} else if (newMsgCount <= 0 && isEvaluation) {
					msgActionCurrentType = CURRENT_TYPE_HAS_REPLY;
				}
			} else if (msgActionCurrentType.equals(CURRENT_TYPE_SYS_MSG)) {
				if (newPrivateCount <= 0 && isEvaluation) {
					msgActionCurrentType = CURRENT_TYPE_HAS_REPLY;
				} else if (newPrivateCount <= 0 && newMsgCount > 0) {
					msgActionCurrentType = CURRENT_TYPE_MSG;
				}
			} else if (msgActionCurrentType.equals(CURRENT_TYPE_HAS_REPLY)) {
				if (!isEvaluation && newMsgCount > 0) {
					msgActionCurrentType = CURRENT_TYPE_MSG;
				} else if (!isEvaluation && newPrivateCount > 0) {
					msgActionCurrentType = CURRENT_TYPE_SYS_MSG;
				}
			}

			// Write the kind for the next broadcast: a lone pending kind stays put, otherwise the
			// tag steps on; with all three pending the order is MSG, SYS_MSG, HAS_REPLY, then MSG
			// again.
			if (newMsgCount > 0 && newPrivateCount <= 0 && !isEvaluation) {
				activity.msgNotificationText.setTag(CURRENT_TYPE_MSG);
			} else if (newPrivateCount > 0 && newMsgCount <= 0 && !isEvaluation) {
				activity.msgNotificationText.setTag(CURRENT_TYPE_SYS_MSG);
			} else if (isEvaluation && newMsgCount <= 0 && newPrivateCount <= 0) {
				activity.msgNotificationText.setTag(CURRENT_TYPE_HAS_REPLY);
			} else if (newMsgCount > 0 && newPrivateCount > 0 && isEvaluation) {

				if (msgActionCurrentType.equals(CURRENT_TYPE_MSG)) {
					activity.msgNotificationText.setTag(CURRENT_TYPE_SYS_MSG);
				} else if (msgActionCurrentType.equals(CURRENT_TYPE_SYS_MSG)) {
					activity.msgNotificationText.setTag(CURRENT_TYPE_HAS_REPLY);
				} else if (msgActionCurrentType.equals(CURRENT_TYPE_HAS_REPLY)) {
					activity.msgNotificationText.setTag(CURRENT_TYPE_MSG);
				}

			} else if (newMsgCount > 0 && newPrivateCount > 0 && !isEvaluation) {

				if (msgActionCurrentType.equals(CURRENT_TYPE_MSG)) {
					activity.msgNotificationText.setTag(CURRENT_TYPE_SYS_MSG);
				} else if (msgActionCurrentType.equals(CURRENT_TYPE_SYS_MSG)) {
					activity.msgNotificationText.setTag(CURRENT_TYPE_MSG);
				} else if (msgActionCurrentType.equals(CURRENT_TYPE_HAS_REPLY)) {
					activity.msgNotificationText.setTag(CURRENT_TYPE_MSG);
				}

			} else if (newMsgCount > 0 && newPrivateCount <= 0 && isEvaluation) {

				if (msgActionCurrentType.equals(CURRENT_TYPE_MSG)) {
					activity.msgNotificationText.setTag(CURRENT_TYPE_HAS_REPLY);
				} else if (msgActionCurrentType.equals(CURRENT_TYPE_SYS_MSG)) {
					activity.msgNotificationText.setTag(CURRENT_TYPE_HAS_REPLY);
				} else if (msgActionCurrentType.equals(CURRENT_TYPE_HAS_REPLY)) {
					activity.msgNotificationText.setTag(CURRENT_TYPE_MSG);
				}

			} else if (newMsgCount <= 0 && newPrivateCount > 0 && isEvaluation) {

				if (msgActionCurrentType.equals(CURRENT_TYPE_MSG)) {
					activity.msgNotificationText.setTag(CURRENT_TYPE_SYS_MSG);
				} else if (msgActionCurrentType.equals(CURRENT_TYPE_SYS_MSG)) {
					activity.msgNotificationText.setTag(CURRENT_TYPE_HAS_REPLY);
				} else if (msgActionCurrentType.equals(CURRENT_TYPE_HAS_REPLY)) {
					activity.msgNotificationText.setTag(CURRENT_TYPE_SYS_MSG);
				}

			}

			// The icon shows the adjusted current kind, not the tag just written.
			if (msgActionCurrentType.equals(CURRENT_TYPE_MSG)) {
				delegate.updateCurrentIconMsg(newMsgCount, mHandler);
			} else if (msgActionCurrentType.equals(CURRENT_TYPE_HAS_REPLY)) {
				delegate.updateCurrentIconHasReply(mHandler);
			} else if (msgActionCurrentType.equals(CURRENT_TYPE_SYS_MSG)) {
				delegate.updateCurrentIconSysMsg(newPrivateCount, mHandler);
			}

			// Called on every broadcast where the box is shown, after the icon is updated.
			delegate.headbeatNotificationBox(mHandler);
		}

	}
}
