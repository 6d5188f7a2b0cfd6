/*
 * Logs in once with the password saved, then starts the main screen twice more through
 * UserSteps.restart. The first restart must log the saved user in without the dialog: the
 * heartbeat service starts, the session id changes and Friends opens directly. The second restart
 * runs with the community offline, so the silent login fails and the user ends up logged out. Chat
 * then brings up the dialog, which refills the saved password for the saved account.
 */
package com.brasanix.autogen.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

import com.brasanix.android.os.service.MCLibHeartBeatOSService;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.android.state.MCLibAppState;
import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.lib.android.Community;
import com.brasanix.lib.android.ui.activity.MCLibChatSessionListActivity;
import com.brasanix.lib.android.ui.activity.MCLibUserBundleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SilentLoginTest {

	@Test
	public void theNextStartLogsTheSavedUserInAndAStartWithoutNetworkLogsThemOut() {
		final Application app = RuntimeEnvironment.getApplication();
		final MCLibUserInfoServiceImpl users = new MCLibUserInfoServiceImpl(app);
		MultiplePanelActivtyGroup group = Phone.launch();
		Phone.tap(group, "Friends");
		Dialog d = UserSteps.dialog();
		UserSteps.type(d, "demo", "123456");
		UserSteps.box(d, R.id.mcLibSavePwdCB).setChecked(true);
		UserSteps.logIn(d);
		assertFalse(d.isShowing());
		// The session id is kept so that a different one after the restart proves a new login
		// rather than a reused session.
		String session = MCLibAppState.sessionId;

		group = UserSteps.restart();
		// The start of the heartbeat service marks the end of the silent login; restart clears the
		// recorded services first, so an earlier start cannot end this wait.
		Phone.waitFor("the heartbeat after the silent login", new Callable<Boolean>() {
			public Boolean call() {
				return UserSteps.serviceStarted(MCLibHeartBeatOSService.class);
			}
		});
		assertNotEquals(session, MCLibAppState.sessionId);
		assertEquals(1, users.getLoginUserId());
		Phone.tap(group, "Friends");
		assertEquals(MCLibUserBundleActivity.class.getName(), UserSteps.started(group));

		Community.offline(true);
		group = UserSteps.restart();
		// The failed silent login is seen as the user no longer being logged in, polled because it
		// ends asynchronously.
		Phone.waitFor("the failed silent login", new Callable<Boolean>() {
			public Boolean call() {
				return !users.isUserLoginMC();
			}
		});
		// The offline flag is cleared before the manual login, which must reach the server.
		Community.offline(false);
		Phone.tap(group, "Chat");
		d = UserSteps.dialog();
		// the saved account brings its saved password
		UserSteps.type(d, "demo", null);
		assertTrue(((EditText) d.findViewById(R.id.mcLibPasswordField)).getText().length() > 0);
		assertTrue(UserSteps.box(d, R.id.mcLibSavePwdCB).isChecked());
		UserSteps.logIn(d);
		assertFalse(d.isShowing());
		assertEquals(MCLibChatSessionListActivity.class.getName(), UserSteps.started(group));
	}
}
