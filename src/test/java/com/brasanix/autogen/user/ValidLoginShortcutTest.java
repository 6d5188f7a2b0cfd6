/*
 * Checks the login dialog's shortcut for a user whose session the heartbeat reports as running. A
 * wrong password, followed by a quick registration that starts the guide, leaves a saved user. A
 * restart logs that user in silently, and one heartbeat run sets the running state. With the
 * community offline, tapping Friends must still pass through the dialog and open the user screen
 * with no error, which only the shortcut can do.
 */
package com.brasanix.autogen.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.brasanix.android.os.service.MCLibHeartBeatOSService;
import com.brasanix.android.state.MCLibAppState;
import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.user.ui.activity.AutoGuideBasicActivity;
import com.brasanix.autogen.user.ui.dialog.AutoRegLoginDialog;
import com.brasanix.lib.android.Community;
import com.brasanix.lib.android.ui.activity.MCLibUserBundleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ValidLoginShortcutTest {

	/**
	 * With the heartbeat running, the dialog lets the saved user through without a new login; one
	 * wrong password earlier must not turn that off for good.
	 */
	@Test
	public void aWrongPasswordOnceDoesNotTurnOffTheSavedUserShortcut() {
		MultiplePanelActivtyGroup group = Phone.launch();
		Phone.tap(group, "Friends");
		Dialog d = UserSteps.dialog();
		UserSteps.type(d, "demo", "654321");
		UserSteps.logIn(d);
		// The failed login leaves an error on the dialog before the registration, which is the
		// condition the shortcut must survive.
		assertEquals("The account or password is wrong", UserSteps.error(d));
		// a quick registration, the guide left at its first step
		d.findViewById(R.id.mcLibAutoRegButton).performClick();
		UserSteps.settle(d);
		// The guide is only started here, never built, so none of its steps are done.
		assertEquals(AutoGuideBasicActivity.class.getName(), UserSteps.started(group));

		// the next start logs the new user in; the heartbeat says the session runs
		group = UserSteps.restart();
		Phone.waitFor("the silent login", new Callable<Boolean>() {
			public Boolean call() {
				return UserSteps.serviceStarted(MCLibHeartBeatOSService.class);
			}
		});
		// The heartbeat service is only recorded as started by the shadow; running it here is what
		// sets serverHeartBeatReq.
		Phone.runService(MCLibHeartBeatOSService.class);
		Phone.waitFor("a heartbeat", new Callable<Boolean>() {
			public Boolean call() {
				return MCLibAppState.serverHeartBeatReq == MCLibAppState.APP_RUNNING;
			}
		});

		// with no way to the login server, only the shortcut gets the saved user through
		Community.offline(true);
		// The finally clears the offline flag on Community even when an assertion fails, so the
		// state does not carry into later tests.
		try {
			Phone.tap(group, "Friends");
			// The dialog is taken directly rather than through UserSteps.dialog, because the
			// shortcut may have closed it already.
			d = ShadowDialog.getLatestDialog();
			assertTrue(d instanceof AutoRegLoginDialog);
			UserSteps.settle(d);
			assertNull(UserSteps.error(d));
			assertFalse(d.isShowing());
			assertEquals(MCLibUserBundleActivity.class.getName(), UserSteps.started(group));
		} finally {
			Community.offline(false);
		}
	}
}
