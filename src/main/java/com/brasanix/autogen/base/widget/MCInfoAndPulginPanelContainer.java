/*
 * Keeps the horizontal scroll between 0, where the info box fills the view, and getPluginWidth(),
 * where the plugin has slid in; that width is screenWidth times the group's
 * pluginCurrentWidthScale. A gesture passes first through onInterceptTouchEvent, which takes it
 * from the children only after checkStartDrag sees sideways travel in the allowed direction. It
 * then goes to onTouchEvent, which moves the panel with the finger and on release snaps by fling
 * speed or by position. snapToScreen alone writes the group's infoBoxState and shows or hides the
 * shade, and computeScroll steps its Scroller frame by frame.
 */
package com.brasanix.autogen.base.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;

/**
 * Holds the info box and the plugin panel side by side and scrolls between them. Screen 0
 * (NAV_BOX) shows the info box; screen -1 (PULGIN_BOX) scrolls by the plugin width, so the plugin
 * covers all but the right edge of the info box. A left drag on the full-screen info box, which
 * MCAllPanelContainer leaves to this view, pulls the plugin in; a right drag pushes it out.
 */
public class MCInfoAndPulginPanelContainer extends ViewGroup {

	/**
	 * The application-wide group; its infoBoxState, flags and shade layout are read and written
	 * here, so this view and the group share that state.
	 */
	private MultiplePanelActivtyGroup mp;

	public MCAllPanelContainer multiplePanelContainerLayout;

	/**
	 * Every scroll target is derived from this through getPluginWidth.
	 */
	public int screenWidth;

	/**
	 * Drives the snap animation. computeScroll reads it each frame, and onLayout leaves the scroll
	 * alone while it runs.
	 */
	private Scroller mScroller;

	private static final int TOUCH_STATE_REST = 0;

	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * REST until checkStartDrag starts a drag, and back to REST on UP or CANCEL; while it is
	 * SCROLLING, onLayout does not reset the scroll.
	 */
	private int mTouchState = TOUCH_STATE_REST;

	/**
	 * Obtained lazily in onTouchEvent and recycled on UP, so velocity is measured only from events
	 * that reach onTouchEvent.
	 */
	private VelocityTracker mVelocityTracker;
	/**
	 * Pixels a finger must travel before the move counts as sideways or vertical travel.
	 */
	private int mTouchSlop;
	/**
	 * Upper bound passed to computeCurrentVelocity, so a wild fling reads no faster than the
	 * platform maximum.
	 */
	private int mMaximumVelocity;

	/**
	 * Updated at each drag step, so every MOVE scrolls by the distance since the previous event;
	 * before a drag starts it stays at the DOWN point.
	 */
	private float mLastMotionX;
	/**
	 * Reset on every checkStartDrag call, so vertical travel is measured per MOVE event, not from
	 * DOWN.
	 */
	private float mLastMotionY;

	/**
	 * Used twice: as the 1000 ms unit for computeCurrentVelocity, which yields pixels per second,
	 * and as the fling threshold of 1000 px/s.
	 */
	private final static int SNAP_VELOCITY = 1000;

	/**
	 * Time for a snap across the full plugin width; shorter snaps get a proportional share.
	 */
	protected long defaultAnimationDuration = 500;

	/**
	 * Once set, it blocks any drag until the next DOWN clears it.
	 */
	private boolean yMoved = false;

	public MCInfoAndPulginPanelContainer(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	/**
	 * Like MCAllPanelContainer, the context must be an Activity whose application is an
	 * AutoGenApplication already holding the group.
	 */
	private void init() {
		Activity act = (Activity) (this.getContext());
		mp = ((AutoGenApplication) (act.getApplication()))
				.getMultiplePanelActivtyGroup();

		// The decelerate interpolator makes a snap start fast and ease into place.
		mScroller = new Scroller(getContext(), new DecelerateInterpolator());

		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Each child takes the width its layout params give (the plugin's changes with the screen
	 * shown) and the full height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			// Negative widths are MATCH_PARENT (-1) or WRAP_CONTENT (-2) and both become the full
			// width, so only a fixed pixel width, such as the plugin's, stays narrower.
			int childWidth = child.getLayoutParams().width;
			if (childWidth < 0) {
				childWidth = width;
			}
			// EXACTLY in both directions, so a child cannot take a different size.
			child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	/**
	 * Lays the children out left to right, so the plugin starts where the info box ends. When no
	 * snap or drag is running, the scroll is put back where the current state wants it, since the
	 * plugin width may have changed.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			// GONE children take no room, so the next visible child starts at the same left edge.
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}

		// Skipped during a drag or a snap, so a relayout cannot make the panel jump mid-motion.
		if (mScroller.isFinished() && mTouchState == TOUCH_STATE_REST) {
			// For example, screenWidth 1080 with a scale of 0.8 puts the plugin state at scrollX
			// 864.
			scrollTo(mp.infoBoxState == mp.PULGIN_BOX ? getPluginWidth() : 0, 0);
		}
	}

	@Override
	public void computeScroll() {
		// True while a snap is still animating. The view then moves to the interpolated X and asks
		// for another frame, so the loop ends once the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * A drag is possible only with fling enabled, a plugin present and the nav hidden (the full
	 * info box or the plugin shown).
	 */
	private boolean isDragEnable() {
		// Checked at the top of both touch methods, so a change in group state mid-gesture stops
		// further handling at once.
		return mp.isFlingEnable() && mp.isHasPulgin()
				&& (mp.infoBoxState == mp.NAV_BOX || mp.infoBoxState == mp.PULGIN_BOX);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (!isDragEnable()) {
			return false;
		}

		final int action = ev.getAction();
		// Once a drag is under way, every further MOVE is kept without another slop test.
		if (action == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_STATE_SCROLLING) {
			return true;
		}

		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {

		case MotionEvent.ACTION_DOWN:
			// DOWN only records the start point, and the return below is false, so a child still
			// receives the tap.
			mLastMotionX = x;
			mLastMotionY = y;
			yMoved = false;
			mTouchState = TOUCH_STATE_REST;
			break;

		case MotionEvent.ACTION_MOVE:
			// This may switch mTouchState to SCROLLING, which the return below turns into taking
			// the gesture away from the child.
			checkStartDrag(x, y);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		// Once a drag has started the rest of the gesture comes to onTouchEvent.
		return mTouchState == TOUCH_STATE_SCROLLING;
	}

	/**
	 * Starts a drag once the finger has gone past the touch slop sideways, toward the plugin from
	 * the info box or back from the plugin. Vertical travel first drops the gesture until the next
	 * DOWN. The plugin gets its content as the drag begins, as the screens' comment buttons do
	 * before showPulgin.
	 */
	private void checkStartDrag(float x, float y) {
		if (yMoved) {
			return;
		}

		final int xDiff = (int) Math.abs(x - mLastMotionX);
		final int yDiff = (int) Math.abs(y - mLastMotionY);

		// yDiff is measured from the previous MOVE and xDiff from DOWN. With a slop of 16, a 20 px
		// jump up in one event drops the gesture, but a slow vertical drift never does.
		yMoved = yDiff > mTouchSlop;
		mLastMotionY = y;
		if (yMoved || xDiff <= mTouchSlop) {
			return;
		}

		// A positive deltaX means the finger moved left.
		final int deltaX = (int) (mLastMotionX - x);
		// From the info box only a leftward move starts a drag. For example, DOWN at x 300 and
		// MOVE at x 270 with a slop of 16 give xDiff 30 and deltaX 30, which pulls the plugin in.
		if (deltaX > 0 && mp.infoBoxState == mp.NAV_BOX) {
			mTouchState = TOUCH_STATE_SCROLLING;
			// Resetting the start here means the first drag step counts from this point, so the
			// panel does not jump by the slop distance.
			mLastMotionX = x;
			mp.showPluginPanelDelegate.showPluginPanel();
		} else if (deltaX < 0 && mp.infoBoxState == mp.PULGIN_BOX) {
			// Back from the plugin only a rightward move qualifies, and showPluginPanel is not
			// called again.
			mTouchState = TOUCH_STATE_SCROLLING;
			mLastMotionX = x;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (!isDragEnable()) {
			return false;
		}

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}

		mVelocityTracker.addMovement(ev);

		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {

		case MotionEvent.ACTION_DOWN:
			// A touch no child took: keep it, so a drag can start from here too.
			if (!mScroller.isFinished()) {
				// Aborting alone would leave the view wherever the animation stopped. Jumping to
				// the final X completes the snap, whose state snapToScreen set at the start.
				mScroller.abortAnimation();
				scrollTo(mScroller.getFinalX(), mScroller.getFinalY());
			}
			mLastMotionX = x;
			mLastMotionY = y;
			yMoved = false;
			mTouchState = TOUCH_STATE_REST;
			break;

		case MotionEvent.ACTION_MOVE:
			// A touch that began on this view, with no child taking it, still has to pass the slop
			// test before it drags.
			if (mTouchState != TOUCH_STATE_SCROLLING) {
				checkStartDrag(x, y);
			} else {
				// Positive when the finger moves left, which scrolls toward the plugin.
				final int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;

				// The panel follows the finger between the info box and the whole plugin.
				int scrollX = getScrollX() + deltaX;
				// Clamped to the range 0 to the plugin width. For example, with a width of 864, a
				// scroll of 850 and a 30 px leftward move would give 880, which is cut to 864.
				if (scrollX < 0) {
					scrollX = 0;
				} else if (scrollX > getPluginWidth()) {
					scrollX = getPluginWidth();
				}
				scrollTo(scrollX, 0);
			}
			break;

		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				final VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker.computeCurrentVelocity(SNAP_VELOCITY,
						mMaximumVelocity);
				// Signed, in pixels per second: negative is a fling to the left.
				int velocityX = (int) velocityTracker.getXVelocity();

				// A fast fling decides by direction alone, so -1500 px/s goes to the plugin even
				// when little of it shows. Between -1000 and 1000 px/s, the position decides.
				if (velocityX < -SNAP_VELOCITY) {
					snapToScreen(mp.PULGIN_BOX);
				} else if (velocityX > SNAP_VELOCITY) {
					snapToScreen(mp.NAV_BOX);
				} else {
					snapToDestination();
				}
			}
			// Freed even when no drag started, because a DOWN on this view also fed it.
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			mTouchState = TOUCH_STATE_REST;
			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag still settles on one of the two screens, so the panel never rests
			// halfway.
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				snapToDestination();
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		// Returning true keeps the rest of the gesture coming here, including after a DOWN that no
		// child wanted.
		return true;
	}

	/**
	 * Snaps to the plugin once more than half of it is showing, otherwise back to the info box.
	 */
	private void snapToDestination() {
		// With a plugin width of 864, scrollX 433 goes to the plugin and scrollX 432 goes back to
		// the info box.
		if (getScrollX() > getPluginWidth() / 2) {
			snapToScreen(mp.PULGIN_BOX);
		} else {
			snapToScreen(mp.NAV_BOX);
		}
	}

	/**
	 * Scrolls to screen -1 (the plugin) or 0 (the info box) and makes it the group's state. The
	 * duration scales with the distance relative to the plugin width. While the plugin shows, the
	 * info shade covers the edge of the info box, and a tap on it closes the plugin.
	 */
	public void snapToScreen(int whichScreen) {

		// Set at the start rather than when the animation ends, so onLayout and the next drag
		// already see the target screen.
		mp.infoBoxState = whichScreen;

		mp.closeInput();

		int pluginWidth = getPluginWidth();
		// PULGIN_BOX (-1) gives destX equal to the plugin width, and NAV_BOX (0) gives 0.
		int destX = -whichScreen * pluginWidth;
		int delta = destX - getScrollX();
		long duration = 0;
		if (pluginWidth > 0) {
			// With a plugin width of 864 and a snap of 432 px back: 500 * 432 / 864 = 250 ms. A
			// zero width leaves the duration at 0 instead of dividing by it.
			duration = defaultAnimationDuration * Math.abs(delta) / pluginWidth;
		}
		mScroller.startScroll(getScrollX(), 0, delta, 0, (int) duration);
		invalidate();

		if (mp.infoBoxState == mp.PULGIN_BOX) {
			// closePulgTip is called only while pulgTip is set.
			if (mp.pulgTip) {
				mp.closePulgTip();
			}
			mp.infoShadeLayout.setVisibility(View.VISIBLE);
			// Each snap to the plugin installs a fresh listener, which replaces the previous one.
			mp.infoShadeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					snapToScreen(mp.NAV_BOX);
				}
			});
		} else {
			// Back on the info box, the shade loses its listener and is hidden.
			mp.infoShadeLayout.setOnClickListener(null);
			mp.infoShadeLayout.setVisibility(View.INVISIBLE);
		}
	}

	private int getPluginWidth() {
		// Recomputed on each call, so a changed scale takes effect at the next layout or snap. The
		// result is truncated to an int; for example, 1080 * 0.75 gives 810.
		return (int) (screenWidth * mp.pluginCurrentWidthScale);
	}

	public void setScreenWidth(int screenWidth) {
		// While this is 0, every scroll target is 0 and every snap has zero duration.
		this.screenWidth = screenWidth;
	}

	public void setMultiplePanelContainerLayout(
			MCAllPanelContainer multiplePanelContainerLayout) {
		this.multiplePanelContainerLayout = multiplePanelContainerLayout;
	}

}
