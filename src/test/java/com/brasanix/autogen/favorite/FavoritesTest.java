/*
 * Checks favourites end to end for a logged-in user. On five kinds of detail screen it adds an
 * item, confirms the remote side holds it, removes it, confirms it is gone and adds it back. It
 * then lists the favourites and opens each one, with info and weibo opened while offline. Last it
 * deletes one row, then deletes all after the confirm dialog. onServer probes the remote record by
 * removing it and restoring it, so it must run after the app's own favourite threads finish. The
 * test sets the group and uid fields first, and every helper uses them.
 */
package com.brasanix.autogen.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.base.api.FavoriteRestfulApiRequester;
import com.brasanix.autogen.base.service.impl.FavoriteServiceImpl;
import com.brasanix.autogen.base.sys.service.UserInfoSysService;
import com.brasanix.autogen.base.widget.WebImageView;
import com.brasanix.autogen.favorite.ui.activity.FavoriteListActivity;
import com.brasanix.autogen.gallery.ui.activity.GalleryDetailActivity;
import com.brasanix.autogen.infocenter.ui.activity.InfoCenterDetailActivity;
import com.brasanix.autogen.music.ui.activity.MusicPlayerActivity;
import com.brasanix.autogen.video.ui.activity.VideoInfoActivity;
import com.brasanix.autogen.weibo.ui.activity.WeiboDetailActivity;
import com.brasanix.lib.android.Community;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Favourites (type 12): add and remove on five detail screens, the list, open, delete. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	private MultiplePanelActivtyGroup group;
	private int uid;

	private Activity screen(Class<?> c) {
		return group.getLocalActivityManager().getActivity(c.getName());
	}

	/** Taps the row showing this text in the screen's list; a picture wall has no list. */
	private void tapRow(Activity screen, String text) {
		// Waits for the text first, so the row has been loaded and drawn before the search.
		waitForText(screen, text);
		ListView list = (ListView) find(screen.getWindow().getDecorView(), ListView.class);
		// Only rows now laid out are searched. A row's adapter position is the first visible
		// position plus its child index.
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (Phone.texts(row).contains(text)) {
				int at = list.getFirstVisiblePosition() + i;
				// Lists with an item listener get an item click with the row's position and id;
				// other lists get a click on the row's own view.
				if (list.getOnItemClickListener() != null) {
					list.performItemClick(row, at, list.getItemIdAtPosition(at));
				} else {
					row.performClick();
				}
				Phone.settle();
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + Phone.texts(screen));
	}

	/**
	 * Depth first: the view itself is checked before its children, and the first match in child
	 * order wins.
	 */
	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the button and returns the toast it brings. */
	private String tap(Activity screen, int button) {
		// Reset so only a toast from this tap ends the wait.
		ShadowToast.reset();
		screen.findViewById(button).performClick();
		Phone.waitFor("a toast from " + screen.getResources().getResourceEntryName(button), new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		Phone.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Whether the stand-in holds the user's favourite, once the app's own calls (threads of
	 * FavoriteServiceImpl) are done: a removal answers "1" only then, and the favourite is put back.
	 */
	private boolean onServer(long moduleId, long id) {
		Phone.settle();
		Phone.waitForThreads(FavoriteServiceImpl.class);
		// The removal answers with "1" only when the favourite existed, and then the favourite is
		// added again. So the probe reports presence and leaves the record as it found it.
		if (FavoriteRestfulApiRequester.RemoveFavorite(group, uid, moduleId, id, "").contains("\"1\"")) {
			FavoriteRestfulApiRequester.addFavorite(group, uid, moduleId, id, "");
			return true;
		}
		return false;
	}

	/** Opens the favourites and waits for their loads, a task each for the screen's start and resume. */
	private Activity favourites() {
		Phone.tap(group, "Favourites");
		final Activity screen = screen(FavoriteListActivity.class);
		Phone.waitFor("the favourites", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Reads the screen's private load task by reflection; the favourites count as
				// loaded once that task has finished.
				Field task = FavoriteListActivity.class.getDeclaredField("getFavoriteDataTask");
				task.setAccessible(true);
				return ((AsyncTask<?, ?, ?>) task.get(screen)).getStatus() == AsyncTask.Status.FINISHED;
			}
		});
		Phone.layout(group);
		return screen;
	}

	private void waitForText(final Activity screen, final String text) {
		Phone.waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				// Laid out on each poll, so rows loaded meanwhile are drawn before their texts are
				// read.
				Phone.layout(group);
				return Phone.texts(screen).contains(text);
			}
		});
	}

	@Test
	public void addRemoveListOpenOfflineAndDelete() throws Exception {
		group = Phone.launch();
		Phone.runService(UserInfoSysService.class);
		Phone.waitFor("login", new Callable<Boolean>() {
			public Boolean call() {
				return new MCLibUserInfoServiceImpl(group).getLoginUserId() > 0;
			}
		});
		// Kept for onServer, which acts for this user.
		uid = new MCLibUserInfoServiceImpl(group).getLoginUserId();
		String added = group.getString(R.string.favorite_success);
		String deleted = group.getString(R.string.delete_success);

		// navigator entry, row, detail screen and a text it shows once loaded, favourite button, module
		// id, item id
		Object[][] kinds = {
				{ "News", "Test Headline 1", InfoCenterDetailActivity.class, "2012-06-22", R.id.addfavor, 105, 1001 },
				{ "Weibo", "Test Our new app is out.", WeiboDetailActivity.class, "Test Our new app is out.",
						R.id.addfavor, 104, 5001 },
				{ "My gallery", null, GalleryDetailActivity.class, null, R.id.mygallery_detail_favorite, 106, 3001 },
				{ "Music", "Test Morning tune", MusicPlayerActivity.class, "Test Morning tune", R.id.musicAddFavor, 110,
						8001 },
				{ "Videos", "Test Park o...", VideoInfoActivity.class, "Test Park opening", R.id.videoAddfavor, 109,
						9001 } };
		for (Object[] k : kinds) {
			Phone.tap(group, (String) k[0]);
			Activity list = Phone.shown(group);
			// A null row text marks the picture wall: the first WebImageView is tapped in place of
			// a list row.
			if (k[1] == null) {
				final View wall = list.getWindow().getDecorView();
				Phone.waitFor("a picture", new Callable<Boolean>() {
					public Boolean call() {
						return find(wall, WebImageView.class) != null;
					}
				});
				Phone.layout(group);
				find(wall, WebImageView.class).performClick();
				Phone.settle();
			} else {
				tapRow(list, (String) k[1]);
			}
			Activity detail = screen((Class<?>) k[2]);
			if (k[3] != null) {
				waitForText(detail, (String) k[3]);
			}
			int button = (Integer) k[4];
			// Each Integer in the table is unboxed and widened to long for the server calls.
			long module = (Integer) k[5];
			long id = (Integer) k[6];
			assertEquals(k[0] + " add", added, tap(detail, button));
			assertTrue(k[0] + " sent", onServer(module, id));
			// Music and video show a remove button in place of the add button.
			int remove = button == R.id.musicAddFavor ? R.id.musicRemoveFavor
					: button == R.id.videoAddfavor ? R.id.videoRemovefavor : button;
			// The other screens toggle the same button, so their remove tap reuses the add button.
			assertEquals(k[0] + " remove shown", View.VISIBLE, detail.findViewById(remove).getVisibility());
			assertEquals(k[0] + " remove", deleted, tap(detail, remove));
			// After the removal the probe must find nothing.
			assertFalse(k[0] + " removed", onServer(module, id));
			// Added again, so that the list below holds all five favourites.
			assertEquals(added, tap(detail, button));
		}

		Activity screen = favourites();
		// A header, then a title and a source line per favourite, in the order they were added.
		assertEquals(Arrays.asList("Favourites", "Test Headline 1", "from Demo news", "Demo: Test Our new app is out.",
				"from Demo official", "Test Spring flowers", "from My gallery", "Test Morning tune", "from Demo band",
				"Test Park opening", "from Demo studio"), Phone.texts(screen));

		// Info and weibo open from their saved files, with the network out of reach.
		Community.offline(true);
		try {
			tapRow(screen, "Test Headline 1");
			waitForText(screen(InfoCenterDetailActivity.class), "Text of headline 1: the city opens a new park.");
			tapRow(favourites(), "Demo: Test Our new app is out.");
			waitForText(screen(WeiboDetailActivity.class), "Test Our new app is out.");
		} finally {
			// The network comes back even when an assertion above fails.
			Community.offline(false);
		}
		tapRow(favourites(), "Test Spring flowers");
		assertTrue(Phone.shown(group) instanceof GalleryDetailActivity);
		tapRow(favourites(), "Test Morning tune");
		waitForText(screen(MusicPlayerActivity.class), "Test Morning tune");
		tapRow(favourites(), "Test Park opening");
		waitForText(screen(VideoInfoActivity.class), "Test Park opening");

		screen = favourites();
		ListView rows = (ListView) screen.findViewById(R.id.favoriteListView);
		// Row 0 is the headline, the first favourite added.
		rows.getChildAt(0).findViewById(R.id.favoriteDelete).performClick();
		Phone.settle();
		assertEquals(deleted, ShadowToast.getTextOfLatestToast());
		// Probing by module and item id shows the row delete reached the remote side.
		assertFalse(onServer(105, 1001));
		Phone.layout(group);
		assertEquals("Demo: Test Our new app is out.", Phone.texts(rows).get(0));

		// Delete all asks first, then empties the list here and on the stand-in.
		screen.findViewById(R.id.favorRemoveAll).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(group.getString(R.string.del_message), shadowOf(confirm).getMessage());
		// The positive button confirms the delete-all.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.settle();
		assertEquals(deleted, ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Favourites"), Phone.texts(favourites()));
		// The four favourites left after the single delete must all be gone remotely.
		for (long[] f : new long[][] { { 104, 5001 }, { 106, 3001 }, { 110, 8001 }, { 109, 9001 } }) {
			assertFalse(f[0] + "/" + f[1], onServer(f[0], f[1]));
		}

		// With nothing left, delete-all only answers with the no-data toast.
		assertEquals(group.getString(R.string.no_favor_data), tap(screen, R.id.favorRemoveAll));
	}
}
