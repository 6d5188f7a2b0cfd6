/*
 * Checks what the heartbeat service brings to a logged-in screen and how the beat ends. A message
 * user2 sent before login appears as a count of 1 in the message box after one beat, with the
 * community notice shown over it. A second login of demo made elsewhere makes the next beat show
 * the login dialog, and logging in there opens the community screen. Leaving through BACK and the
 * exit dialog stops the heartbeat service, after which the server reports demo offline.
 */
package com.brasanix.lib.android.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brasanix.android.os.service.MCLibHeartBeatOSService;
import com.brasanix.autogen.Phone;
import com.brasanix.lib.android.Community;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.MCLibChatSessionListActivity;
import com.brasanix.lib.android.ui.activity.MCLibCommunityBundleActivity;
import com.brasanix.lib.android.ui.dialog.MCLibRegLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatTest {

	@Test
	public void messagesShowInTheMessageBoxAReloginIsAskedForAndExitStopsTheBeat() {
		Community.post("reg.do", "imei", "phone2");
		Community.post("msg/send.do", "userId", "2", "toUserId", "1", "content", "Hi Demo", "type", "9", "actionId", "0");
		Activity a = Community.logIn("Friends");
		View box = a.findViewById(R.id.mcLibMsgNotificationBox);
		// Before any beat the message box is hidden.
		assertEquals(View.GONE, box.getVisibility());

		// the beat brings user2's message and the community's notice
		Community.beat();
		// One beat shows the box with the unread count and the system notice over the screen.
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals("1", ((TextView) a.findViewById(R.id.mcLibMsgNotificationTextView)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.mcLibSysMsgMaskLayer).getVisibility());
		assertTrue(Phone.texts(a.findViewById(R.id.mcLibSysMsgBox)).contains("Welcome to the community."));
		a.findViewById(R.id.mcLibSysMsgClsBtn).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.mcLibSysMsgMaskLayer).getVisibility());
		// The box starts the chat session list.
		box.performClick();
		assertEquals(MCLibChatSessionListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// demo logs in on another phone: the server asks this one to log in again
		Community.post("login.do", "userName", "demo", "email", "-1", "pwd", "e10adc3949ba59abbe56e057f20f883e");
		// This login from another phone is what makes the next beat ask for a relogin.
		Community.beat();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof MCLibRegLoginDialog && d.isShowing());
		Community.logIn(d);
		// the relogin goes on to the community screen
		Activity community = Community.open(a);
		// The relogin goes on to the community screen.
		assertEquals(MCLibCommunityBundleActivity.class, community.getClass());
		Community.beat();
		// A further beat after the relogin shows no login dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, community.findViewById(R.id.mcLibMsgNotificationBox).getVisibility());
		assertTrue(Community.post("user/info.do", "userId", "1").contains("\"online\":1"));

		// leaving the app stops the beat and tells the server
		Application app = RuntimeEnvironment.getApplication();
		// Earlier service starts are cleared before the exit.
		shadowOf(app).clearStartedServices();
		// BACK shows the navigator, BACK again asks to exit
		while (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)) {
			// Keys go to the main group until an AlertDialog is the latest dialog. The loop has no
			// cap, so a missing exit dialog keeps it running.
			Community.main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			Phone.idle();
		}
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The main controller kept by logIn carries the screen through the rest of its lifecycle.
		Community.main.pause().stop().destroy();
		boolean stopped = false;
		// getNextStoppedService drains the recorded stops one by one, and any stop naming the
		// heartbeat class counts.
		for (android.content.Intent i = shadowOf(app).getNextStoppedService(); i != null; i = shadowOf(app).getNextStoppedService()) {
			stopped |= i.getComponent().getClassName().equals(MCLibHeartBeatOSService.class.getName());
		}
		assertTrue(stopped);
		// The offline state reaches the server only after the exit, so user info is polled until
		// online reads 0.
		Phone.waitFor("the offline beat", new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return Community.post("user/info.do", "userId", "1").contains("\"online\":0");
			}
		});
	}
}
