/*
 * Runs the video tab end to end. It pages the list, refreshes it with a pull gesture and plays a
 * row. It then opens a video's info screen and drives its play, share, comments and back actions.
 * The list's last adapter entry is a footer row, so row counts subtract one, and the footer text
 * tells whether more pages remain. Actions that start another activity are read from the shadow
 * application's queue of started intents rather than run.
 */
package com.brasanix.autogen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.comment.ui.activity.CommentListActivity;
import com.brasanix.autogen.video.ui.activity.VideoInfoActivity;
import com.brasanix.autogen.video.ui.activity.VideoListActivity;
import com.brasanix.share.android.activity.MCShareAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	static final String MEDIA = "http://www.appplatform.example/media/";

	/** Pages through the list, refreshes it, plays a row, and works the info screen of a video. */
	@Test
	public void videoListAndInfo() {
		final MultiplePanelActivtyGroup group = Phone.launch();
		Phone.tap(group, "Videos");
		final Activity list = Phone.shown(group);
		assertTrue(list instanceof VideoListActivity);
		final ListView lv = (ListView) list.findViewById(R.id.lv);
		// The first page holds 25 rows; after the footer tap there are 26 and "All loaded", so the
		// second page adds one row.
		waitForRows(lv, 25);
		assertEquals("More", footer(list, lv));

		clickFooter(list, lv);
		waitForRows(lv, 26);
		assertEquals("All loaded", footer(list, lv));

		// The pull is made with the list scrolled back to the top.
		lv.setSelection(0);
		pull(list, list.findViewById(R.id.pd_list));
		// After the refresh there are 25 rows and "More" again, so the refresh replaced the list
		// with the first page instead of adding to it.
		waitForRows(lv, 25);
		assertEquals("More", footer(list, lv));

		lv.setSelection(0);
		Phone.layout(list);
		// The title is checked as displayed, cut off with "...".
		assertEquals("Test Park o...", ((TextView) lv.getChildAt(0).findViewById(R.id.videoTitle)).getText().toString());
		lv.getChildAt(0).findViewById(R.id.videoListPlay).performClick();
		// Play starts a VIEW intent on the clip's link instead of a player inside the app.
		assertView(MEDIA + "clip1.mp4");

		// The row whose list entry has no description: the info screen fetches it.
		lv.getChildAt(2).performClick();
		Phone.settle();
		final Activity info = Phone.shown(group);
		assertTrue(info instanceof VideoInfoActivity);
		Phone.waitFor("description", new Callable<Boolean>() {
			public Boolean call() {
				return text(info, R.id.videoDescription).equals("A boat trip round the harbour at dawn.");
			}
		});
		assertEquals("Test Harbour film", text(info, R.id.infoTitle));

		info.findViewById(R.id.videoPlay).performClick();
		assertView(MEDIA + "clip1.mp4");

		info.findViewById(R.id.videoShareto).performClick();
		// peekNextStartedActivity leaves the intent in the queue, so the wait can test it
		// repeatedly; getNextStartedActivity then removes it.
		Phone.waitFor("share composer", new Callable<Boolean>() {
			public Boolean call() {
				Intent share = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				return share != null && share.getComponent().getClassName().equals(MCShareAppActivity.class.getName());
			}
		});
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("Shared a video: Test Harbour film", share.getStringExtra("shareContent"));
		assertEquals(MEDIA + "clip1.mp4", share.getStringExtra("shareUrl"));

		info.findViewById(R.id.videoComments).performClick();
		Phone.settle();
		// The comment list is looked up in the group's local activity manager by class name, so it
		// runs inside the group rather than as a separate started activity.
		Activity comments = group.getLocalActivityManager().getActivity(CommentListActivity.class.getName());
		assertEquals("auto_video", comments.getIntent().getStringExtra("commentType"));
		assertEquals("9003", comments.getIntent().getStringExtra("objectId"));
		assertEquals("Test Harbour film", comments.getIntent().getStringExtra("content"));

		// Back closes the comment panel first, then returns to the list.
		info.findViewById(R.id.infoTitle).performClick();
		Phone.settle();
		info.findViewById(R.id.infoTitle).performClick();
		Phone.settle();
		assertTrue(Phone.shown(group) == list);
		// The list still holds 25 rows plus the footer after coming back.
		assertEquals(25, lv.getAdapter().getCount() - 1);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void assertView(String link) {
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link, view.getDataString());
	}

	/** Waits until the list holds this many rows (the footer not counted). */
	public static void waitForRows(final ListView lv, final int rows) {
		Phone.waitFor(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// The test is for equality, not at least, so waiting for 25 after 26 lasts until
				// the refresh has shrunk the list.
				return lv.getAdapter().getCount() - 1 == rows;
			}
		});
		Phone.settle();
	}

	public static View footerView(Activity activity, ListView lv) {
		// Selecting the last adapter position and laying out makes the footer a visible child, so
		// the last child is the footer.
		lv.setSelection(lv.getCount() - 1);
		Phone.layout(activity);
		return lv.getChildAt(lv.getChildCount() - 1);
	}

	public static String footer(Activity activity, ListView lv) {
		return ((TextView) footerView(activity, lv).findViewById(R.id.footer_text)).getText().toString();
	}

	public static void clickFooter(Activity activity, ListView lv) {
		footerView(activity, lv).performClick();
	}

	/** Drags the list down by a finger and lets go. */
	public static void pull(Activity activity, View pullDown) {
		Phone.layout(activity);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at (100, 100), moves in 10-pixel steps from y 110 to 500 (40
		// moves), and lifts at 500, a 400-pixel drag; each move's time offset in milliseconds
		// equals its y.
		pullDown.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 110; y <= 500; y += 10) {
			pullDown.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pullDown.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
		Phone.settle();
	}
}
