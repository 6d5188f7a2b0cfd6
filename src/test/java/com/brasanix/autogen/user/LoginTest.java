/*
 * Walks one login dialog through its failures and then a success. The failures are a phone with no
 * network, a server that cannot be reached, and a wrong password for an account name and for an
 * email. The linked check boxes are then tested, the user logs in by email, and the saved user is
 * read back from the local database. The dialog stays open throughout, so each step reuses
 * whatever the earlier steps typed.
 */
package com.brasanix.autogen.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brasanix.android.db.SharedUserDBUtil;
import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.lib.android.Community;
import com.brasanix.lib.android.ui.activity.MCLibUserBundleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void wrongPasswordsAndNoNetworkShowTheirMessagesThenTheEmailLoginOpensTheScreen() {
		MultiplePanelActivtyGroup group = Phone.launch();
		Phone.tap(group, "Friends");
		Dialog d = UserSteps.dialog();

		// the phone reports no network: a toast, the dialog stays as it is
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be put back; the steps after this one need the
		// phone to report a network.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		UserSteps.type(d, "demo", "123456");
		assertEquals("Connection failed, please try again", UserSteps.toast(d.findViewById(R.id.mcLibLoginButton)));
		// This failure shows only a toast; the dialog's error line stays hidden.
		assertNull(UserSteps.error(d));
		shadowOf(cm).setActiveNetworkInfo(network);

		// online by the phone, but nothing gets through
		Community.offline(true);
		UserSteps.logIn(d);
		Community.offline(false);
		assertEquals("Connection failed, please try again", UserSteps.error(d));

		UserSteps.type(d, "demo", "654321");
		UserSteps.logIn(d);
		assertEquals("The account or password is wrong", UserSteps.error(d));
		// A null password keeps "654321" from before, so this tries the wrong password again with
		// the email.
		UserSteps.type(d, "demo@mail.example", null);
		UserSteps.logIn(d);
		assertEquals("The email or password is wrong", UserSteps.error(d));
		assertTrue(d.isShowing());
		assertNull(UserSteps.started(group));

		// auto-login needs the saved password; no saved password, no auto-login
		UserSteps.box(d, R.id.mcLibAutoLoginCB).setChecked(true);
		assertTrue(UserSteps.box(d, R.id.mcLibSavePwdCB).isChecked());
		UserSteps.box(d, R.id.mcLibSavePwdCB).setChecked(false);
		assertFalse(UserSteps.box(d, R.id.mcLibAutoLoginCB).isChecked());
		UserSteps.box(d, R.id.mcLibAutoLoginCB).setChecked(true);

		// A null account keeps the email, so this is the email login with the right password.
		UserSteps.type(d, null, "123456");
		UserSteps.logIn(d);
		assertFalse(d.isShowing());
		assertEquals(MCLibUserBundleActivity.class.getName(), UserSteps.started(group));
		// The user is read from the shared database the dialog wrote to on success; the two flags
		// equal to 1 record the two checked boxes.
		MCLibUserInfo user = SharedUserDBUtil.getInstance(group).getCurrentUserInfo();
		assertEquals("Demo", user.getNickName());
		assertEquals("e14fcd72fc01736928c70c08a0328de5", user.getPassword());
		assertEquals(1, user.getIsSavePwd());
		assertEquals(1, user.getIsAutoLogin());
	}
}
