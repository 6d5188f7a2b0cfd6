/*
 * Tests the comment panel that detail screens open beside them: publishing with its length and
 * login checks, paging up to the total, and the panel following the item on show. openRow taps a
 * navigator entry and waits for its list to fill. It then taps a row and waits for the
 * CommentListActivity to exist; the other helpers read that activity's list. Each comment row
 * draws two texts, an author line and then the body, and the list ends in a footer item. So N
 * comments mean N + 1 list items and 2N texts.
 */
package com.brasanix.autogen.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.base.sys.service.UserInfoInterceptor;
import com.brasanix.autogen.bulletin.ui.activity.BulletinActivity;
import com.brasanix.autogen.comment.ui.activity.CommentListActivity;
import com.brasanix.autogen.infocenter.ui.activity.InfoCenterActivity;
import com.brasanix.autogen.weibo.ui.activity.WeiboListActivity;
import com.brasanix.lib.android.Community;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	private MultiplePanelActivtyGroup group;

	@Test
	public void publishesAfterLoginAndTheCommentIsListed() {
		group = Phone.launch();
		openRow("News", InfoCenterActivity.class, 1);
		Activity panel = panel();
		EditText field = (EditText) panel.findViewById(R.id.commentContent);

		panel.findViewById(R.id.publish).performClick();
		// An empty field is refused with a prompt before any login or length check.
		assertEquals(string(R.string.prompt_input_comment), ShadowToast.getTextOfLatestToast());
		// 141 characters is one past the 140-character limit the toast states.
		char[] tooLong = new char[141];
		Arrays.fill(tooLong, 'x');
		field.setText(new String(tooLong));
		panel.findViewById(R.id.publish).performClick();
		assertEquals("A comment can have at most 140 characters", ShadowToast.getTextOfLatestToast());

		// Not logged in yet: the tap brings up the login dialog instead of publishing.
		field.setText("Nice park");
		panel.findViewById(R.id.publish).performClick();
		// Completes the login dialog that the previous tap opened; the same publish tap then goes
		// through.
		Community.logIn(ShadowDialog.getLatestDialog());
		panel.findViewById(R.id.publish).performClick();
		// The publishing toast shows at once; the success toast only comes after the request
		// finishes, so the test waits for it.
		assertEquals(string(R.string.publicing), ShadowToast.getTextOfLatestToast());
		Phone.waitFor("published", new Callable<Boolean>() {
			public Boolean call() {
				return string(R.string.comment_public_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});

		Phone.layout(group);
		// The pull-down reloads the list, so the new comment shows up.
		Phone.pullDown(panel.findViewById(R.id.pd_list));
		List<String> rows = waitForRows(panel, 1);
		// Text 0 is the author line, which carries the user name and more; text 1 is the body.
		assertTrue(rows.toString(), rows.get(0).startsWith("Demo ("));
		assertEquals("Nice park", rows.get(1));
		assertEquals("1 comments", total(panel));
	}

	@Test
	public void pagesFromTheFirstPageUntilTheTotal() {
		group = Phone.launch();
		logIn();
		openRow("News", InfoCenterActivity.class, 2);
		Activity panel = panel();
		// Page 1 without its summary entry: the 24 newest of 30 comments.
		List<String> rows = waitForRows(panel, 24);
		assertEquals("30 comments", total(panel));
		// Text 1 is the body of the first row: the newest comment, number 30, comes first.
		assertEquals("Comment 30 on headline 3", rows.get(1));
		ListView list = (ListView) panel.findViewById(R.id.lv);
		assertEquals(string(R.string.more), footer(list));
		// The last child is the footer; tapping it loads the next page.
		list.getChildAt(list.getChildCount() - 1).performClick();
		rows = waitForRows(panel, 30);
		// After the second page all 30 rows are listed, oldest last, and the footer reads as
		// loaded.
		assertEquals("Comment 1 on headline 3", rows.get(rows.size() - 1));
		assertEquals(string(R.string.loaded), footer(list));
	}

	@Test
	public void panelFollowsTheItemOnShow() {
		group = Phone.launch();
		logIn();
		openRow("Weibo", WeiboListActivity.class, 0);
		// The panel is looked up again on every poll, so whichever comment activity is current
		// gets checked.
		waitForComment("Congratulations on the app");
		// A bulletin after a weibo post, then the previous bulletin.
		Phone.tap(group, "Bulletin");
		waitForComment("See you at the sale");
		Phone.layout(group);
		group.getLocalActivityManager().getActivity(BulletinActivity.class.getName())
				.findViewById(R.id.bulletinPreContentBtn).performClick();
		waitForComment("Thanks for the hours");
	}

	private void waitForComment(final String comment) {
		Phone.waitFor(comment, new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one comment row (two texts) whose body matches means the panel reloaded
				// for the new item.
				List<String> rows = rows(panel());
				return rows.size() == 2 && rows.get(1).equals(comment);
			}
		});
	}

	private void openRow(String module, Class<?> screen, int row) {
		Phone.tap(group, module);
		final ListView list = (ListView) group.getLocalActivityManager().getActivity(screen.getName()).findViewById(R.id.lv);
		Phone.waitFor(module, new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the list has more than one item, so the requested row can exist.
				return list.getCount() > 1;
			}
		});
		// Laid out so getChildAt returns the row's view.
		Phone.layout(group);
		list.performItemClick(list.getChildAt(row), row, 0);
		// The detail opens the comment panel once it has its item, which an info detail loads first.
		Phone.waitFor("the comment panel", new Callable<Boolean>() {
			public Boolean call() {
				return panel() != null;
			}
		});
	}

	/** Logs in as the app does when a comment needs a user. */
	private void logIn() {
		// A false answer means no user is logged in; the login dialog it brought up is then
		// completed.
		if (!UserInfoInterceptor.doInterceptor(group, null)) {
			Community.logIn(ShadowDialog.getLatestDialog());
		}
	}

	private Activity panel() {
		return group.getLocalActivityManager().getActivity(CommentListActivity.class.getName());
	}

	/** The texts of the comment rows, as the list draws them. */
	private static List<String> rows(Activity panel) {
		ListView list = (ListView) panel.findViewById(R.id.lv);
		List<String> texts = new ArrayList<String>();
		// Stops before the last item, the footer.
		for (int i = 0; i < list.getCount() - 1; i++) {
			// Building each row with a null convertView reads rows that are off screen too.
			texts.addAll(Phone.texts(list.getAdapter().getView(i, null, list)));
		}
		return texts;
	}

	private static List<String> waitForRows(final Activity panel, final int count) {
		final ListView list = (ListView) panel.findViewById(R.id.lv);
		Phone.waitFor(count + " comments", new Callable<Boolean>() {
			public Boolean call() {
				// Example: count 24 needs 25 items (with the footer) and 48 texts (two per row).
				return list.getCount() == count + 1 && rows(panel).size() == 2 * count;
			}
		});
		return rows(panel);
	}

	private String footer(ListView list) {
		// Scrolls to the footer and lays out, so the footer becomes the last child.
		list.setSelection(list.getCount() - 1);
		Phone.layout(group);
		return Phone.texts(list.getChildAt(list.getChildCount() - 1)).get(0);
	}

	private static String total(Activity panel) {
		return ((TextView) panel.findViewById(R.id.total)).getText().toString();
	}

	private String string(int id) {
		return group.getString(id);
	}
}
