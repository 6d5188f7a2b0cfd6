/*
 * Drives the app under Robolectric for the tests: starting the server and the launcher, pumping
 * the paused main looper, finding what the panels show, tapping navigator rows and reading visible
 * text. Everything runs on the test thread. App work done on other threads reaches the views only
 * once idle, settle or waitFor runs its posts, so callers pump the looper after any action that
 * starts background work.
 */
package com.brasanix.autogen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.base.model.NavigatorModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Host part of the tests and the start: drives the app the way a user would, on Robolectric,
 * against the stand-in server.
 */
public class Phone {

	/** Starts the stand-in server with the tests' data (once per JVM). */
	public static void startServer() {
		stubs.StandInServer.start(new File("src/test/resources/stubdata"));
	}

	/** Opens the launcher activity and lets its first module load. */
	public static MultiplePanelActivtyGroup launch() {
		startServer();
		// Registers auto_gen_icon as this package's icon with the shadow package manager before
		// the activity is built, so icon lookups made during setup find a drawable.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(
				RuntimeEnvironment.getApplication().getPackageName(),
				RuntimeEnvironment.getApplication().getResources().getDrawable(R.drawable.auto_gen_icon));
		// setup() takes the activity through create, start and resume before settle lets its first
		// module finish loading.
		MultiplePanelActivtyGroup group = Robolectric.buildActivity(MultiplePanelActivtyGroup.class).setup().get();
		settle();
		return group;
	}

	/** Runs the main looper while background work posts back, for a short while. */
	public static void settle() {
		// Ten rounds of idle and a 30 ms real sleep give worker threads about 300 ms to post back;
		// the last idle runs what they posted during the final sleep.
		for (int i = 0; i < 10; i++) {
			idle();
			SystemClock.sleep(30);
		}
		idle();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			// The condition is tested before any pumping, so one that already holds costs no wait.
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what);
				}
				idle();
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			// A timeout is rethrown as it is so it reads as a test failure; other exceptions from
			// the condition are wrapped instead.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		idle();
	}

	/**
	 * Runs the main looper until no thread runs code of this class. A thread started a moment ago
	 * shows no frames until it runs, so it is waited for too.
	 */
	public static void waitForThreads(final Class<?> owner) {
		waitFor("the threads of " + owner.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
					// A started thread that has not yet run shows an empty stack. The JVM names
					// unnamed threads Thread-N, so this also waits on any such thread, not only
					// the owner's.
					if (t.getValue().length == 0 && t.getKey().getName().startsWith("Thread-")) {
						return false;
					}
					for (StackTraceElement e : t.getValue()) {
						// A prefix match also catches nested and anonymous classes, such as
						// UpdateInfoService$1, whose names begin with the owner's name.
						if (e.getClassName().startsWith(owner.getName())) {
							return false;
						}
					}
				}
				return true;
			}
		});
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs a service the app started, as the system would: Robolectric only records the start. */
	public static <T extends Service> T runService(Class<T> service) {
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if (intent.getComponent().getClassName().equals(service.getName())) {
				// Builds the service with the recorded intent and calls onCreate, then
				// onStartCommand with flags 0 and start id 1; only the first matching start is
				// run.
				return Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
			}
		}
		throw new AssertionError(service.getSimpleName() + " was not started");
	}

	/** The activity shown in the info panel (not the plugin panel's). */
	public static Activity shown(MultiplePanelActivtyGroup group) {
		Activity current = group.getLocalActivityManager().getCurrentActivity();
		// Matching on the decor view tells the info panel's activity apart from any other that the
		// LocalActivityManager holds.
		if (current != null && current.getWindow().getDecorView() == group.infoLaunchedView) {
			return current;
		}
		// The plugin panel's activity was started last: look through the manager's records.
		for (Object record : (List<?>) ReflectionHelpers.getField(group.getLocalActivityManager(), "mActivityArray")) {
			Activity activity = ReflectionHelpers.getField(record, "activity");
			if (activity != null && activity.getWindow().getDecorView() == group.infoLaunchedView) {
				return activity;
			}
		}
		return current;
	}

	/** The titles of the navigator's top-level entries. */
	public static List<String> navigator(MultiplePanelActivtyGroup group) {
		ExpandableListView nav = (ExpandableListView) group.findViewById(R.id.navList);
		List<String> titles = new ArrayList<String>();
		// Counts groups only, so sub-menu entries are never listed, even when expanded.
		for (int i = 0; i < nav.getExpandableListAdapter().getGroupCount(); i++) {
			titles.add(((NavigatorModel) nav.getExpandableListAdapter().getGroup(i)).getTitle());
		}
		return titles;
	}

	/** Taps the navigator row with this title: a top-level entry, or a sub-menu entry shown. */
	public static void tap(MultiplePanelActivtyGroup group, String title) {
		ExpandableListView nav = (ExpandableListView) group.findViewById(R.id.navList);
		// getCount covers the flat list, so children are found only while their group is expanded.
		for (int i = 0; i < nav.getCount(); i++) {
			Object item = nav.getItemAtPosition(i);
			if (item instanceof NavigatorModel && title.equals(((NavigatorModel) item).getTitle())) {
				// Selecting and laying out first makes the target row a child view, at index i
				// minus the first visible position.
				nav.setSelection(i);
				layout(group);
				View row = nav.getChildAt(i - nav.getFirstVisiblePosition());
				// A sub-menu row takes the tap with its own click listener, a group row through the list.
				if (ExpandableListView.getPackedPositionType(nav.getExpandableListPosition(i))
						== ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
					row.performClick();
				} else {
					nav.performItemClick(row, i, nav.getItemIdAtPosition(i));
				}
				// settle lets the screen the tap opens load before the caller looks at it.
				settle();
				return;
			}
		}
		throw new AssertionError("no navigator row " + title);
	}

	public static void layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// Measures and lays out the whole window at a fixed 480 by 800, so rows and touch targets
		// have bounds; idle then runs what the layout posted.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		idle();
	}

	/** Drags a laid-out PullDownView (R.id.pd_list) down past its header and lets go. */
	public static void pullDown(View pullDownView) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 50 and moves 20 px per step to y 450, 400 px in all; the 10 ms
		// sleeps give each move a later event time.
		pullDownView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int i = 1; i <= 20; i++) {
			SystemClock.sleep(10);
			pullDownView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, 50 + i * 20, 0));
		}
		pullDownView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 450, 0));
		settle();
	}

	/** The texts of the visible text views under this view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, List<String> texts) {
		// An invisible or gone view hides its whole subtree, so nothing under it is collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// Buttons and other TextView subclasses count too; empty texts are skipped.
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
