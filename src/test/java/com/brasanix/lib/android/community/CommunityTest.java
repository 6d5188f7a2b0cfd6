/*
 * Checks the community hall and status lists against data seeded through Community.post, and the
 * relative times MCLibDateUtil gives recent statuses. The first test seeds a follow, eleven news
 * posts and a lobby reply from user2, then logs in as demo. It reads rows across boards, display
 * types, the friends, mine and at-me tabs, and after a refresh; every read goes through
 * Community.rows, which also loads later pages. The second test depends on the clock, so it
 * asserts only where its times stay within the same hour or day.
 */
package com.brasanix.lib.android.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.brasanix.autogen.Phone;
import com.brasanix.lib.android.Community;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.utils.MCLibDateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	static List<String> rows(Activity a) {
		return Community.rows(a, R.id.mcLibBundledListView);
	}

	@Test
	public void hallByBoardAndTopicFriendsMineAndAtMeStatusesRefreshedAndPaged() {
		// user2, followed by demo, posts eleven times on the news board and replies to demo in the lobby
		Community.post("reg.do", "imei", "phone2");
		Community.post("user/follow.do", "userId", "1", "targetId", "2");
		for (int i = 1; i <= 11; i++) {
			Community.post("status/publish.do", "userId", "2", "type", "1", "content", "News " + i, "boardId", "2");
		}
		Community.post("status/reply.do", "userId", "2", "content", "Hello Demo", "rootId", "6001", "id", "6001", "type", "2");

		Activity a = Community.logIn("Community");
		// the hall opens on the default board, by time, once the boards came from the stand-in
		final ListView boards = (ListView) a.findViewById(R.id.mcLibHallStatusTypeListView);
		Phone.waitFor("the boards", new Callable<Boolean>() {
			public Boolean call() {
				return boards.getAdapter() != null;
			}
		});
		// Two rows: user2's reply, which shows the text it answers after its own, and demo's lobby
		// post.
		List<String> rows = rows(a);
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("user2 Hello Demo Demo Hello community!"));
		assertTrue(rows.get(1), rows.get(1).startsWith("Demo Hello community! 2012/06/01 10:00"));

		// the board picker, which scrolls in a box of 150 by 100 pixels for more than three boards;
		// the news board holds two pages
		Community.touch(a.findViewById(R.id.mcLibHallStatus));
		// Touching the hall tab opens the board picker.
		assertEquals(View.VISIBLE, boards.getVisibility());
		Phone.layout(a);
		// Four boards are more than three, so the picker is held to 100 pixels high.
		assertEquals(100, boards.getHeight());
		assertEquals(4, boards.getCount());
		assertEquals(Arrays.asList("Lobby", "News talk"), Phone.texts(boards).subList(0, 2));
		// Row 1 is "News talk"; picking it hides the picker.
		boards.performItemClick(boards.getChildAt(1), 1, 1);
		assertEquals(View.INVISIBLE, boards.getVisibility());
		rows = rows(a);
		// Eleven news posts plus demo's opening post make 12, which span two pages, so rows had to
		// load the second page.
		assertEquals(12, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("user2 News 11"));
		assertTrue(rows.get(11), rows.get(11).startsWith("Demo The news board is open."));

		// by topic: only the threads of the board, the reply is left out
		Button dispType = (Button) a.findViewById(R.id.mcLibChangeCommunityHallDispTypeBtn);
		Community.touch(a.findViewById(R.id.mcLibHallStatus));
		// Back on the lobby board, the display type is switched to by-topic.
		boards.performItemClick(boards.getChildAt(0), 0, 0);
		dispType.performClick();
		assertEquals("By topic", dispType.getText().toString());
		rows = rows(a);
		// Only demo's root thread remains, since the reply is not a thread.
		assertEquals(1, rows.size());

		Community.touch(a.findViewById(R.id.mcLibFriendsStatus));
		// The display type button is hidden outside the hall.
		assertEquals(View.GONE, dispType.getVisibility());
		rows = rows(a);
		// user2's eleven news posts plus the reply.
		assertEquals(12, rows.size());
		Community.touch(a.findViewById(R.id.mcLibMyStatus));
		rows = rows(a);
		// Demo's own two posts: the lobby one and the news board's opening.
		assertEquals(2, rows.size());
		Community.touch(a.findViewById(R.id.mcLibAtMeStatus));
		rows = rows(a);
		// Only user2's reply is addressed to demo.
		assertEquals(1, rows.size());

		// refresh brings what came in since
		Community.post("status/reply.do", "userId", "2", "content", "Are you there?", "rootId", "6001", "id", "6001", "type", "2");
		// The refresh must pick up the reply posted after the list was first loaded.
		a.findViewById(R.id.mcLibRefreshContentBtn).performClick();
		rows = rows(a);
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("user2 Are you there?"));
	}

	@Test
	public void statusTimesOfTheLastHoursReadAsTheTimePassed() {
		Context context = RuntimeEnvironment.getApplication();
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		Calendar now = Calendar.getInstance();
		// the last minute of the previous hour, seen a few minutes into this one
		if (now.get(Calendar.HOUR_OF_DAY) > 0 && now.get(Calendar.MINUTE) < 58) {
			// before is one minute ahead of the hour: at 14:05 it is 13:59, six minutes back.
			// Skipped at hour 0, where it would fall on the previous day, and from minute 58 on.
			Calendar before = (Calendar) now.clone();
			before.set(Calendar.MINUTE, 0);
			before.add(Calendar.MINUTE, -1);
			String text = MCLibDateUtil.getTimeInterval(format.format(before.getTime()), context);
			assertTrue(text, text.matches("\\d+ minutes ago"));
		}
		// two and a half hours ago
		Calendar before = (Calendar) now.clone();
		// 150 minutes is two and a half hours, expected to read as "2 hours ago". Checked only
		// when both times share the day of year.
		before.add(Calendar.MINUTE, -150);
		if (before.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
			assertEquals("2 hours ago", MCLibDateUtil.getTimeInterval(format.format(before.getTime()), context));
		}
	}
}
