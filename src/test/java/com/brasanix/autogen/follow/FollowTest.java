/*
 * Drives the follow screen from the app group. It adds a binding with an empty URL to module 117's
 * model held by the application, then opens the screen and checks the title and row texts. It then
 * checks that a row's button starts a view intent for that row's address, and that the empty
 * address shows the error toast and starts nothing.
 */
package com.brasanix.autogen.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.base.model.config.BindingInfoModel;
import com.brasanix.autogen.follow.ui.activity.FollowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FollowTest {

	@Test
	public void followListsBindingsOpensTheAddressAndAnEmptyAddressToasts() {
		MultiplePanelActivtyGroup group = Phone.launch();
		BindingInfoModel empty = new BindingInfoModel();
		empty.setSnsName("Forum");
		empty.setSnsURL("");
		((AutoGenApplication) group.getApplication()).getModuleModel(117).getBindingInfoList().add(empty);
		Phone.tap(group, "Follow us");
		Activity follow = Phone.shown(group);
		assertTrue(follow instanceof FollowActivity);
		Phone.layout(follow);
		assertEquals(Arrays.asList("Follow us", "Weibo", "Follow", "Blog", "Follow", "Forum", "Follow"),
				Phone.texts(follow));

		ListView list = (ListView) follow.findViewById(R.id.followListView);
		// The list's children start at Weibo, so child 1 is the Blog row whose address is asserted
		// next.
		list.getChildAt(1).findViewById(R.id.folloeButton).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://blog.sns.example/autogen593", open.getDataString());

		list.getChildAt(2).findViewById(R.id.folloeButton).performClick();
		assertEquals(follow.getString(R.string.follow_url_error), ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity removes the intent it returns, so after the Blog intent was
		// taken, null here means the empty address started nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
