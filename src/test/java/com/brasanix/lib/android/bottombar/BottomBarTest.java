/*
 * Checks the community bottom bar and its "more" menu. go taps a bar item, opens the screen it
 * started and checks the old screen is finishing. words opens a menu entry's dialog, and publish
 * fills that dialog, confirms it, runs the publish queue service and returns the resulting toast.
 * The test walks through events, friends, chat sessions and downloads back to community, then
 * publishes a mood and feedback. Last, it sends a mood while offline to show it stays queued until
 * the queue service runs again with the network back.
 */
package com.brasanix.lib.android.bottombar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.android.os.service.MCLibUserPublishQueueService;
import com.brasanix.autogen.Phone;
import com.brasanix.lib.android.Community;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.MCLibChatSessionListActivity;
import com.brasanix.lib.android.ui.activity.MCLibCommunityBundleActivity;
import com.brasanix.lib.android.ui.activity.MCLibDownloadManagerActivity;
import com.brasanix.lib.android.ui.activity.MCLibEventBundleActivity;
import com.brasanix.lib.android.ui.activity.MCLibUserBundleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {

	/** Taps the bottom bar item; the screen it opens takes the place of this one. */
	static Activity go(Activity a, int item, Class<?> screen) {
		a.findViewById(item).performClick();
		Activity next = Community.open(a);
		// The bar replaces the current screen, so the old activity must already be finishing.
		assertTrue(a.isFinishing());
		assertEquals(screen, next.getClass());
		return next;
	}

	/** Opens the "more" menu's entry: the mood or the feedback dialog. */
	static Dialog words(Activity a, int entry) {
		a.findViewById(R.id.mcLibMoreMenuImageView).performClick();
		// The menu box shows on the first click and hides again once an entry is picked.
		assertEquals(View.VISIBLE, a.findViewById(R.id.mcLibMoreMenuBox).getVisibility());
		a.findViewById(entry).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.mcLibMoreMenuBox).getVisibility());
		return ShadowDialog.getLatestDialog();
	}

	/** Types the words, taps OK, and sends the queue as the system would run the service. */
	static String publish(Dialog d, String words) {
		((EditText) d.findViewById(R.id.mcLibContentDialogText)).setText(words);
		// Earlier service starts are cleared so that only the starts caused by this publish remain
		// recorded.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		int shown = ShadowToast.shownToastCount();
		d.findViewById(R.id.mcLibDialogYesButton).performClick();
		// With text entered, OK closes the dialog; the empty case in the test shows it stays open
		// otherwise.
		assertFalse(d.isShowing());
		// The queue service is run here because Robolectric records started services without
		// running them.
		Phone.runService(MCLibUserPublishQueueService.class);
		return Community.toast(shown);
	}

	@Test
	public void theBarMovesBetweenTheScreensAndItsMenuPublishesMoodAndFeedback() {
		Activity a = Community.logIn("Community");
		a = go(a, R.id.mcLibEventImageView, MCLibEventBundleActivity.class);
		a = go(a, R.id.mcLibFriendsImageView, MCLibUserBundleActivity.class);
		a = go(a, R.id.mcLibChatSessionImageView, MCLibChatSessionListActivity.class);
		a.findViewById(R.id.mcLibMoreMenuImageView).performClick();
		a.findViewById(R.id.mcLibDownloadManagerContainer).performClick();
		// Downloads is reached from the more menu rather than the bar, so it is opened directly.
		// go then leaves it through the bar.
		Activity downloads = Community.open(a);
		assertEquals(MCLibDownloadManagerActivity.class, downloads.getClass());
		a = go(downloads, R.id.mcLibCommunityImageView, MCLibCommunityBundleActivity.class);

		// an empty mood is not taken
		Dialog d = words(a, R.id.mcLibPubMoodContainer);
		assertEquals("How do you feel?", Phone.texts(d.getWindow().getDecorView()).get(0));
		// OK with no text leaves the dialog open and only shows the hint.
		d.findViewById(R.id.mcLibDialogYesButton).performClick();
		assertTrue(d.isShowing());
		assertEquals("Say something", ((TextView) d.findViewById(R.id.mcLibContentDialogText)).getHint().toString());
		assertEquals("Published", publish(d, "Sunny day"));
		// The server's user info must now show the mood as the user's news.
		assertTrue(Community.post("user/info.do", "userId", "1").contains("\"news\":\"Sunny day\""));

		d = words(a, R.id.mcLibFeedbackContainer);
		assertEquals("Send us your advice", Phone.texts(d.getWindow().getDecorView()).get(0));
		assertEquals("Published", publish(d, "Nice app"));

		// a mood that cannot be sent stays queued and goes with the next start of the queue
		Community.offline(true);
		// With no route to the server the send fails and its toast says so.
		assertEquals("Publishing failed", publish(words(a, R.id.mcLibPubMoodContainer), "Rainy day"));
		Community.offline(false);
		// After the network returns, the server still lacks the mood, so it was not sent on its
		// own.
		assertFalse(Community.post("user/info.do", "userId", "1").contains("Rainy day"));
		int shown = ShadowToast.shownToastCount();
		// A fresh run of the queue service sends the mood that stayed queued.
		Phone.runService(MCLibUserPublishQueueService.class);
		assertEquals("Published", Community.toast(shown));
		assertTrue(Community.post("user/info.do", "userId", "1").contains("\"news\":\"Rainy day\""));
	}
}
