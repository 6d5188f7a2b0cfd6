/*
 * Seeds three kinds of events through Community.post: a follow, a mood change and a photo change.
 * It then opens the events screen from the community bottom bar. The public tab must list all
 * three in the asserted order, and the friends tab only user2's mood, since demo follows user2 but
 * not user3.
 */
package com.brasanix.lib.android.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brasanix.lib.android.Community;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.MCLibEventBundleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	@Test
	public void theBottomBarOpensThePublicAndTheFriendsEvents() {
		// user2, whom demo follows, and user3 change their moods and photos
		Community.post("reg.do", "imei", "phone2");
		Community.post("reg.do", "imei", "phone3");
		Community.post("user/follow.do", "userId", "1", "targetId", "2");
		Community.post("user/mood.do", "userId", "2", "mood", "Sunny");
		Community.post("user/photo.do", "userId", "3", "iconPath", "mc_lib_face_m10.jpg", "type", "3021");

		Activity community = Community.logIn("Community");
		community.findViewById(R.id.mcLibEventImageView).performClick();
		// The bar finishes the community screen and records the events screen's start, which open
		// then builds.
		assertTrue(community.isFinishing());
		Activity a = Community.open(community);
		assertTrue(a instanceof MCLibEventBundleActivity);
		List<String> rows = Community.rows(a, R.id.mcLibBundledListView);
		assertEquals(3, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("user3 Changed the photo"));
		assertTrue(rows.get(1), rows.get(1).startsWith("user2 Sunny"));
		assertTrue(rows.get(2), rows.get(2).startsWith("Demo Now follows user2"));

		Community.touch(a.findViewById(R.id.mcLibFriendsEvents));
		rows = Community.rows(a, R.id.mcLibBundledListView);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("user2 Sunny"));
	}
}
