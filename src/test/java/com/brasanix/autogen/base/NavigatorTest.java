/*
 * Walks every navigator entry in order and checks what a tap does. A group entry expands on its
 * own and leaves the info panel as it was. A login-gated entry shows the login dialog and also
 * leaves the panel unchanged. A module or sub-menu entry puts its activity's decor view into the
 * info panel, with a matching title where the screen has one. The update service runs first so
 * that group sub-menus exist. A group stays open while its sub-menu entries are tapped, and is
 * collapsed by tapping it again before the next top-level module.
 */
package com.brasanix.autogen.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.about.ui.activity.AboutActivity;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.base.sys.service.UpdateInfoService;
import com.brasanix.autogen.bulletin.ui.activity.BulletinActivity;
import com.brasanix.autogen.fanwall.ui.activity.FanWallActivity;
import com.brasanix.autogen.favorite.ui.activity.FavoriteListActivity;
import com.brasanix.autogen.follow.ui.activity.FollowActivity;
import com.brasanix.autogen.homepage.ui.activity.HomepageActivity;
import com.brasanix.autogen.infocenter.ui.activity.InfoCenterActivity;
import com.brasanix.autogen.music.ui.activity.MusicListActivity;
import com.brasanix.autogen.mygallery.ui.activity.MyGalleryActivity;
import com.brasanix.autogen.publicgallery.ui.activity.PublicGalleryActivity;
import com.brasanix.autogen.search.ui.activity.SearchActivity;
import com.brasanix.autogen.user.ui.dialog.AutoRegLoginDialog;
import com.brasanix.autogen.video.ui.activity.VideoListActivity;
import com.brasanix.autogen.weibo.ui.activity.WeiboListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

	/**
	 * The navigator's entries with the screen each opens in the info panel; null marks a group with
	 * a sub-menu, Dialog the screens behind the login dialog (no user yet).
	 */
	static final Object[][] ENTRIES = {
		{"About us", AboutActivity.class}, {"Home", HomepageActivity.class}, {"Fan wall", FanWallActivity.class},
		{"Weibo", null}, {"Official", WeiboListActivity.class}, {"Fans", WeiboListActivity.class},
		{"News", null}, {"Headlines", InfoCenterActivity.class}, {"Sports", InfoCenterActivity.class},
		{"My gallery", null}, {"Spring", MyGalleryActivity.class}, {"Summer", MyGalleryActivity.class},
		{"Photo wall", PublicGalleryActivity.class}, {"Search", SearchActivity.class}, {"Videos", VideoListActivity.class},
		{"Music", MusicListActivity.class}, {"Bulletin", BulletinActivity.class}, {"Favourites", FavoriteListActivity.class},
		{"Friends", Dialog.class}, {"Community", Dialog.class}, {"Chat", Dialog.class},
		{"Follow us", FollowActivity.class}, {"Blog", InfoCenterActivity.class},
	};

	@Test
	public void eachModuleAndSubMenuEntryOpensItsScreenInTheInfoPanel() {
		final MultiplePanelActivtyGroup group = Phone.launch();
		Phone.runService(UpdateInfoService.class);
		// Waits until navList entry 3 has a sub-list. In ENTRIES order, counting only top-level
		// entries, that is the first group, so the check proves the service has delivered
		// sub-menus.
		Phone.waitFor("sub-menus", new Callable<Boolean>() {
			public Boolean call() {
				return group.navList.get(3).getList() != null;
			}
		});
		// Title of the group now expanded, or null when none is open.
		String openGroup = null;
		for (Object[] entry : ENTRIES) {
			String title = (String) entry[0];
			Class<?> screen = (Class<?>) entry[1];
			// Captured before the tap, so the group and dialog cases can prove that the info panel
			// did not change.
			View panel = group.infoLaunchedView;
			// The navigator only lists top-level entries, so sub-menu titles fail this test and
			// keep the group open. For example, after "Weibo", "Official" stays inside the group.
			// "News" has a null screen, so opening it is left to close "Weibo" by itself.
			if (openGroup != null && screen != null && Phone.navigator(group).contains(title)) {
				// Leaving a group for a module: tapping the group again collapses it (opening another
				// group closes it by itself, checked below).
				Phone.tap(group, openGroup);
				assertEquals(0, expanded(group));
				openGroup = null;
			}
			Phone.tap(group, title);
			if (screen == null) {
				// Exactly one expanded group proves that the previously open group closed when
				// this one opened.
				assertEquals(1, expanded(group));
				assertTrue(group.navListView.isGroupExpanded(Phone.navigator(group).indexOf(title)));
				assertSame(panel, group.infoLaunchedView);
				openGroup = title;
			} else if (screen == Dialog.class) {
				Dialog login = ShadowDialog.getLatestDialog();
				assertTrue(login instanceof AutoRegLoginDialog && login.isShowing());
				// Dismissed so the next login entry has to show its own dialog; a dismissed dialog
				// left as the latest would fail the isShowing check.
				login.dismiss();
				assertSame(panel, group.infoLaunchedView);
			} else {
				// Screens are fetched by class name, so "Official" and "Fans" both resolve to the
				// one WeiboListActivity instance.
				Activity shown = group.getLocalActivityManager().getActivity(screen.getName());
				// The entry title is the failure message; the decor view must be the very view now
				// in the info panel.
				assertSame(title, shown.getWindow().getDecorView(), group.infoLaunchedView);
				TextView infoTitle = (TextView) shown.findViewById(R.id.infoTitle);
				// Screens without an infoTitle view skip the title check.
				if (infoTitle != null) {
					assertEquals(title, infoTitle.getText().toString());
				}
			}
		}
	}

	/**
	 * Counts the expanded groups across all navigator entries: 0 after a collapse, 1 after a group
	 * opens.
	 */
	static int expanded(MultiplePanelActivtyGroup group) {
		int n = 0;
		for (int i = 0; i < group.navList.size(); i++) {
			n += group.navListView.isGroupExpanded(i) ? 1 : 0;
		}
		return n;
	}
}
