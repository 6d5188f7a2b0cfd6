/*
 * Checks that Friends, Community and Chat each raise the login dialog instead of opening their
 * screen while nobody is logged in. After a login, the screen for the last tapped row opens. The
 * other rows then open their screens directly, with no new dialog.
 */
package com.brasanix.autogen.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;

import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.lib.android.ui.activity.MCLibChatSessionListActivity;
import com.brasanix.lib.android.ui.activity.MCLibCommunityBundleActivity;
import com.brasanix.lib.android.ui.activity.MCLibUserBundleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginInterceptorTest {

	@Test
	public void friendsCommunityAndChatAskForALoginThenOpenTheTappedScreen() {
		MultiplePanelActivtyGroup group = Phone.launch();
		Dialog d = null;
		// Every dialog except Chat's is closed through the app icon, so the loop leaves the Chat
		// dialog open and d pointing at it; the login must then open the chat list.
		for (String row : new String[] { "Friends", "Community", "Chat" }) {
			Phone.tap(group, row);
			d = UserSteps.dialog();
			assertEquals("Log in to Autogen or register", Phone.texts(d.getWindow().getDecorView()).get(0));
			// started consumes the activity's queue, so null here means the tap started nothing.
			assertNull(UserSteps.started(group));
			if (!row.equals("Chat")) {
				// the app icon closes the dialog
				d.findViewById(R.id.mcLibAppIcon).performClick();
				Phone.idle();
				assertFalse(d.isShowing());
			}
		}
		UserSteps.type(d, "demo", "123456");
		UserSteps.logIn(d);
		assertFalse(d.isShowing());
		assertEquals(MCLibChatSessionListActivity.class.getName(), UserSteps.started(group));

		Phone.tap(group, "Community");
		assertEquals(MCLibCommunityBundleActivity.class.getName(), UserSteps.started(group));
		Phone.tap(group, "Friends");
		assertEquals(MCLibUserBundleActivity.class.getName(), UserSteps.started(group));
		// The latest dialog is still the same object, so the later taps raised no new dialog.
		assertSame(d, ShadowDialog.getLatestDialog());
	}
}
