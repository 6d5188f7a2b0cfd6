package com.brasanix.autogen.homepage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
	@Test
	public void explore() {
		MultiplePanelActivtyGroup group = Phone.launch();
		System.out.println("NAV " + Phone.navigator(group));
		Activity a = Phone.shown(group);
		System.out.println("ABOUT " + a + " " + Phone.texts(a));
		Phone.tap(group, "Home");
		a = Phone.shown(group);
		WebView web = (WebView) a.findViewById(R.id.web);
		Phone.settle();
		System.out.println("HOME " + a + " url=" + shadowOf(web).getLastLoadedUrl() + " vis=" + web.getVisibility()+ " " + Phone.texts(a));
		a.findViewById(R.id.homepageFollowButton).performClick();
		Phone.settle();
		a = Phone.shown(group);
		Phone.layout(a);
		System.out.println("FOLLOWME " + a + " " + Phone.texts(a));
		Phone.tap(group, "Follow us");
		a = Phone.shown(group);
		Phone.layout(a);
		System.out.println("FOLLOW " + a + " " + Phone.texts(a));
	}
}
