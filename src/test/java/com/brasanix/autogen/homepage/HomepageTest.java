/*
 * Checks the home module inside the app group. The first test opens it and expects the web view to
 * load the configured page, with both the page and the follow area visible once its threads
 * finish. It then opens the follow list and returns with the group's back button to the same home
 * activity. The second test edits module 101's model before opening, naming a page the server
 * lacks and removing every binding, and expects both areas to be invisible.
 */
package com.brasanix.autogen.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.base.model.config.ModuleModel;
import com.brasanix.autogen.homepage.ui.activity.HomepageActivity;
import com.brasanix.autogen.homepage.ui.activity.HomepageFollowMeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomepageTest {

	@Test
	public void homePageShowsTheHeldPageAndTheFollowListAndBackReturns() {
		MultiplePanelActivtyGroup group = Phone.launch();
		Phone.tap(group, "Home");
		Activity home = Phone.shown(group);
		assertTrue(home instanceof HomepageActivity);
		WebView web = (WebView) home.findViewById(R.id.web);
		assertEquals("http://www.homepage-host.example/index.html", shadowOf(web).getLastLoadedUrl());
		// Visibility is asserted only after the home activity's threads have finished, since both
		// areas are checked for their final state.
		Phone.waitForThreads(HomepageActivity.class);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.homepageLayout).getVisibility());

		home.findViewById(R.id.homepageFollowButton).performClick();
		Phone.settle();
		Activity follow = Phone.shown(group);
		assertTrue(follow instanceof HomepageFollowMeActivity);
		Phone.layout(follow);
		List<String> texts = Phone.texts(follow);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Follow me", "Weibo", "Blog")));

		group.findViewById(R.id.goBack).performClick();
		Phone.settle();
		// assertSame shows that back returns to the existing home activity, not a new one, and its
		// web view stays visible.
		assertSame(home, Phone.shown(group));
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	@Test
	public void aPageTheServerLacksIsHiddenAndNoBindingsHideTheFollowArea() {
		MultiplePanelActivtyGroup group = Phone.launch();
		ModuleModel module = ((AutoGenApplication) group.getApplication()).getModuleModel(101);
		// The module model is changed before the tap, so the home screen reads the missing page
		// name and the empty binding list when it opens.
		module.getModuleAttributeModel().setHtml("gone.html");
		module.getBindingInfoList().clear();
		Phone.tap(group, "Home");
		Activity home = Phone.shown(group);
		Phone.waitForThreads(HomepageActivity.class);
		assertEquals(View.INVISIBLE, home.findViewById(R.id.web).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.homepageLayout).getVisibility());
	}
}
