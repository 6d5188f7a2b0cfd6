/*
 * Tests the fan wall screen: paged cards with toasts at the first and last page, a stacked list
 * mode, and refresh. It also covers pinning by long press, opening a card's detail and coming back
 * with Back, and the snap-back of a card dropped past the bottom. Helpers wait on the page label
 * and the card count. They build touch sequences at chosen times and points, and draw cards into a
 * bitmap canvas whose Robolectric shadow records the text and images drawn. The class runs in
 * legacy graphics mode, where that shadow canvas records draw calls. Each test clears the database
 * singleton first.
 */
package com.brasanix.autogen.fanwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.brasanix.autogen.Phone;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.base.db.FanwallDBUtil;
import com.brasanix.autogen.fanwall.ui.activity.FanWallActivity;
import com.brasanix.autogen.weibo.ui.activity.WeiboDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FanWallTest {

	/**
	 * Each test is a new install: the database singleton keeps the first test's context, and with
	 * it the posts that an earlier test stored.
	 */
	@Before
	public void newInstall() {
		// Clearing the static instance by reflection keeps this test from reusing an instance made
		// in an earlier test.
		ReflectionHelpers.setStaticField(FanwallDBUtil.class, "fanwallDBUtil", null);
	}

	@Test
	public void cardsPagesToggleRefreshPinAndDetail() {
		MultiplePanelActivtyGroup group = Phone.launch();
		Phone.tap(group, "Fan wall");
		final Activity wall = shown(group, FanWallActivity.class);
		final ViewGroup cards = (ViewGroup) wall.findViewById(R.id.fallwallListLayout);
		final ViewGroup stacked = (ViewGroup) wall.findViewById(R.id.fallwallUnListLayout);
		// Page 1 holds 6 cards and page 2 holds 2, so the wall has 8 cards over two pages.
		page(wall, "1/2", 6);
		// The texts come from the canvas recording, in the order the card draws them.
		assertEquals(Arrays.asList("Demo", "Test Fan card", " 1: hell...", "2012-06-23 10:26", "from", "Demo official"),
				drawnTexts(cards.getChildAt(0)));

		// On page 1 the previous-page button only toasts; the page stays the same.
		tapAndToast(wall, R.id.fallwallPicListLast, "This is the first page");
		tap(wall, R.id.fallwallPicListNext);
		page(wall, "2/2", 2);
		tapAndToast(wall, R.id.fallwallPicListNext, "This is the last page");
		assertEquals("2/2", label(wall));

		// The list button switches modes: the stacked layout receives the current page's two
		// cards.
		tap(wall, R.id.fallwallList);
		Phone.waitFor("list mode", new Callable<Boolean>() {
			public Boolean call() {
				return stacked.getChildCount() == 2;
			}
		});
		assertEquals(View.VISIBLE, stacked.getVisibility());
		assertEquals(View.INVISIBLE, cards.getVisibility());
		Phone.layout(wall);
		// Stacked rows sit one under another: the second row's top equals the first row's height.
		assertEquals(stacked.getChildAt(0).getHeight(), stacked.getChildAt(1).getTop());
		tap(wall, R.id.fallwallList);
		page(wall, "2/2", 2);
		assertEquals(View.VISIBLE, cards.getVisibility());

		// A long press pins a card: the pin shows and the card no longer follows the finger.
		View card = cards.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// Down, then the main looper is idled for one second so the long-press callback runs
		// before the finger lifts.
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
		// The pin drawable's name appears in the shadow canvas description once the card draws it.
		assertTrue(draw(card).getDescription().contains("friendswall_pin"));
		int top = card.getTop();
		drag(card, 0, 60);
		// Once pinned, the card's top does not change when it is dragged 60 px.
		assertEquals(top, card.getTop());

		t = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A 50 ms press is a tap, which opens the card's detail instead.
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		Phone.settle();
		Activity detail = shown(group, WeiboDetailActivity.class);
		Phone.layout(detail);
		// Card 7 is the first card of page 2, since page 1 holds cards 1 to 6.
		assertTrue(Phone.texts(detail).containsAll(Arrays.asList("Demo: ", "Test Fan card 7: hello from a fan.",
				"2012-06-01 10:32 from Demo official")));

		group.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Phone.settle();
		// Back returns to the same wall instance, still on page 2.
		assertTrue(shown(group, FanWallActivity.class) == wall);
		page(wall, "2/2", 2);

		tap(wall, R.id.fallwallRefresh);
		// Refresh goes back to page 1.
		page(wall, "1/2", 6);
	}

	@Test
	public void cardDroppedBelowTheScreenSlidesBackFromWhereItWasDropped() {
		MultiplePanelActivtyGroup group = Phone.launch();
		Phone.tap(group, "Fan wall");
		Activity wall = shown(group, FanWallActivity.class);
		page(wall, "1/2", 6);
		View card = ((ViewGroup) wall.findViewById(R.id.fallwallListLayout)).getChildAt(0);
		int screenH = wall.getResources().getDisplayMetrics().heightPixels;

		// Dragged down a full screen height, so the finger ends below the screen.
		int dropped = drag(card, 0, screenH);
		// The card is held with its bottom 80 px above the screen's bottom.
		assertEquals(screenH - 80, card.getBottom());
		// Where the snap-back animation shows the card as it starts.
		Animation snap = card.getAnimation();
		// The animation needs sizes before it can be sampled; it is sampled at the current
		// animation time, its start.
		snap.initialize(card.getWidth(), card.getHeight(), 480, 800);
		Transformation start = new Transformation();
		snap.getTransformation(AnimationUtils.currentAnimationTimeMillis(), start);
		float[] m = new float[9];
		start.getMatrix().getValues(m);
		// The card's resting top plus the starting y translation equals the top where it was
		// dropped, so the slide starts from the drop point.
		assertEquals(dropped, card.getTop() + (int) m[Matrix.MTRANS_Y]);
	}

	/** The screen in the info panel (the comment panel's screen may be the current one). */
	static Activity shown(MultiplePanelActivtyGroup group, Class<?> screen) {
		Activity a = group.getLocalActivityManager().getActivity(screen.getName());
		// Matching the decor view tells the screen in the info panel apart from one that merely
		// exists in the manager.
		assertTrue(screen.getSimpleName() + " shown", a != null && a.getWindow().getDecorView() == group.infoLaunchedView);
		return a;
	}

	static String label(Activity wall) {
		return ((TextView) wall.findViewById(R.id.fallwallPageSize)).getText().toString();
	}

	static void page(final Activity wall, final String label, final int cards) {
		final ViewGroup layout = (ViewGroup) wall.findViewById(R.id.fallwallListLayout);
		Phone.waitFor("page " + label, new Callable<Boolean>() {
			public Boolean call() {
				// Both the label and the card count must match; the layout afterwards gives the
				// cards positions.
				return label(wall).equals(label) && layout.getChildCount() == cards;
			}
		});
		Phone.layout(wall);
	}

	static void tap(Activity wall, int button) {
		wall.findViewById(button).performClick();
		// Idling lets work posted by the click run before the caller checks anything.
		Phone.idle();
	}

	static void tapAndToast(Activity wall, int button, final String toast) {
		// Reset so that an earlier toast with the same text cannot end the wait.
		ShadowToast.reset();
		tap(wall, button);
		Phone.waitFor(toast, new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Drags the card by (dx, dy) and lets go; returns the card's top where the finger left it. */
	static int drag(View card, int dx, int dy) {
		// Grabs the card 20 px inside its top-left corner.
		int x = card.getLeft() + 20;
		int y = card.getTop() + 20;
		long t = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(event(card, t, MotionEvent.ACTION_DOWN, x, y));
		card.dispatchTouchEvent(event(card, t, MotionEvent.ACTION_MOVE, x + dx, y + dy));
		card.dispatchTouchEvent(event(card, t, MotionEvent.ACTION_MOVE, x + dx, y + dy));
		// Read before the up event, so it is the top where the finger let go, before any
		// snap-back.
		int dropped = card.getTop();
		card.dispatchTouchEvent(event(card, t, MotionEvent.ACTION_UP, x + dx, y + dy));
		return dropped;
	}

	/** A touch at screen point (x, y), given to the card in its own coordinates. */
	static MotionEvent event(View card, long t, int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(t, t + 20, action, x, y, 0);
		// Every event is built at screen coordinates, then moved into the card's own frame.
		// Example: card at left 10, top 100, touch at (30, 120) gives (20, 20).
		e.setLocation(x - card.getLeft(), y - card.getTop());
		return e;
	}

	static ShadowCanvas draw(View card) {
		// A bitmap the size of the card backs the canvas, so the card draws in full.
		Canvas canvas = new Canvas(Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888));
		card.draw(canvas);
		return shadowOf(canvas);
	}

	static List<String> drawnTexts(View card) {
		ShadowCanvas canvas = draw(card);
		List<String> texts = new ArrayList<String>();
		// Collects every recorded text, in the order the card drew it.
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			texts.add(canvas.getDrawnTextEvent(i).text);
		}
		return texts;
	}
}
