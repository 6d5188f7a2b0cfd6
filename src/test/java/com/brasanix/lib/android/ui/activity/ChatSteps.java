package com.brasanix.lib.android.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.brasanix.autogen.Phone;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.lib.android.Community;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps of the chat and download tests: the login from the navigator, the screens it opens, and
 * another user's phone talking to the stand-in.
 */
class ChatSteps {

	/** Launches the app, taps the navigator row and logs in as demo in the dialog it shows. */
	static MultiplePanelActivtyGroup logIn(String row) {
		MultiplePanelActivtyGroup group = Phone.launch();
		Phone.tap(group, row);
		Community.logIn(ShadowDialog.getLatestDialog());
		return group;
	}

	/** Opens the screen the activity started last, as the system would, and lays it out. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started", intent != null);
		try {
			ActivityController<T> c = Robolectric.buildActivity(
					(Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().visible();
			Phone.settle();
			Phone.layout(c.get());
			return c;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The rows of a list as laid out now, each as its visible texts. */
	static List<List<String>> rows(Activity a, ListView list) {
		Phone.layout(a);
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(Phone.texts(list.getChildAt(i)));
		}
		return rows;
	}

	/** Taps the positive button of the dialog on top. */
	static void confirm() {
		Phone.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle();
	}

	/** Another user's phone: registers on the stand-in, sends messages and beats. */
	static class Partner {
		final int uid;
		final String random;

		Partner() throws Exception {
			JSONObject o = new JSONObject(Community.post("reg.do", "imei", "partner"));
			uid = o.getInt("uid");
			random = o.getString("random");
		}

		void send(String content) {
			Community.post("msg/send.do", "userId", uid + "", "toUserId", "1", "content", content, "type", "9", "actionId", "0",
					"photoPath", "", "fileType", "0");
		}

		/** What the partner's phone receives on its next beat. */
		JSONObject beat() throws Exception {
			return new JSONObject(Community.post("heartbeat.do", "userId", uid + "", "isLogin", "true", "random", random));
		}
	}
}
