/*
 * Checks the friends screen's tabs and each row's Follow, Chat and Block buttons against users
 * registered through Community.post. Demo and user3 follow each other, so user3 shows with
 * Unfollow on both the follows and the fans tabs. Find-people lists the eleven users demo does not
 * follow, then narrows by keyword in this community and in all of them. Each action is checked
 * both in the list and on the server.
 */
package com.brasanix.lib.android.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brasanix.autogen.Phone;
import com.brasanix.lib.android.Community;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.MCLibChatRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@Test
	public void followsFansRecommendedAndFoundUsersWithTheirRowButtons() {
		// user2 .. user13 registered on other phones; demo (1) and user3 follow each other
		for (int i = 2; i <= 13; i++) {
			// Registers phone2 to phone13 as users 2 to 13.
			Community.post("reg.do", "imei", "phone" + i);
		}
		Community.post("user/follow.do", "userId", "1", "targetId", "3");
		Community.post("user/follow.do", "userId", "3", "targetId", "1");
		Community.post("user/mood.do", "userId", "3", "mood", "Sunny");

		Activity a = Community.logIn("Friends");
		assertEquals(Arrays.asList("user3 Female Sunny Unfollow Chat Block"), Community.rows(a, R.id.mcLibUserBundledListView));
		Community.touch(a.findViewById(R.id.mcLibUserFans));
		// a fan demo follows back shows as followed
		assertEquals(Arrays.asList("user3 Female Sunny Unfollow Chat Block"), Community.rows(a, R.id.mcLibUserBundledListView));

		// find people: this community, two pages of the eleven users demo does not follow
		Community.touch(a.findViewById(R.id.mcLibRecommendUsers));
		assertEquals(View.VISIBLE, a.findViewById(R.id.mcLibUserSearchTypeBox).getVisibility());
		Community.touch(a.findViewById(R.id.mcLibCurrentCommSearchBtn));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.mcLibUserSearchTypeBox).getVisibility());
		// Eleven rows: user2 and user4 to user13, read across both pages.
		assertEquals(11, Community.rows(a, R.id.mcLibUserBundledListView).size());
		View row = Community.row(a, R.id.mcLibUserBundledListView, "user2");
		// Follow shows a toast, and after layout the same row offers Unfollow.
		assertEquals("You follow this user now", Community.toast(row.findViewById(R.id.mcLibFollowContainer)));
		Phone.layout(a);
		assertTrue(Phone.texts(Community.row(a, R.id.mcLibUserBundledListView, "user2")).contains("Unfollow"));
		// The server's following list for demo must now contain user2.
		assertTrue(Community.post("user/following.do", "userId", "1").contains("\"nickName\":\"user2\""));

		// a keyword, in this community and then in all of them
		((EditText) a.findViewById(R.id.mcLibSearchUserEditText)).setText("user1");
		a.findViewById(R.id.mcLibSearchBtn).performClick();
		// "user1" matches only user10 to user13, each still offered Follow.
		assertEquals(Arrays.asList("user10 Female Follow Chat Block", "user11 Female Follow Chat Block",
				"user12 Female Follow Chat Block", "user13 Female Follow Chat Block"), Community.rows(a, R.id.mcLibUserBundledListView));
		Community.touch(a.findViewById(R.id.mcLibRecommendUsers));
		Community.touch(a.findViewById(R.id.mcLibAllCommSearchBtn));
		((EditText) a.findViewById(R.id.mcLibSearchUserEditText)).setText("user3");
		a.findViewById(R.id.mcLibSearchBtn).performClick();
		assertEquals(Arrays.asList("user3 Female Sunny Unfollow Chat Block"), Community.rows(a, R.id.mcLibUserBundledListView));

		// chat opens the chat room with him; block takes him off the list
		row = Community.row(a, R.id.mcLibUserBundledListView, "user3");
		// Chat starts the chat room without leaving the list; the recorded intent is checked
		// below.
		row.findViewById(R.id.mcLibChatContainer).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(MCLibChatRoomActivity.class.getName(), chat.getComponent().getClassName());
		// The intent carries user3's id and nick name for the chat room.
		assertEquals(3, chat.getIntExtra("uid", 0));
		assertEquals("user3", chat.getStringExtra("nickName"));
		row.findViewById(R.id.mcLibBlockUserContainer).performClick();
		// Block first asks for confirmation, and the toast comes from its positive button.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("The user is on your black list now", Community.toast(confirm.getButton(AlertDialog.BUTTON_POSITIVE)));
		// The blocked user leaves the list, which was only user3, so it ends empty.
		assertEquals(0, Community.rows(a, R.id.mcLibUserBundledListView).size());
		assertTrue(Community.post("user/blockList.do", "userId", "1").contains("\"nickName\":\"user3\""));
	}
}
