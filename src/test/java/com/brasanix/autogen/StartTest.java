/*
 * Covers the launcher's navigator panel: its entries, how it slides open and shut by key, tap and
 * swipe, the exit dialog, and the user service registering and then logging in. Panel state is
 * read as the info panel's left margin, 256 with the navigator open and 0 when closed. The helpers
 * here feed keys and touch events straight into the activity group and pump the looper afterwards.
 */
package com.brasanix.autogen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.brasanix.android.os.service.MCLibHeartBeatOSService;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.autogen.about.ui.activity.AboutActivity;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.base.sys.service.UserInfoSysService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The info panel's left edge: 0 in full screen, 0.8 of the 320 px screen with the navigator shown. */
	static int panelLeft(MultiplePanelActivtyGroup group) {
		return group.infoAndPulgPanleMarginParams.leftMargin;
	}

	static void key(MultiplePanelActivtyGroup group, int code) {
		group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		Phone.idle();
	}

	/** A horizontal swipe at mid height, in steps of stepMs. */
	static void swipe(MultiplePanelActivtyGroup group, float from, float to, int steps, int stepMs) {
		View root = group.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, 300, 0));
		for (int i = 1; i <= steps; i++) {
			// Event times are computed, not read from the clock, so the speed the group sees is
			// (to - from) over steps times stepMs, whatever the test's real pace.
			root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * stepMs, MotionEvent.ACTION_MOVE,
					from + (to - from) * i / steps, 300, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, down + (steps + 1) * stepMs, MotionEvent.ACTION_UP, to, 300, 0));
		// Sleeps as long as the gesture took, so the uptime clock passes its end before the looper
		// is pumped.
		SystemClock.sleep((steps + 1) * stepMs);
		Phone.idle();
	}

	static MultiplePanelActivtyGroup launchFullScreen() {
		MultiplePanelActivtyGroup group = Phone.launch();
		// Half a second of looper time lets the navigator slide away, leaving the panel at 0, as
		// the first test shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Phone.layout(group);
		return group;
	}

	@Test
	public void launcherShowsTheBundledModulesOpensTheFirstAndRevealsTheNavigator() {
		MultiplePanelActivtyGroup group = Phone.launch();
		List<String> titles = Phone.navigator(group);
		assertEquals(17, titles.size());
		assertEquals("About us", titles.get(0));
		assertEquals("Blog", titles.get(16));
		assertTrue(Phone.shown(group) instanceof AboutActivity);
		assertTrue(Phone.texts(Phone.shown(group)).contains("We are a small team that makes this app for our readers and friends."));
		// Right after launch the navigator is open; the 500 ms idle below closes it.
		assertEquals(256, panelLeft(group));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0, panelLeft(group));
		key(group, KeyEvent.KEYCODE_MENU);
		assertEquals(256, panelLeft(group));
		group.infoShadeLayout.performClick();
		assertEquals(0, panelLeft(group));
		// With the navigator closed, back opens it; with it open, as after the swipe, back asks to
		// exit.
		key(group, KeyEvent.KEYCODE_BACK);
		assertEquals(256, panelLeft(group));
		group.infoShadeLayout.performClick();
		Phone.layout(group);
		// A slow 190 px drag from the left edge over 330 ms opens it by distance, being past 30%
		// of the 320 px width.
		swipe(group, 10, 200, 10, 30);
		assertEquals(256, panelLeft(group));

		key(group, KeyEvent.KEYCODE_BACK);
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Do you want to exit?", shadowOf(exit).getMessage().toString());
		assertFalse(group.isFinishing());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertTrue(group.isFinishing());
	}

	@Test
	public void aQuickShortFlickOpensOrClosesTheNavigator() {
		MultiplePanelActivtyGroup group = launchFullScreen();
		// 50 px in 30 ms: short of the 30% that a slow drag needs, but fast.
		swipe(group, 10, 60, 5, 5);
		assertEquals(256, panelLeft(group));
		swipe(group, 300, 200, 5, 5);
		assertEquals(0, panelLeft(group));
		// The same 50 px taken over 440 ms is neither fast nor far enough, so the panel stays
		// shut.
		swipe(group, 10, 60, 10, 40);
		assertEquals(0, panelLeft(group));
	}

	@Test
	public void theMainScreenStartsTheUserServiceWhichRegistersThenLogsIn() {
		final Application app = RuntimeEnvironment.getApplication();
		Phone.launch();
		// No user is saved yet, so the first run registers a new one; the heartbeat service
		// starting marks the end of that path.
		Phone.runService(UserInfoSysService.class);
		Phone.waitFor("heartbeat after registering", new Callable<Boolean>() {
			public Boolean call() {
				return started(app, MCLibHeartBeatOSService.class);
			}
		});
		int uid = new MCLibUserInfoServiceImpl(app).getLoginUserId();
		assertTrue(uid > 0);

		// Clearing the recorded starts makes the second wait see only the heartbeat that follows
		// login, not the first one.
		shadowOf(app).clearStartedServices();
		Phone.launch();
		Phone.runService(UserInfoSysService.class);
		Phone.waitFor("heartbeat after logging in", new Callable<Boolean>() {
			public Boolean call() {
				return started(app, MCLibHeartBeatOSService.class);
			}
		});
		// The second launch logs in as the saved user rather than registering again, so the uid
		// stays the same.
		assertEquals(uid, new MCLibUserInfoServiceImpl(app).getLoginUserId());
	}

	static boolean started(Application app, Class<?> service) {
		// Looks only at intents Robolectric recorded; the service need not have run.
		for (Intent intent : shadowOf(app).getAllStartedServices()) {
			if (intent.getComponent().getClassName().equals(service.getName())) {
				return true;
			}
		}
		return false;
	}
}
