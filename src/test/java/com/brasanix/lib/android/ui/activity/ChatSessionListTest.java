package com.brasanix.lib.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brasanix.autogen.Phone;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.lib.android.Community;
import com.brasanix.lib.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChatSessionListTest {

	@Test
	public void partnersWithUnreadMessagesComeFirstWithAMarkAndARowOpensTheChat() throws Exception {
		// message times carry whole minutes: starting early in a minute, none reads a minute old
		while (System.currentTimeMillis() % 60000 > 30000) {
			Thread.sleep(500);
		}
		ChatSteps.Partner first = new ChatSteps.Partner();
		ChatSteps.Partner second = new ChatSteps.Partner();
		first.send("Hi Demo");
		second.send("Hello");
		second.send("Anyone home?");
		MultiplePanelActivtyGroup group = ChatSteps.logIn("Chat");
		MCLibChatSessionListActivity sessions = (MCLibChatSessionListActivity) ChatSteps.open(group).get();
		ListView list = (ListView) sessions.findViewById(R.id.mcLibBundledListView);
		assertEquals(0, list.getCount());

		// the heartbeat brings the messages; the chat list shows them when opened again
		Community.beat();
		Phone.tap(group, "Chat");
		ActivityController<MCLibChatSessionListActivity> c = ChatSteps.open(group);
		sessions = c.get();
		list = (ListView) sessions.findViewById(R.id.mcLibBundledListView);
		assertEquals(Arrays.asList(Arrays.asList("user3", "Just now"), Arrays.asList("user2", "Just now")),
				ChatSteps.rows(sessions, list));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.mcLibChatUpdateIndicator).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.mcLibChatUpdateIndicator).getVisibility());

		list.getChildAt(1).performClick();
		Intent intent = shadowOf(sessions).peekNextStartedActivity();
		assertEquals(first.uid, intent.getIntExtra("uid", 0));
		final ActivityController<MCLibChatRoomActivity> room = ChatSteps.open(sessions);
		Phone.waitFor("the history", new Callable<Boolean>() {
			public Boolean call() {
				return Phone.texts(room.get()).contains("Hi Demo");
			}
		});
		assertEquals(Arrays.asList("Back", "user2", "Clear", "Hi Demo", "Just now", "Send"), Phone.texts(room.get()));

		// back from the chat: its messages are read, the other partner's are not
		c.pause();
		room.get().findViewById(R.id.mcLibBackBtn).performClick();
		room.pause().stop().destroy();
		c.resume();
		Phone.settle();
		assertEquals(Arrays.asList(Arrays.asList("user3", "Just now"), Arrays.asList("user2", "Just now")),
				ChatSteps.rows(sessions, list));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.mcLibChatUpdateIndicator).getVisibility());
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.mcLibChatUpdateIndicator).getVisibility());
	}
}
