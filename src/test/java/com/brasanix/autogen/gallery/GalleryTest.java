/*
 * Exercises the gallery walls through the running app group. The album test starts the update
 * service and waits for the navigator to hold albums. It then opens a wall and a picture and
 * drives the detail screen with dispatched touches, checking the save, share, comment and back
 * buttons in turn. The paging test seeds a server with uploads and checks the wall's picture count
 * and footer text after each page and after a pull-down. Each touch helper dispatches one
 * MotionEvent and idles the app, and each gesture finishes any running fling by calling the view's
 * non-public end hook.
 */
package com.brasanix.autogen.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.brasanix.android.utils.MCLibIOUtil;
import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.base.api.PublicGalleryRestfulApiRequester;
import com.brasanix.autogen.base.model.NavigatorModel;
import com.brasanix.autogen.base.sys.service.UpdateInfoService;
import com.brasanix.autogen.base.widget.GalleryFlingView;
import com.brasanix.autogen.base.widget.WebImageView;
import com.brasanix.autogen.comment.ui.activity.CommentListActivity;
import com.brasanix.autogen.gallery.ui.activity.GalleryDetailActivity;
import com.brasanix.autogen.mygallery.ui.activity.MyGalleryActivity;
import com.brasanix.autogen.util.AutogenImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** My gallery (type 6) and the public gallery (type 7): walls, paging, the picture detail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryTest.ShadowImagesMedia.class)
public class GalleryTest {

	@Before
	public void sdCard() {
		// Storage is reported as mounted for every test; the detail screen's picture files are
		// checked under the app's local base location.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void albumPictureSwipesDownloadsSharesCommentsAndGoesBack() throws Exception {
		final MultiplePanelActivtyGroup group = Phone.launch();
		Phone.runService(UpdateInfoService.class);
		Phone.waitFor("albums", new Callable<Boolean>() {
			public Boolean call() {
				ExpandableListView nav = (ExpandableListView) group.findViewById(R.id.navList);
				// The wait ends once the navigator's group at index 5 has a child list, so the
				// album name tapped next can be found.
				return ((NavigatorModel) nav.getExpandableListAdapter().getGroup(5)).getList() != null;
			}
		});
		Phone.tap(group, "My gallery");
		Phone.tap(group, "Spring");
		Activity wall = Phone.shown(group);
		// Exactly three pictures with the footer All loaded means the album fits in one page.
		waitForWall(wall, 3, "All loaded");
		assertTrue(Phone.texts(wall).contains("Spring"));

		// The second picture opens the detail; the later swipe moves on to the third one, pic3.
		pictures(wall).get(1).performClick();
		Phone.waitFor("detail", new Callable<Boolean>() {
			public Boolean call() {
				return Phone.shown(group) instanceof GalleryDetailActivity;
			}
		});
		final Activity detail = Phone.shown(group);
		// Down and up at the same x make a tap with no drag, which shows the menu buttons instead
		// of changing picture.
		tap(detail);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.myGalleryMenuBtns).getVisibility());
		assertTrue(Phone.texts(detail).contains("Description: Test Spring rain"));

		// The next picture arrives while this one is shown; a swipe then shows it.
		final File next = new File(MCLibIOUtil.getBaseLocalLocation(detail) + AutogenImageLoader.LOCAL_POSITION_DIR
				+ "original/pic3.png");
		Phone.waitFor("next picture", new Callable<Boolean>() {
			public Boolean call() {
				return next.exists();
			}
		});
		Phone.settle();
		// The swipe drags from x 280 to 20, right to left, which moves to the next picture, so its
		// description replaces the previous one.
		swipeLeft(detail);
		assertTrue(Phone.texts(detail).contains("Description: Test Spring hills"));
		// The loader hands the picture to the fling view through a message, after writing the file.
		Phone.waitFor("pic3 shown", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The check relies on pic3 being square, so it holds only once the loader's
				// message has put pic3 into the fling view.
				return shownBitmap(detail).getWidth() == shownBitmap(detail).getHeight();
			}
		});
		Bitmap shown = shownBitmap(detail);
		assertEquals("pic3 is square", shown.getWidth(), shown.getHeight());

		detail.findViewById(R.id.mygallery_detail_download).performClick();
		waitForToast("Picture saved");
		// The first recorded insert comes from the shadowed insertImage, which passes the decoded
		// bitmap on to the MediaStore overload that takes a bitmap.
		ShadowContentResolver.InsertStatement insert = shadowOf(detail.getContentResolver()).getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		assertEquals("pic3.png", insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));

		detail.findViewById(R.id.mygallery_detail_shareto).performClick();
		Phone.waitFor("share composer", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The share screen is only recorded as a started activity by Robolectric, so its intent
		// extras are read instead of its views.
		assertEquals("com.brasanix.share.android.activity.MCShareAppActivity", share.getComponent().getClassName());
		assertTrue(share.getStringExtra("shareContent").endsWith("Test Spring hills"));
		assertTrue(share.getStringExtra("sharePic").endsWith("/res/original/pic3.png"));

		detail.findViewById(R.id.mygallery_detail_comment).performClick();
		Phone.settle();
		// The comment list lives in the group's local activity manager, keyed by its class name.
		Activity comments = group.getLocalActivityManager().getActivity(CommentListActivity.class.getName());
		assertEquals("auto_myGallery", comments.getIntent().getStringExtra("commentType"));
		assertEquals("3003", comments.getIntent().getStringExtra("objectId"));
		assertTrue(Phone.texts(comments).contains("No comments yet"));

		detail.findViewById(R.id.mygallery_detail_back).performClick();
		Phone.settle();
		assertTrue(Phone.shown(group) instanceof MyGalleryActivity);
		// After going back, the wall still holds the same three pictures.
		assertEquals(3, pictures(Phone.shown(group)).size());
	}

	@Test
	public void publicWallPagesUntilTotalNumAndPullDownRefreshes() {
		Phone.startServer();
		// Twenty-two uploads make the wall longer than its first page of 24 pictures; clicking
		// More then brings in the rest, 25 in all, with All loaded.
		for (int i = 0; i < 22; i++) {
			upload("Seed " + i);
		}
		MultiplePanelActivtyGroup group = Phone.launch();
		Phone.tap(group, "Photo wall");
		Activity wall = Phone.shown(group);
		waitForWall(wall, 24, "More");
		wall.findViewById(R.id.footer_text).performClick();
		waitForWall(wall, 25, "All loaded");

		// One more upload after the wall is loaded; the pull-down restarts from the first page, so
		// the count falls back to 24 and the footer reads More again.
		upload("Newest");
		Phone.layout(wall);
		Phone.pullDown(wall.findViewById(R.id.galleryPullDownView));
		waitForWall(wall, 24, "More");
	}

	private static void upload(String desc) {
		// Every seed sends the same image file and the same arguments, and only the description
		// differs.
		PublicGalleryRestfulApiRequester.uploadPicture(RuntimeEnvironment.getApplication(),
				"src/test/resources/stubdata/images/pic1.png", desc, "Seed", 107, "2", 1);
	}

	/**
	 * Only WebImageView children are collected, so other kinds of child in the wall's layout are
	 * not counted.
	 */
	private static List<WebImageView> pictures(Activity wall) {
		ViewGroup layout = (ViewGroup) wall.findViewById(R.id.galleryLayout);
		List<WebImageView> pictures = new ArrayList<WebImageView>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof WebImageView) {
				pictures.add((WebImageView) layout.getChildAt(i));
			}
		}
		return pictures;
	}

	private static void waitForWall(final Activity wall, final int count, final String footer) {
		Phone.waitFor(count + " pictures and " + footer, new Callable<Boolean>() {
			public Boolean call() {
				// The count and the footer text must hold together, so a wall that has its
				// pictures but still shows the old footer does not end the wait.
				return pictures(wall).size() == count && Phone.texts(wall).contains(footer);
			}
		});
	}

	private static void waitForToast(final String text) {
		Phone.waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void tap(Activity detail) throws Exception {
		touch(detail, MotionEvent.ACTION_DOWN, 150);
		touch(detail, MotionEvent.ACTION_UP, 150);
		endFling(detail);
	}

	private static void swipeLeft(Activity detail) throws Exception {
		touch(detail, MotionEvent.ACTION_DOWN, 280);
		// Moves in 30-pixel steps at x 250, 220 and so on down to 40, then lifts at 20. Each step
		// is dispatched and idled on its own, so the view sees a gradual drag.
		for (int x = 250; x > 20; x -= 30) {
			touch(detail, MotionEvent.ACTION_MOVE, x);
		}
		touch(detail, MotionEvent.ACTION_UP, 20);
		endFling(detail);
	}

	private static void touch(Activity detail, int action, int x) {
		// Down time and event time are the same; y is fixed at 200 and the meta state is 0.
		long now = SystemClock.uptimeMillis();
		detail.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 200, 0));
		// Sleeping 20 ms between events gives each event that follows a later time.
		SystemClock.sleep(20);
		Phone.idle();
	}

	private static GalleryFlingView flingView(Activity detail) {
		// The fling view is taken to be the first child of the detail panel.
		return (GalleryFlingView) ((ViewGroup) detail.findViewById(R.id.mygalleryDetailPanel)).getChildAt(0);
	}

	/**
	 * Robolectric steps a view animation itself but never calls View.onAnimationEnd, which the
	 * framework calls when it draws the last frame; the fling view moves on there.
	 */
	private static void endFling(Activity detail) throws Exception {
		final GalleryFlingView view = flingView(detail);
		Phone.waitFor("fling", new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends once no animation is attached, or once the attached one reports it
				// has ended.
				return view.getAnimation() == null || view.getAnimation().hasEnded();
			}
		});
		// Called only while an animation is still attached. The method is looked up as declared on
		// GalleryFlingView and made accessible because it is not public there.
		if (view.getAnimation() != null) {
			Method end = GalleryFlingView.class.getDeclaredMethod("onAnimationEnd");
			end.setAccessible(true);
			end.invoke(view);
		}
		Phone.idle();
	}

	/** The picture the fling view draws in the middle. */
	private static Bitmap shownBitmap(Activity detail) throws Exception {
		// Reads the private field bitmap by reflection, so the test sees exactly what the view
		// draws.
		Field bitmap = GalleryFlingView.class.getDeclaredField("bitmap");
		bitmap.setAccessible(true);
		return (Bitmap) bitmap.get(flingView(detail));
	}

	/** Robolectric's ImageDecoder cannot read a file, so the file is decoded with BitmapFactory. */
	@Implements(MediaStore.Images.Media.class)
	public static class ShadowImagesMedia {
		@Implementation
		protected static String insertImage(ContentResolver cr, String imagePath, String name, String description)
				throws FileNotFoundException {
			Bitmap source = BitmapFactory.decodeFile(imagePath);
			// A file that cannot be decoded gives null, which is turned into the
			// FileNotFoundException the replaced method declares.
			if (source == null) {
				throw new FileNotFoundException(imagePath);
			}
			// Delegates to the overload that takes a bitmap, so only the path overload is
			// replaced.
			return MediaStore.Images.Media.insertImage(cr, source, name, description);
		}
	}
}
