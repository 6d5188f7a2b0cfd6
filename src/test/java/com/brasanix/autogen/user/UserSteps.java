/*
 * Shared helpers for the user tests, all working on Robolectric shadows: the last dialog
 * ShadowDialog saw, the shadow queues of started activities and services, and the toast count.
 * Helpers that click end by idling or polling through Phone, so a test's next assertion sees the
 * finished result. started and serviceStarted report what the app asked the system to start
 * without running it.
 */
package com.brasanix.autogen.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.base.sys.service.UserInfoSysService;
import com.brasanix.autogen.user.ui.dialog.AutoRegLoginDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Steps of the user tests: the login dialog, a new start of the main screen.
 */
class UserSteps {

	/** The login dialog on top, which must be showing. */
	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof AutoRegLoginDialog && d.isShowing());
		return d;
	}

	static void type(Dialog d, String account, String pwd) {
		// A null argument leaves that field as it is, which tests use to change only one of the
		// two fields.
		if (account != null) {
			((EditText) d.findViewById(R.id.mcLibUserNameOrEmailField)).setText(account);
		}
		if (pwd != null) {
			((EditText) d.findViewById(R.id.mcLibPasswordField)).setText(pwd);
		}
		// Idling lets the fields' listeners run; SilentLoginTest relies on this when typing a
		// saved account fills in its password.
		Phone.idle();
	}

	static CheckBox box(Dialog d, int id) {
		return (CheckBox) d.findViewById(id);
	}

	/** Taps Log in and waits until the dialog closes or the form is back. */
	static void logIn(final Dialog d) {
		d.findViewById(R.id.mcLibLoginButton).performClick();
		settle(d);
	}

	/** Waits until the dialog's login or registration is over. */
	static void settle(final Dialog d) {
		Phone.idle();
		// The wait ends when the dialog has closed after a success, or when the login button and
		// the register/login box are both visible again after a failure; && binds tighter than ||.
		Phone.waitFor("the login to end", new Callable<Boolean>() {
			public Boolean call() {
				return !d.isShowing() || d.findViewById(R.id.mcLibLoginButton).getVisibility() == View.VISIBLE
						&& d.findViewById(R.id.mcLibRegLoginBox).getVisibility() == View.VISIBLE;
			}
		});
	}

	/** The dialog's error line, or null when it is hidden. */
	static String error(Dialog d) {
		TextView line = (TextView) d.findViewById(R.id.mcLibLoginRegError);
		// null for a hidden line lets tests assert that no error is shown.
		return line.getVisibility() == View.VISIBLE ? line.getText().toString() : null;
	}

	/** The screen the activity started last, or null. */
	static String started(Activity activity) {
		// Unlike ShareSteps.started, an empty queue gives null instead of failing, and a found
		// intent is removed from the queue.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Whether the app asked for this service to start. */
	static boolean serviceStarted(Class<?> service) {
		// getAllStartedServices keeps its entries across calls, so a service counts until restart
		// clears the list.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if (intent.getComponent().getClassName().equals(service.getName())) {
				return true;
			}
		}
		return false;
	}

	/** Clicks the view and waits for the toast it leads to. */
	static String toast(View view) {
		// The count is taken before the click, so a toast shown earlier, even one with the same
		// text, cannot end the wait.
		final int shown = ShadowToast.shownToastCount();
		view.performClick();
		Phone.waitFor("a toast", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > shown;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the main screen again and runs the user service it starts (silent login). */
	static MultiplePanelActivtyGroup restart() {
		Application app = RuntimeEnvironment.getApplication();
		// Clearing before the launch leaves only services asked for by this new start, so
		// serviceStarted checks cannot see an earlier start.
		shadowOf(app).clearStartedServices();
		MultiplePanelActivtyGroup group = Phone.launch();
		Phone.runService(UserInfoSysService.class);
		return group;
	}
}
