package com.brasanix.autogen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brasanix.autogen.about.ui.activity.AboutActivity;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsTheBundledModulesAndOpensTheFirst() {
		MultiplePanelActivtyGroup group = Phone.launch();
		List<String> titles = Phone.navigator(group);
		assertEquals(17, titles.size());
		assertEquals("About us", titles.get(0));
		assertTrue(Phone.shown(group) instanceof AboutActivity);
		System.out.println(titles);
		System.out.println(Phone.texts(Phone.shown(group)));
	}
}
