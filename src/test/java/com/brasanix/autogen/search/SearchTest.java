/*
 * Drives the search screen hosted in the launcher group. openSearch launches the app and keeps the
 * group and the SearchActivity in fields that every helper reads, so each UI test calls it first.
 * search picks a category, types a keyword, taps search and waits for the loading box to hide;
 * results then lists the row texts. open taps a row by its title and waits on the detail screen,
 * and toastAfterTapping returns the toast a button raises. The first test pages through news,
 * opens a result of each kind, favourites two and finds them under Favourites. The second checks
 * how the keyword is passed and how the category list closes; the third calls the service
 * directly.
 */
package com.brasanix.autogen.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.base.service.impl.SearchServiceImpl;
import com.brasanix.autogen.gallery.ui.activity.GalleryDetailActivity;
import com.brasanix.autogen.infocenter.ui.activity.InfoCenterDetailActivity;
import com.brasanix.autogen.music.ui.activity.MusicPlayerActivity;
import com.brasanix.autogen.search.ui.activity.SearchActivity;
import com.brasanix.autogen.video.ui.activity.VideoInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** Search (type 8): category, keyword, paging, each kind of result and back to the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Both are null until openSearch sets them.
	 */
	private MultiplePanelActivtyGroup group;
	private SearchActivity search;

	private void openSearch() {
		group = Phone.launch();
		Phone.tap(group, "Search");
		// The group's local activity manager keeps the search screen under its class name.
		search = (SearchActivity) group.getLocalActivityManager().getActivity(SearchActivity.class.getName());
		// A layout pass makes the list rows exist as child views, so they can be found and
		// clicked.
		Phone.layout(group);
	}

	/** Picks the category row (0 news, 1 pictures, 2 media; -1 keeps it), types, taps search. */
	private List<String> search(int category, String keyword) {
		// Tapping the bar's left part shows the type list; a layout pass is needed before
		// getChildAt can find the row.
		if (category >= 0) {
			search.findViewById(R.id.searchBarLayoutLeft).performClick();
			Phone.layout(group);
			((ListView) search.findViewById(R.id.searchTypeListView)).getChildAt(category).performClick();
		}
		((EditText) search.findViewById(R.id.searchKey)).setText(keyword);
		search.findViewById(R.id.searchButton).performClick();
		// The loading box shows through a posted message, and hides likewise once the results are in.
		Phone.idle();
		// Without the idle call just before, this check could see the box not yet shown and pass
		// before the search had run.
		Phone.waitFor("results", new Callable<Boolean>() {
			public Boolean call() {
				return search.findViewById(R.id.loading_container).getVisibility() != View.VISIBLE;
			}
		});
		return results();
	}

	/**
	 * Lays out first so rows the adapter has added exist as views before their texts are read.
	 */
	private List<String> results() {
		Phone.layout(group);
		return Phone.texts(search.findViewById(R.id.lv));
	}

	private ListView list() {
		return (ListView) search.findViewById(R.id.lv);
	}

	/** Taps the result row showing this title; returns the detail screen once it shows the text. */
	private Activity open(String title, Class<?> detail, final String shows) {
		Phone.layout(group);
		ListView lv = list();
		// Only rows that are laid out are searched, so a title scrolled off is not found; the
		// error then lists what was seen.
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (Phone.texts(lv.getChildAt(i)).contains(title)) {
				lv.getChildAt(i).performClick();
				Phone.settle();
				final Activity shown = group.getLocalActivityManager().getActivity(detail.getName());
				Phone.waitFor(shows, new Callable<Boolean>() {
					public Boolean call() {
						Phone.layout(group);
						// A null shows accepts the detail screen as soon as it exists, as the
						// picture case does.
						return shows == null || Phone.texts(shown).contains(shows);
					}
				});
				return shown;
			}
		}
		throw new AssertionError("no result " + title + " in " + Phone.texts(lv));
	}

	private String toastAfterTapping(View button) {
		// Clearing earlier toasts makes the wait end only on the toast this tap raises.
		ShadowToast.reset();
		button.performClick();
		Phone.waitFor("a toast", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	private String string(int id) {
		// Resolved through the app's own resources, so the comparisons follow its strings.
		return search.getString(id);
	}

	@Test
	public void searchesACategoryPagesOpensEachKindAndComesBack() {
		openSearch();
		// Category 0 is news; each row gives its title first and its source second.
		List<String> found = search(0, "headline");
		assertEquals("Test Headline 1", found.get(0));
		assertEquals("from Demo news", found.get(1));
		// 25 results plus the footer row, matching the page size of 25 also used in the last test.
		assertEquals(25 + 1, list().getCount());

		// Scrolls to the end so the footer is laid out; tapping it loads page 2, which adds one
		// result, 26 + 1, and the footer turns to the loaded text.
		list().setSelection(list().getCount() - 1);
		Phone.layout(group);
		View footer = list().getChildAt(list().getChildCount() - 1);
		assertEquals(string(R.string.more), Phone.texts(footer).get(0));
		footer.performClick();
		Phone.waitFor("page 2", new Callable<Boolean>() {
			public Boolean call() {
				return list().getCount() == 26 + 1;
			}
		});
		List<String> all = results();
		assertTrue(all.contains("Test Headline 26"));
		assertEquals(string(R.string.loaded), all.get(all.size() - 1));
		// Back to the top, so open finds "Test Headline 2" among the laid-out rows.
		list().setSelection(0);

		// An info result opens its detail; the module id decoded from the key lets it be favourited.
		Activity info = open("Test Headline 2", InfoCenterDetailActivity.class,
				"Text of headline 2: the city opens a new park.");
		assertEquals(string(R.string.favorite_success), toastAfterTapping(info.findViewById(R.id.addfavor)));
		// The back button belongs to the group's frame, not to the detail screen.
		group.findViewById(R.id.goBack).performClick();
		Phone.settle();
		assertTrue(Phone.shown(group) == search);
		// The results survive the round trip to the detail screen.
		assertEquals("Test Headline 1", results().get(0));

		// Category 1 is pictures; its second text is the source.
		assertEquals("from My gallery", search(1, "spring").get(1));
		Activity picture = open("Test Spring rain", GalleryDetailActivity.class, null);
		assertEquals(string(R.string.favorite_success),
				toastAfterTapping(picture.findViewById(R.id.mygallery_detail_favorite)));
		picture.findViewById(R.id.mygallery_detail_back).performClick();
		Phone.settle();
		assertEquals("Test Spring rain", results().get(2));

		// Category 2 is media and covers both music and video, told apart here by keyword.
		search(2, "tune");
		open("Test Evening tune", MusicPlayerActivity.class, "Test Evening tune");
		group.findViewById(R.id.goBack).performClick();
		Phone.settle();
		assertEquals("Test Evening tune", results().get(2));

		search(2, "clip");
		open("Test Cup final", VideoInfoActivity.class, "Test Cup final");
		group.findViewById(R.id.goBack).performClick();
		Phone.settle();
		assertEquals("Test Cup final", results().get(2));

		Phone.tap(group, "Favourites");
		final ListView saved = (ListView) Phone.shown(group).findViewById(R.id.favoriteListView);
		// Waits for the adapter to be set before laying out and reading the favourites.
		Phone.waitFor("the favourites", new Callable<Boolean>() {
			public Boolean call() {
				return saved.getAdapter() != null;
			}
		});
		Phone.layout(group);
		List<String> favourites = Phone.texts(Phone.shown(group));
		assertTrue(favourites.toString(), favourites.contains("Test Headline 2") && favourites.contains("Test Spring rain"));
	}

	@Test
	public void keywordIsSentAsTypedAndTheFieldClosesTheCategoryList() {
		openSearch();
		// A lone "%" is no escape to decode: the search runs and finds nothing.
		assertEquals(string(R.string.loaded), search(-1, "100%").get(0));

		search.findViewById(R.id.searchBarLayoutLeft).performClick();
		Phone.layout(group);
		((ListView) search.findViewById(R.id.searchTypeListView)).getChildAt(2).performClick();
		// The second tap on the bar reopens the list that picking the media row closed; the touch
		// on the field then closes it again.
		search.findViewById(R.id.searchBarLayoutLeft).performClick();
		EditText key = (EditText) search.findViewById(R.id.searchKey);
		// A down event at (1, 1) with down and event time 0 and no meta state: a plain touch
		// inside the field.
		key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Back to the first category, which the icon shows, with the list closed.
		assertEquals(View.INVISIBLE, search.findViewById(R.id.searchTypeListViewLayout).getVisibility());
		ImageView icon = (ImageView) search.findViewById(R.id.selectType);
		// getCreatedFromResId tells which drawable resource the icon was last set from.
		assertEquals(R.drawable.search_bar_class_icon1, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// The reset category is news: a headline search finds the news headline again.
		assertEquals("Test Headline 1", search(-1, "headline").get(0));
		search.findViewById(R.id.searchBarLayoutLeft).performClick();
		// After that search the bar still opens the type list.
		assertEquals(View.VISIBLE, search.findViewById(R.id.searchTypeListView).getVisibility());
	}

	/** A page past the last comes back empty while the server still gives the total. */
	@Test
	public void aPagePastTheLastIsEmpty() {
		// No screen is launched in this test, so the server is started directly.
		Phone.startServer();
		// Calls the service on the application context, with no activity involved.
		assertTrue(new SearchServiceImpl(RuntimeEnvironment.getApplication()).getSearchInfoList(1, "headline", 9, 25).isEmpty());
	}
}
