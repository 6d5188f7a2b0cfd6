/*
 * Drives the app's post screens end to end under Robolectric. It launches the panel group and
 * waits for the update service to fill the navigator's sub-menus. It then opens one account's post
 * list and follows a quoting post into its detail screen, its full-size photo, and back again. A
 * second account checks paging at 25 posts a page, the footer's load-more click and pull-down
 * refresh. The static helpers all read the same group: shown checks which screen owns the info
 * panel, waitRows checks the adapter count together with the footer text, and back sends a BACK
 * key and settles.
 */
package com.brasanix.autogen.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.base.model.NavigatorModel;
import com.brasanix.autogen.base.model.WeiboModel;
import com.brasanix.autogen.base.sys.service.UpdateInfoService;
import com.brasanix.autogen.weibo.ui.activity.ShowBigImageActivity;
import com.brasanix.autogen.weibo.ui.activity.WeiboDetailActivity;
import com.brasanix.autogen.weibo.ui.activity.WeiboListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WeiboTest {

	@Test
	public void postsWithSourcesAndPhotosDetailFullSizePagingAndRefresh() {
		final MultiplePanelActivtyGroup group = Phone.launch();
		// The account rows tapped next exist only after the update service has filled the
		// navigator, so this wait must come before any tap.
		loadSubMenus(group);
		Phone.tap(group, "Weibo");
		Phone.tap(group, "Official");
		Activity list = shown(group, WeiboListActivity.class);
		// waitRows compares against rows + 1, so 3 here means four adapter entries: three posts
		// and the footer reading "All loaded".
		ListView lv = waitRows(list, 3, "All loaded");
		// Row 1 is a post that quotes another, so its texts hold both the post's own words and the
		// quoted fan note, each with its own timestamp.
		List<String> quoting = Arrays.asList("Demo: ", "Test Reposting a fan's note.", "Fan: I love this app!",
				"2012-06-01 09:00", "2012-06-19 10:22 from Demo official");
		assertEquals(quoting, Phone.texts(lv.getChildAt(1)));
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.img).getVisibility());
		assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.sourceImg).getVisibility());

		// Position 1 with id 0 targets the quoting row, so the detail screen opens for that post.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		Activity detail = shown(group, WeiboDetailActivity.class);
		Phone.layout(detail);
		assertTrue(Phone.texts(detail).containsAll(quoting));

		detail.findViewById(R.id.sourceImg).performClick();
		final Activity big = shown(group, ShowBigImageActivity.class);
		assertEquals(View.VISIBLE, big.findViewById(R.id.downProgress).getVisibility());
		// The progress bar turning GONE marks the end of the download, and the bitmap is read only
		// after that.
		Phone.waitFor("full-size photo", new Callable<Boolean>() {
			public Boolean call() {
				return big.findViewById(R.id.downProgress).getVisibility() == View.GONE;
			}
		});
		// The quoted post's photo (60x80), not the 64x48 placeholder.
		Bitmap photo = ((BitmapDrawable) ((ImageView) big.findViewById(R.id.bigImage)).getDrawable()).getBitmap();
		assertEquals(View.VISIBLE, big.findViewById(R.id.bigImage).getVisibility());
		assertEquals(60, photo.getWidth());
		assertEquals(80, photo.getHeight());

		// Clicking the big image closes the viewer, and the same detail instance must show again,
		// compared by reference and not by class.
		big.findViewById(R.id.bigImage).performClick();
		Phone.settle();
		assertTrue(shown(group, WeiboDetailActivity.class) == detail);
		// BACK from the detail must bring back the list instance seen before, not a new one.
		back(group);
		assertTrue(shown(group, WeiboListActivity.class) == list);
		Phone.layout(list);
		// The list keeps its loaded rows across the round trip, so the quoting row still reads the
		// same.
		assertEquals(quoting, Phone.texts(lv.getChildAt(1)));

		// The other bind's 26 posts come 25 a page.
		Phone.tap(group, "Fans");
		// 25 rows with "More" is the first page. The footer is the adapter's last item, so
		// clicking it fetches page two, after which there are 26 rows and "All loaded".
		waitRows(list, 25, "More");
		assertEquals(Arrays.asList("Demo: ", "Test Thanks to all our fans.", "2012-06-21 10:24 from Demo official"),
				Phone.texts(lv.getChildAt(0)));
		footer(lv).performClick();
		waitRows(list, 26, "All loaded");
		// Position 25 is the 26th item, the single post that page two added.
		assertEquals("Test Fan note 24.", ((WeiboModel) lv.getItemAtPosition(25)).getContent());
		// Pulling down reloads from the start, so the list drops back to one page: 25 rows and
		// "More" again.
		Phone.pullDown(list.findViewById(R.id.pd_list));
		waitRows(list, 25, "More");
	}

	/** The launcher's update service brings the sub-menus. */
	static void loadSubMenus(final MultiplePanelActivtyGroup group) {
		Phone.runService(UpdateInfoService.class);
		Phone.waitFor("sub-menus", new Callable<Boolean>() {
			public Boolean call() {
				ExpandableListView nav = (ExpandableListView) group.findViewById(R.id.navList);
				// Group 3 of the navigator's adapter has a null child list until the service has
				// delivered the sub-menus.
				return ((NavigatorModel) nav.getExpandableListAdapter().getGroup(3)).getList() != null;
			}
		});
	}

	/** Waits until the list holds this many posts and its footer says so. */
	static ListView waitRows(final Activity list, final int rows, final String footer) {
		final ListView lv = (ListView) list.findViewById(R.id.lv);
		Phone.waitFor(rows + " rows, " + footer, new Callable<Boolean>() {
			public Boolean call() {
				// getCount includes the footer, hence rows + 1. The footer text must match too, so
				// a count reached while the footer still shows another state does not pass.
				return lv.getAdapter().getCount() == rows + 1 && footer.equals(
						((TextView) footer(lv).findViewById(R.id.footer_text)).getText().toString());
			}
		});
		Phone.layout(list);
		return lv;
	}

	/** The screen in the info panel (the comment panel's screen may be the current one). */
	static Activity shown(MultiplePanelActivtyGroup group, Class<?> screen) {
		Activity a = group.getLocalActivityManager().getActivity(screen.getName());
		// The screen must both exist in the local activity manager under its class name and own
		// the decor view the group placed in the info panel. A screen kept alive but not in that
		// panel fails here.
		assertTrue(screen.getSimpleName() + " shown", a != null && a.getWindow().getDecorView() == group.infoLaunchedView);
		return a;
	}

	static View footer(ListView lv) {
		ListAdapter adapter = lv.getAdapter();
		// The footer is taken from the adapter's last position and built with no convert view, so
		// it shows the adapter's current footer state and not an older recycled view.
		return adapter.getView(adapter.getCount() - 1, null, lv);
	}

	static void back(MultiplePanelActivtyGroup group) {
		// Only the key-down event is sent, straight to the group's onKeyDown. Phone.settle follows
		// so the screen switch has happened before callers check it.
		group.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Phone.settle();
	}
}
