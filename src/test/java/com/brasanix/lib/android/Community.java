/*
 * Shared steps for the community tests, all acting on one Robolectric application. logIn starts
 * the app with the test server, taps a navigator row and fills the login dialog. open then builds
 * whichever activity was last started, since Robolectric only records such starts. post sends
 * requests on behalf of other users, beat runs one heartbeat pass, and offline swaps the JVM-wide
 * ProxySelector. rows, row and toast read lists and toasts for assertions. The static main field
 * keeps the last logIn's controller so a test can close the main screen later.
 */
package com.brasanix.lib.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brasanix.android.api.HttpClientUtil;
import com.brasanix.android.model.MCLibBaseModel;
import com.brasanix.android.os.service.MCLibHeartBeatOSService;
import com.brasanix.autogen.Phone;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Steps of the community tests: the login through the navigator, the screens it opens, the lists,
 * and other users' doings on the stand-in, sent as their phones would send them. The dialog login,
 * the heartbeat, the stand-in requests and the network switch serve the other tests too.
 */
public class Community {

	/**
	 * Base URL of the SDK server; post appends a path such as "user/info.do".
	 */
	public static final String SDK = "http://sdk.vendor-api.example/sdk/";

	/**
	 * Captured once at class load so that offline(false) can restore the selector in place before
	 * any test changed it.
	 */
	private static final ProxySelector NETWORK = ProxySelector.getDefault();

	/** The main screen of the last logIn. */
	public static ActivityController<MultiplePanelActivtyGroup> main;

	/** Launches the app, taps the navigator row and logs in as demo in the dialog it shows. */
	public static Activity logIn(String row) {
		// as Phone.launch, keeping the controller so the main screen can be closed
		Phone.startServer();
		// The app icon is registered with the shadow package manager before the main screen is
		// built.
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
				app.getResources().getDrawable(com.brasanix.autogen.R.drawable.auto_gen_icon));
		// setup runs create, start and resume. The controller is kept in main so a test can later
		// pause, stop and destroy the screen.
		main = Robolectric.buildActivity(MultiplePanelActivtyGroup.class).setup();
		Phone.settle();
		Phone.tap(main.get(), row);
		// The tapped row must have shown the login dialog, which is taken as the most recent
		// dialog.
		logIn(ShadowDialog.getLatestDialog());
		// A successful login starts the next screen, and open builds it from the recorded intent.
		return open(main.get());
	}

	/** Logs in as demo in the login dialog shown. */
	public static void logIn(final Dialog d) {
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.mcLibUserNameOrEmailField)).setText("demo");
		((EditText) d.findViewById(R.id.mcLibPasswordField)).setText("123456");
		// The dialog closing is the only sign of a finished login that is waited for. A login that
		// fails and keeps the dialog open never satisfies the wait.
		d.findViewById(R.id.mcLibLoginButton).performClick();
		Phone.waitFor("the login", new Callable<Boolean>() {
			public Boolean call() {
				return !d.isShowing();
			}
		});
	}

	/** Opens the screen the activity started last, as the system would. */
	public static Activity open(Activity from) {
		// getNextStartedActivity consumes the recorded intent, so each started screen is opened
		// once. A later call sees the next intent or null, which fails the assertion below.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started", intent != null);
		// visible() attaches the window after setup, so the views can be laid out and clicked.
		Activity a = Robolectric.buildActivity(activityClass(intent), intent).setup().visible().get();
		Phone.layout(a);
		return a;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The class named by the intent's component is loaded by name. A class that cannot be
			// found becomes an unchecked exception, and the cast assumes it is an Activity.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** A request to the stand-in's SDK server, as another phone would send it. */
	public static String post(String path, String... kv) {
		Phone.startServer();
		HashMap<String, String> params = new HashMap<String, String>();
		// kv is read as key, value pairs: post("x", "a", "1", "b", "2") sends a=1 and b=2. An odd
		// count throws ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps
		// its last value.
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		// Returns whatever string HttpClientUtil gives back; the tests search it for JSON
		// fragments such as "online".
		return HttpClientUtil.doPostRequest(SDK + path, params, RuntimeEnvironment.getApplication());
	}

	/** One beat of the heartbeat the login started, run as the system would; returns after its broadcast. */
	public static void beat() {
		// The broadcast count before the beat, so the wait below ends only once a new broadcast
		// appears.
		final int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			// Only the first started intent naming the heartbeat service is run, and the method
			// returns right after it.
			if (intent.getComponent().getClassName().equals(MCLibHeartBeatOSService.class.getName())) {
				ServiceController<MCLibHeartBeatOSService> c = Robolectric.buildService(MCLibHeartBeatOSService.class, intent);
				// startCommand(0, 1) passes no flags and a start id of 1.
				c.create().startCommand(0, 1);
				Phone.waitFor("a heartbeat", new Callable<Boolean>() {
					public Boolean call() {
						return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > sent;
					}
				});
				// the beat's thread ends when the service goes; then its broadcast is surely posted
				try {
					// The private heartBeatThread field is read before destroy so the thread can
					// still be joined afterwards. The join waits at most 10000 ms and then moves
					// on, even if the thread is still running.
					Field thread = MCLibHeartBeatOSService.class.getDeclaredField("heartBeatThread");
					thread.setAccessible(true);
					Thread beat = (Thread) thread.get(c.get());
					c.destroy();
					beat.join(10000);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				Phone.settle();
				return;
			}
		}
		// Reached when no recorded service start names the heartbeat class.
		throw new AssertionError("no heartbeat started");
	}

	/**
	 * Takes the network away from this JVM's requests, or gives it back: while off, every request
	 * goes through a proxy whose name resolves nowhere.
	 */
	public static void offline(boolean off) {
		// While off, every URI gets one HTTP proxy whose host is never resolved, so connections
		// fail, and connectFailed ignores the failure. Passing false restores NETWORK.
		ProxySelector.setDefault(!off ? NETWORK : new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
						InetSocketAddress.createUnresolved("offline.invalid", 80)));
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}

	/** A finger on the view and off again, inside it. */
	public static void touch(View view) {
		// Both events share down time t. The up event comes 50 ms later at the same point (5, 5),
		// so it lands inside the view and ends the gesture there.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		Phone.idle();
	}

	/**
	 * Waits until the screen's list is loaded, then scrolls it to its end and back, which loads
	 * the next pages the way a user's scrolling does, and returns the rows' texts.
	 */
	public static List<String> rows(final Activity a, int listId) {
		final ListView list = (ListView) a.findViewById(listId);
		// Counts scroll passes. The loop stops after five even if the list still ends in a loading
		// row.
		int pages = 0;
		do {
			Phone.waitFor("the list", new Callable<Boolean>() {
				public Boolean call() {
					Phone.layout(a);
					// Layout runs inside the check so each poll sees current adapter data. The
					// list counts as ready once the loading box is hidden and its last item is not
					// a loading row.
					return a.findViewById(R.id.mcLibLoadingBox).getVisibility() != View.VISIBLE && !loading(list);
				}
			});
			// Scrolling to the last row is what asks for the next page. If the last item is then a
			// loading row, the loop waits again.
			list.setSelection(list.getCount() - 1);
			Phone.layout(a);
		} while (loading(list) && ++pages < 5);
		list.setSelection(0);
		Phone.layout(a);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row's view is built fresh from the adapter, so rows off screen are read too.
			// Texts are joined with single spaces, giving for example "user3 Female Sunny Unfollow
			// Chat Block".
			rows.add(TextUtils.join(" ", Phone.texts(list.getAdapter().getView(i, null, list))));
		}
		return rows;
	}

	/** Whether the list ends in a row that loads the next page. */
	private static boolean loading(ListView list) {
		int n = list.getAdapter().getCount();
		// An empty adapter is never loading. Otherwise the last item must be an MCLibBaseModel, or
		// the cast throws.
		return n > 0 && ((MCLibBaseModel) list.getAdapter().getItem(n - 1)).isLoading();
	}

	/** The row of the list that shows this text, scrolled into view. */
	public static View row(Activity a, int listId, String text) {
		ListView list = (ListView) a.findViewById(listId);
		for (int i = 0; i < list.getCount(); i++) {
			// Selecting row i and laying out brings it on screen. Its child index is then i minus
			// the first visible position.
			list.setSelection(i);
			Phone.layout(a);
			View row = list.getChildAt(i - list.getFirstVisiblePosition());
			// contains compares whole texts of the row, so "user2" does not match "user20".
			if (Phone.texts(row).contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Clicks the view and waits for the toast it leads to. */
	public static String toast(View view) {
		// The count is taken before the click so that only a toast shown after it counts.
		int shown = ShadowToast.shownToastCount();
		view.performClick();
		return toast(shown);
	}

	/** Waits for a toast after the first shown ones. */
	public static String toast(final int shown) {
		Phone.waitFor("a toast", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > shown;
			}
		});
		// Returns the latest toast's text, which is the last one shown if the click led to
		// several.
		return ShadowToast.getTextOfLatestToast();
	}
}
