/*
 * Checks the config update that the main screen starts. Newer modules and sub-menus from the
 * server must reach the navigator, their versions are kept in the configVersions preferences, and
 * the saved config is what the next launch reads. Each test launches and then runs the update
 * through update(), which waits for the service's threads and then for a given navigator title.
 */
package com.brasanix.autogen.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.base.sys.service.UpdateInfoService;
import com.brasanix.autogen.bulletin.ui.activity.BulletinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ConfigUpdateTest {

	/**
	 * Runs the update the main screen started, until the navigator shows this entry and the
	 * update's two threads (modules, sub-menus), each of which may save and broadcast, are done.
	 */
	static void update(final MultiplePanelActivtyGroup group, final String title) {
		Phone.runService(UpdateInfoService.class);
		// Waiting on the threads first means both have saved before the title check, not only the
		// one that added the title.
		Phone.waitForThreads(UpdateInfoService.class);
		Phone.waitFor(title + " in the navigator", new Callable<Boolean>() {
			public Boolean call() {
				return Phone.navigator(group).contains(title);
			}
		});
	}

	static List<String> subMenu(MultiplePanelActivtyGroup group, int position) {
		List<String> titles = new java.util.ArrayList<String>();
		// Reads the adapter directly, so children count whether or not the group is expanded on
		// screen.
		for (int i = 0; i < group.navAdapter.getChildrenCount(position); i++) {
			titles.add(group.navAdapter.getChild(position, i).getTitle());
		}
		return titles;
	}

	@Test
	public void theServersModulesAndSubMenusAreShownSavedAndReadOnTheNextStart() {
		MultiplePanelActivtyGroup group = Phone.launch();
		assertFalse(Phone.navigator(group).contains("Notices"));
		// Position 3 has no sub-menu until the update brings Official and Fans.
		assertEquals(0, group.navAdapter.getChildrenCount(3));
		update(group, "Notices");
		assertEquals(18, Phone.navigator(group).size());
		assertEquals(Arrays.asList("Official", "Fans"), subMenu(group, 3));
		SharedPreferences versions = RuntimeEnvironment.getApplication().getSharedPreferences("configVersions", 0);
		assertEquals(2, versions.getLong("modulesConfigVersions", 0));
		assertEquals(2, versions.getLong("secondMenuVersions", 0));
		Phone.tap(group, "Notices");
		// Looks the bulletin screen up by its class name among the manager's activities.
		Activity notices = group.getLocalActivityManager().getActivity(BulletinActivity.class.getName());
		assertEquals("Notices", ((TextView) notices.findViewById(R.id.infoTitle)).getText().toString());

		// A second launch from the saved files must match the updated navigator and show the
		// server's About text.
		MultiplePanelActivtyGroup next = Phone.launch();
		assertEquals(Phone.navigator(group), Phone.navigator(next));
		assertEquals(Arrays.asList("Headlines", "Sports"), subMenu(next, 4));
		assertTrue(Phone.texts(Phone.shown(next)).contains(
				"We are a small team that makes this app for our readers and friends. Now with a community for our readers."));
	}

	@Test
	public void aNewConfigWithUnchangedSubMenusStillRefreshesTheNavigator() throws Exception {
		MultiplePanelActivtyGroup group = Phone.launch();
		update(group, "Notices");
		// The phone holds an older config (the bundled one) while its sub-menus are current.
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open("config/modulesConfig.json");
		// Overwrites the saved config with the bundled asset, leaving the saved sub-menus and both
		// versions as the update left them.
		OutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(),
				"auto/configJson/moduleconfig.txt"));
		byte[] buffer = new byte[8192];
		// read returns -1 at the end of the stream, which ends the copy; it never returns 0 with a
		// non-empty buffer.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();

		MultiplePanelActivtyGroup next = Phone.launch();
		assertFalse(Phone.navigator(next).contains("Notices"));
		assertEquals(Arrays.asList("Spring", "Summer"), subMenu(next, 5));
		// The config is newer on the server but the sub-menus are not, and they must still be
		// shown after the navigator rebuilds.
		update(next, "Notices");
		assertEquals(Arrays.asList("Spring", "Summer"), subMenu(next, 5));
	}

	@Test
	public void newerSubMenusAloneAreShownAndSaved() {
		MultiplePanelActivtyGroup group = Phone.launch();
		// The phone holds the server's config version: only the sub-menus are newer.
		SharedPreferences versions = RuntimeEnvironment.getApplication().getSharedPreferences("configVersions", 0);
		// Holding version 2 makes the server's modules not newer, so only the sub-menu reply can
		// change anything.
		versions.edit().putLong("modulesConfigVersions", 2).commit();
		assertEquals(0, group.navAdapter.getChildrenCount(3));
		// The sub-menu reply comes back first: the config request waits a second.
		final ProxySelector network = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// java.net asks the default ProxySelector for each connection, so the delay hits
				// only the config request.
				if (uri.getPath().endsWith("searchJsonConfig.do")) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
				return network.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				network.connectFailed(uri, address, e);
			}
		});
		try {
			// The first title is already shown, so this wait rests on waitForThreads alone.
			update(group, Phone.navigator(group).get(0));
		} finally {
			// Restored even on failure, so later tests get the normal network.
			ProxySelector.setDefault(network);
		}
		assertEquals(Arrays.asList("Official", "Fans"), subMenu(group, 3));
		assertEquals(2, versions.getLong("secondMenuVersions", 0));
	}
}
