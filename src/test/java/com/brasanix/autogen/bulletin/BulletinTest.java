/*
 * Logs in through the user-info service and posts one comment, then opens the Bulletin entry. It
 * checks the newest notice, which shows only the previous button, then pages back twice to the
 * oldest notice and forward once. Finally it checks the share intent, and that the comment button
 * switches the group to its info-and-plugin state. The helpers read the group and bulletin fields,
 * so they work only after the test has fetched the bulletin activity.
 */
package com.brasanix.autogen.bulletin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.base.api.CommentRestfulApiRequester;
import com.brasanix.autogen.base.sys.service.UserInfoSysService;
import com.brasanix.autogen.bulletin.ui.activity.BulletinActivity;
import com.brasanix.autogen.comment.ui.activity.CommentListActivity;
import com.brasanix.share.android.activity.MCShareAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Bulletin (type 11): the latest notice, previous and next, share and comment. */
@RunWith(RobolectricTestRunner.class)
public class BulletinTest {

	private MultiplePanelActivtyGroup group;
	private Activity bulletin;

	private List<String> notice() {
		// Title, time and content, in the order the assertions expect.
		return Arrays.asList(text(R.id.bulletinTitle), text(R.id.bulletinTime), text(R.id.bulletinContent));
	}

	private String text(int id) {
		return ((android.widget.TextView) bulletin.findViewById(id)).getText().toString();
	}

	private boolean shows(int id) {
		return bulletin.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void tapAndWait(int id, String title) {
		bulletin.findViewById(id).performClick();
		// Clicking alone is not enough: the new notice arrives later, so the helper waits for its
		// title.
		waitFor(title);
	}

	private void waitFor(final String title) {
		Phone.waitFor(title, new Callable<Boolean>() {
			public Boolean call() {
				// Polls the title view; settling afterwards lets the button visibilities and other
				// texts catch up with the new notice.
				return text(R.id.bulletinTitle).equals(title);
			}
		});
		Phone.settle();
	}

	/** The comment panel's texts, laid out. */
	private List<String> panel() {
		Activity comments = group.getLocalActivityManager().getActivity(CommentListActivity.class.getName());
		// Laid out before reading, so the comment list has created its row views.
		Phone.layout(comments);
		return Phone.texts(comments);
	}

	@Test
	public void showsTheLatestStepsBackAndForthSharesAndComments() {
		group = Phone.launch();
		// Comments are listed for a logged-in user: the launcher's login service registers one.
		Phone.runService(UserInfoSysService.class);
		Phone.waitFor("login", new Callable<Boolean>() {
			public Boolean call() {
				// A positive login user id means the service has finished logging in.
				return new MCLibUserInfoServiceImpl(group).getLoginUserId() > 0;
			}
		});
		// Posted before the screen opens, so the comment panel's first load can already list it.
		CommentRestfulApiRequester.addComent(1, "auto_bulletin", "13", "The summer sale starts on Friday.",
				"Good to know", "", 0, group);

		Phone.tap(group, "Bulletin");
		bulletin = group.getLocalActivityManager().getActivity(BulletinActivity.class.getName());
		waitFor("Test Summer sale");
		assertEquals(Arrays.asList("Test Summer sale", "2012-06-03 09:00", "The summer sale starts on Friday."), notice());
		// Newest notice: an older one exists, but there is no newer one.
		assertTrue(shows(R.id.bulletinPreContentBtn) && !shows(R.id.bulletinNextContentBtn));
		// The comment panel opens on the notice shown.
		Phone.waitFor("the notice's comments", new Callable<Boolean>() {
			public Boolean call() {
				return panel().contains("Good to know");
			}
		});

		tapAndWait(R.id.bulletinPreContentBtn, "Test Opening hours");
		assertTrue(shows(R.id.bulletinPreContentBtn) && shows(R.id.bulletinNextContentBtn));
		tapAndWait(R.id.bulletinPreContentBtn, "Test Welcome");
		// Only the next button at "Test Welcome" marks the oldest end of the notices.
		assertTrue(!shows(R.id.bulletinPreContentBtn) && shows(R.id.bulletinNextContentBtn));
		tapAndWait(R.id.bulletinNextContentBtn, "Test Opening hours");
		assertEquals("We open at nine every day.", notice().get(2));

		bulletin.findViewById(R.id.bulletinRepostBtn).performClick();
		// The repost click starts an activity, which Robolectric records as the next started
		// intent.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MCShareAppActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("We open at nine every day.", share.getStringExtra("shareContent"));
		// The share URL carries moduleType 11, the bulletin type, and the id of the notice on
		// screen.
		assertEquals("http://www.share-host.example/content/detail?moduleType=11&objectId=12",
				share.getStringExtra("shareUrl"));

		bulletin.findViewById(R.id.bulletinCommentBtn).performClick();
		Phone.settle();
		// The comment button opens the comment panel beside the notice, which is the group's
		// INFO_AND_PLUGIN state.
		assertEquals(group.INFO_AND_PLUGIN, group.infoBoxState);
	}
}
