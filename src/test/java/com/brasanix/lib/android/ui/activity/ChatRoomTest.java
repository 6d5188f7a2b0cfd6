package com.brasanix.lib.android.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.android.model.MCLibActionModel;
import com.brasanix.android.service.impl.MCLibUserPrivateMsgServiceImpl;
import com.brasanix.autogen.Phone;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.lib.android.Community;
import com.brasanix.lib.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

	@Test
	public void historySendingReceivingQuickRepliesMagicActionAndClearing() throws Exception {
		// the partner writes; after the heartbeat the chat list opens the chat with the partner
		ChatSteps.Partner partner = new ChatSteps.Partner();
		partner.send("Hi Demo");
		MultiplePanelActivtyGroup group = ChatSteps.logIn("Chat");
		ChatSteps.open(group);
		Community.beat();
		Phone.tap(group, "Chat");
		MCLibChatSessionListActivity sessions = (MCLibChatSessionListActivity) ChatSteps.open(group).get();
		((ListView) sessions.findViewById(R.id.mcLibBundledListView)).getChildAt(0).performClick();
		MCLibChatRoomActivity room = (MCLibChatRoomActivity) ChatSteps.open(sessions).get();
		ListView history = (ListView) room.findViewById(R.id.mcLibMsgHistoryListView);
		waitForMessages(history, 1);
		assertEquals(Arrays.asList("Hi Demo"), messages(room, history, R.id.mcLibFriendMsgText));

		// a message shows at once with a sending mark, until the stand-in took it
		room.msgInputEditText.setText("Hello partner");
		room.sendMsgBtn.performClick();
		assertEquals(View.VISIBLE, history.getAdapter().getView(1, null, history)
				.findViewById(R.id.mcLibMsgSendingProgressBar).getVisibility());
		assertEquals("", room.msgInputEditText.getText().toString());
		waitUntilSent(room, history);
		assertEquals(Arrays.asList("Hello partner"), messages(room, history, R.id.mcLibUserMsgText));

		// one the stand-in never got is taken back with an error
		Community.offline(true);
		try {
			room.msgInputEditText.setText("Lost words");
			room.sendMsgBtn.performClick();
			Phone.waitFor("a toast", new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.shownToastCount() > 0;
				}
			});
		} finally {
			Community.offline(false);
		}
		assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Hello partner"), messages(room, history, R.id.mcLibUserMsgText));

		partner.send("Fine, thanks");
		Community.beat();
		waitForMessages(history, 3);
		assertEquals(Arrays.asList("Hi Demo", "Fine, thanks"), messages(room, history, R.id.mcLibFriendMsgText));

		// quick replies: the first row adds one, a tap sends it, its button removes it
		room.findViewById(R.id.mcLibQuickRespBtn).performClick();
		ListView quick = (ListView) room.findViewById(R.id.mcLibQuickRespListView);
		Phone.layout(room);
		assertEquals(1, quick.getCount());
		((EditText) quick.getChildAt(0).findViewById(R.id.mcLibAddQuickMsgEditText)).setText("On my way");
		quick.getChildAt(0).findViewById(R.id.mcLibQuickMsgAddBtn).performClick();
		Phone.layout(room);
		assertEquals(Arrays.asList("On my way"), Phone.texts(quick.getChildAt(1)));
		quick.getChildAt(1).performClick();
		assertEquals(View.GONE, room.findViewById(R.id.mcLibQuickRespBox).getVisibility());
		waitUntilSent(room, history);
		assertEquals(Arrays.asList("Hello partner", "On my way"), messages(room, history, R.id.mcLibUserMsgText));
		room.findViewById(R.id.mcLibQuickRespBtn).performClick();
		Phone.layout(room);
		quick.getChildAt(1).findViewById(R.id.mcLibRemoveQuickMsgBtn).performClick();
		ChatSteps.confirm();
		assertEquals(1, quick.getCount());
		assertEquals(0, new MCLibUserPrivateMsgServiceImpl(room).getAllUserCustomizedQuickMsgs(1).size());

		// a magic action: the grid from the stand-in, a preview, then confirm sends it
		room.findViewById(R.id.mcLibMagicTab).performClick();
		final GridView magic = (GridView) room.findViewById(R.id.mcLibMagicGridView);
		Phone.waitFor("the magic actions", new Callable<Boolean>() {
			public Boolean call() {
				return magic.getAdapter() != null;
			}
		});
		Phone.layout(room);
		assertEquals(Arrays.asList("[smile]", "[wave]"), Phone.texts(magic));
		magic.getChildAt(0).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, room.gifMaskLayer.getVisibility());
		assertEquals(1, ((MCLibActionModel) room.confirmBtn.getTag()).getActionId());
		room.confirmBtn.performClick();
		assertEquals(View.GONE, room.gifMaskLayer.getVisibility());
		waitUntilSent(room, history);
		assertEquals(Arrays.asList("Hello partner", "On my way", "smiles at you"),
				messages(room, history, R.id.mcLibUserMsgText));

		// the partner's phone receives the two texts and the action, not the lost one
		JSONObject beat = partner.beat();
		assertEquals(2, beat.getJSONArray("msgList").length());
		assertEquals("Hello partner", beat.getJSONArray("msgList").getJSONObject(0).getString("content"));
		assertEquals("On my way", beat.getJSONArray("msgList").getJSONObject(1).getString("content"));
		assertEquals(1, beat.getJSONArray("actionList").getJSONObject(0).getInt("actionId"));

		room.findViewById(R.id.mcLibClearChatHistoryBtn).performClick();
		ChatSteps.confirm();
		assertEquals(0, history.getCount());
		assertEquals(0, new MCLibUserPrivateMsgServiceImpl(room).getUserHistoryPrivateMsg(1, partner.uid, 1, 20).size());
	}

	/** The messages on one side of the chat (the partner's or the user's), oldest first. */
	static List<String> messages(MCLibChatRoomActivity room, ListView history, int text) {
		Phone.layout(room);
		int box = text == R.id.mcLibUserMsgText ? R.id.mcLibUserBox : R.id.mcLibFriendBox;
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < history.getCount(); i++) {
			View row = history.getAdapter().getView(i, null, history);
			if (row.findViewById(box).getVisibility() == View.VISIBLE) {
				texts.add(((TextView) row.findViewById(text)).getText().toString());
			}
		}
		return texts;
	}

	/** Waits until the history, which the chat room loads and adds to on its threads, holds this many messages. */
	static void waitForMessages(final ListView history, final int count) {
		Phone.waitFor(count + " messages", new Callable<Boolean>() {
			public Boolean call() {
				return history.getCount() >= count;
			}
		});
	}

	static void waitUntilSent(final MCLibChatRoomActivity room, final ListView history) {
		Phone.waitFor("the message sent", new Callable<Boolean>() {
			public Boolean call() {
				Phone.layout(room);
				for (int i = 0; i < history.getChildCount(); i++) {
					if (history.getChildAt(i).findViewById(R.id.mcLibMsgSendingProgressBar).isShown()) {
						return false;
					}
				}
				return true;
			}
		});
	}
}
