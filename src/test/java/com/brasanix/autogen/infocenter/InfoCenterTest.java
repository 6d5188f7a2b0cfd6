/*
 * Walks an info center list through the app group. The test loads the first page, appends page two
 * from the footer, restarts from page one with a pull-down, and opens a detail together with its
 * web page and full-size image. It then checks read marks after the group is finished and launched
 * again. The group field is replaced on relaunch and every helper reads it, so activities are
 * always looked up in the current group. Row counts passed to the helpers leave out the footer
 * row, which the list adds.
 */
package com.brasanix.autogen.infocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.infocenter.ui.activity.InfoCenterActivity;
import com.brasanix.autogen.infocenter.ui.activity.InfoCenterDetailActivity;
import com.brasanix.autogen.infocenter.ui.activity.InfoCenterWebActivity;
import com.brasanix.autogen.weibo.ui.activity.ShowBigImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class InfoCenterTest {

	private MultiplePanelActivtyGroup group;

	@Test
	public void listPagesOpensDetailWebAndImageAndKeepsReadMarks() {
		group = Phone.launch();
		final ListView list = openList("News", 25);
		// Thumbnails: the served 32x32 icon, not the placeholder; it comes from a loader thread.
		Phone.waitFor("the thumbnail", new Callable<Boolean>() {
			public Boolean call() {
				Phone.layout(group);
				// The layout is repeated inside each check so the row views are up to date; width
				// gives -1 until a bitmap drawable is set.
				return width(((ImageView) list.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable()) == 32;
			}
		});
		ImageView thumbnail = (ImageView) list.getChildAt(0).findViewById(R.id.thumbnail);
		assertEquals(View.VISIBLE, thumbnail.getVisibility());
		assertEquals(32, width(thumbnail.getDrawable()));
		assertEquals("Test Headline 1", Phone.texts(list.getChildAt(0)).get(0));

		// "more" appends page 2 until the 28 items of the module are there.
		assertEquals(string(R.string.more), footer(list));
		// The last child is the footer row; clicking it asks for the next page.
		list.getChildAt(list.getChildCount() - 1).performClick();
		waitForRows(list, 28);
		assertEquals(string(R.string.loaded), footer(list));
		// Pull-down starts again from page 1.
		list.setSelection(0);
		Phone.layout(group);
		Phone.pullDown(activity(InfoCenterActivity.class).findViewById(R.id.pd_list));
		waitForRows(list, 25);
		assertEquals(string(R.string.more), footer(list));

		// A row opens its detail: header, text and image blocks, footer.
		list.setSelection(0);
		Phone.layout(group);
		// Position 1 is the second item, so the detail that opens is Test Headline 2.
		list.performItemClick(list.getChildAt(1), 1, 0);
		final Activity detail = activity(InfoCenterDetailActivity.class);
		final ListView blocks = (ListView) detail.findViewById(R.id.description);
		Phone.waitFor("detail", new Callable<Boolean>() {
			public Boolean call() {
				// Four blocks are expected (header, text, image and footer), and the image block
				// is child 2.
				return blocks.getCount() == 4;
			}
		});
		Phone.waitFor("the detail's image", new Callable<Boolean>() {
			public Boolean call() {
				Phone.layout(group);
				return width(((ImageView) blocks.getChildAt(2).findViewById(R.id.img2)).getDrawable()) == 80;
			}
		});
		Phone.layout(group);
		List<String> texts = Phone.texts(detail);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Test Headline 2",
				"Text of headline 2: the city opens a new park.", "2012-06-23", "Demo news")));
		final ImageView image = (ImageView) blocks.getChildAt(2).findViewById(R.id.img2);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(80, width(image.getDrawable()));

		// The title opens the item's page in the web view; its back button returns.
		detail.findViewById(R.id.title).performClick();
		Phone.settle();
		Activity web = activity(InfoCenterWebActivity.class);
		assertEquals("http://www.share-host.example/content/detail?moduleType=5&objectId=1002",
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		web.findViewById(R.id.web_back).performClick();
		Phone.settle();
		// Reference equality shows that back returned to the same detail activity.
		assertTrue(Phone.shown(group) == detail);

		// The image opens full size.
		image.performClick();
		Phone.settle();
		final ImageView big = (ImageView) activity(ShowBigImageActivity.class).findViewById(R.id.bigImage);
		Phone.waitFor("full-size image", new Callable<Boolean>() {
			public Boolean call() {
				return width(big.getDrawable()) == 80;
			}
		});

		// After a restart the opened item is still marked read, the others are not.
		group.finish();
		group = Phone.launch();
		ListView again = openList("News", 25);
		int read = group.getResources().getColor(R.color.text_list_title_clicked_color);
		// Row 1 was opened earlier, so its title has the clicked colour; row 0 was never opened,
		// so its title does not.
		assertEquals(read, title(again, 1).getCurrentTextColor());
		assertTrue(read != title(again, 0).getCurrentTextColor());

		// The blog module (type 18) is an info center too: its two items fill one page.
		ListView blog = openList("Blog", 2);
		assertEquals("Test Blog: first post", title(blog, 0).getText().toString());
		assertEquals(string(R.string.loaded), footer(blog));
	}

	private ListView openList(String module, int rows) {
		Phone.tap(group, module);
		ListView list = (ListView) activity(InfoCenterActivity.class).findViewById(R.id.lv);
		waitForRows(list, rows);
		Phone.settle();
		Phone.layout(group);
		return list;
	}

	private void waitForRows(final ListView list, final int rows) {
		Phone.waitFor(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// getCount includes the footer row, so 25 items give a count of 26.
				return list.getCount() == rows + 1;
			}
		});
		Phone.layout(group);
	}

	private String footer(ListView list) {
		// Selecting the last position scrolls the footer into view, so after layout it is the last
		// child.
		list.setSelection(list.getCount() - 1);
		Phone.layout(group);
		return Phone.texts(list.getChildAt(list.getChildCount() - 1)).get(0);
	}

	private static TextView title(ListView list, int row) {
		// Children are indexed from the first visible position, so the row number is shifted by
		// it; with row 0 visible first, row 1 is child 1.
		return (TextView) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.title);
	}

	private static int width(Drawable drawable) {
		// Any drawable that is not a BitmapDrawable, such as a placeholder, gives -1, so a width
		// check keeps failing until a bitmap is set.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
	}

	private Activity activity(Class<?> type) {
		return group.getLocalActivityManager().getActivity(type.getName());
	}

	private String string(int id) {
		return group.getString(id);
	}
}
