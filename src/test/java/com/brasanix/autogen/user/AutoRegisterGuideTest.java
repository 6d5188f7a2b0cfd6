/*
 * Runs quick registration from the login dialog through the three guide screens, then checks with
 * the user service that what was entered in the guide is what the server stored. A first tap with
 * the community offline must fail with the generic error before the second tap succeeds. Each
 * guide screen is entered through next, which takes the intent the previous screen started and
 * builds that activity. Each screen must finish itself after a valid Next. The refused tables feed
 * bad input to each screen and expect the toast that screen shows.
 */
package com.brasanix.autogen.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.user.ui.activity.AutoGuideBasicActivity;
import com.brasanix.autogen.user.ui.activity.AutoGuidePwdActivity;
import com.brasanix.autogen.user.ui.activity.AutoGuideSyncActivity;
import com.brasanix.lib.android.Community;
import com.brasanix.lib.android.ui.activity.MCLibUserBundleActivity;
import com.brasanix.lib.android.utils.MCLibMD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AutoRegisterGuideTest {

	/**
	 * The intent is taken from the from activity's own shadow queue. Because setup runs the full
	 * start sequence, the screen comes back resumed and visible.
	 */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Only the text is set; nothing is clicked or settled, so the screen validates it at the next
	 * click.
	 */
	static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * A valid Next may finish its screen only after a server call, so the test polls isFinishing
	 * instead of checking once.
	 */
	static void waitFinished(final Activity a) {
		Phone.waitFor("the step to end", new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	@Test
	public void quickRegisterThenTheGuideSetsNicknameEmailAndPasswordAndOpensTheScreen() {
		Application app = RuntimeEnvironment.getApplication();
		MultiplePanelActivtyGroup group = Phone.launch();
		Phone.tap(group, "Friends");
		Dialog d = UserSteps.dialog();
		// The offline flag is turned off again right after the first registration, so only that
		// attempt fails and produces the generic error asserted below.
		Community.offline(true);
		d.findViewById(R.id.mcLibAutoRegButton).performClick();
		UserSteps.settle(d);
		Community.offline(false);
		assertEquals("Something went wrong, please try again", UserSteps.error(d));
		d.findViewById(R.id.mcLibAutoRegButton).performClick();
		UserSteps.settle(d);
		assertFalse(d.isShowing());

		AutoGuideBasicActivity basic = next(group, AutoGuideBasicActivity.class);
		// The basic step must show the new account and prefill its nickname field.
		assertTrue(Phone.texts(basic).contains("mc2"));
		assertEquals("user2", ((EditText) basic.findViewById(R.id.mcLibUserNickNameField)).getText().toString());
		String[][] refused = { { "x", "", "The nickname must have 2 to 16 characters" },
				{ "new one!", "", "The nickname may only have letters, digits and underscores" },
				{ "Newbie", "newbie@", "This is not a valid email address" },
				{ "Demo", "", "This nickname is already in use" },
				{ "Newbie", "demo@mail.example", "This email is already in use" } };
		for (String[] r : refused) {
			fill(basic, R.id.mcLibUserNickNameField, r[0]);
			fill(basic, R.id.mcLibUserEmailField, r[1]);
			// The message names the input pair, so a failing row can be identified.
			assertEquals(r[0] + "/" + r[1], r[2], UserSteps.toast(basic.findViewById(R.id.mcLibNextStep)));
		}
		fill(basic, R.id.mcLibUserEmailField, "newbie@mail.example");
		basic.findViewById(R.id.mcLibNextStep).performClick();
		waitFinished(basic);

		AutoGuidePwdActivity pwd = next(basic, AutoGuidePwdActivity.class);
		// Rows are password, confirmation and expected toast; lengths 5 and 13 fall just outside
		// the 6 to 12 range.
		String[][] refusedPwds = { { "12345", "12345", "The password must have 6 to 12 characters" },
				{ "1234567890123", "1234567890123", "The password must have 6 to 12 characters" },
				{ "pass word", "pass word", "The password contains characters that are not allowed" },
				{ "secret1", "secret2", "The two passwords are not the same" } };
		for (String[] r : refusedPwds) {
			fill(pwd, R.id.mcLibUserPasswordField, r[0]);
			fill(pwd, R.id.mcLibConfirmPwdField, r[1]);
			assertEquals(r[0], r[2], UserSteps.toast(pwd.findViewById(R.id.mcLibNextStep)));
		}
		// The password field still holds "secret1" from the last row, so only the confirmation is
		// changed to match.
		fill(pwd, R.id.mcLibConfirmPwdField, "secret1");
		pwd.findViewById(R.id.mcLibNextStep).performClick();
		waitFinished(pwd);

		AutoGuideSyncActivity sync = next(pwd, AutoGuideSyncActivity.class);
		sync.findViewById(R.id.mcLibFinishBtn).performClick();
		// Finish closes the last step at once, so no wait is needed.
		assertTrue(sync.isFinishing());
		assertEquals(MCLibUserBundleActivity.class.getName(), UserSteps.started(sync));
		// Friends now opens the user screen instead of the login dialog, which shows that the
		// guide left the user logged in.
		Phone.tap(group, "Friends");
		assertEquals(MCLibUserBundleActivity.class.getName(), UserSteps.started(group));

		// what the guide stored: its email and password log in (as the dialog sends them), with its nickname
		MCLibUserInfoServiceImpl users = new MCLibUserInfoServiceImpl(app);
		assertEquals("rs_succ", users.doLogin(-1, "-1", "newbie@mail.example", MCLibMD5Util.toMD5("secret1"), false, false,
				"false"));
		// The nickname comes back as "Newbie", the value typed in the first step, not the
		// prefilled "user2".
		assertEquals("Newbie", users.getLoginUserNickName());
	}
}
