/*
 * Lets the user drag a content panel sideways over a navigation area, keeping the current panel
 * state in a shared group object fetched from the application. onInterceptTouchEvent and
 * onTouchEvent share the same tracking fields. Both clamp the touch x to [MIN_X, MAX_X], move the
 * panel by writing its left margin while a horizontal drag lasts, and on release pick a final
 * state from fling velocity or position. setMarginPanelState applies that state: it sets the
 * margin, toggles the shade layers and animates the panel from the release point. The panel, its
 * margin params and the shade layout must be set through the setters before the first touch or
 * state change.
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
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.util.DisplayUtil;

public class MCAllPanelContainer extends RelativeLayout {

	public static final String TAG = "MCAllPanleContainer";

	/**
	 * Shared state holder: this view reads and writes its infoBoxState and goNav on every gesture,
	 * so any other holder of the same object sees the changes.
	 */
	private MultiplePanelActivtyGroup mp;

	public LinearLayout navLayout;
	public MCInfoAndPulginPanelContainer infoAndPulgPanle;
	public RelativeLayout navShadeLayout;

	/**
	 * Every write to leftMargin here is followed by requestLayout on infoAndPulgPanle, which is
	 * what makes the new position show.
	 */
	public ViewGroup.MarginLayoutParams infoAndPulgPanleMarginParams;

	public int screenWidth;
	private static final int TOUCH_STATE_REST = 0;

	private static final int TOUCH_STATE_SCROLLING = 1;
	private int mTouchState = TOUCH_STATE_REST;

	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMaximumVelocity;

	private float mLastMotionX;
	private float mLastMotionY;
	private float mDownMotionX;

	/**
	 * Used twice: as the units for computeCurrentVelocity, giving pixels per second, and as the
	 * fling threshold in those units.
	 */
	private final static int SNAP_VELOCITY = 1000;

	protected long defaultAnimationDuration = 500;

	/**
	 * Width of the nav area in pixels, set in init; for example a screen width of 1080 and a scale
	 * of 0.8 give 864.
	 */
	private float MAX_X;
	private float MIN_X;

	/**
	 * Set when a leftward drag starts outside INFO_BOX and a plugin exists; from then on
	 * onInterceptTouchEvent ignores the gesture until its next ACTION_DOWN resets the flag.
	 */
	private boolean goMultiplePanelContainer = false;
	/**
	 * Once a vertical step exceeds the touch slop, the rest of the gesture is ignored until the
	 * next ACTION_DOWN.
	 */
	private boolean yMoved = false;

	public MCAllPanelContainer(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	/**
	 * sideBuffer is not used.
	 */
	public MCAllPanelContainer(Context context, int sideBuffer) {
		super(context);

		init();
	}

	public MCAllPanelContainer(Context context) {
		super(context);

		init();
	}

	/**
	 * The context is cast to Activity, so building this view with any other kind of context throws
	 * ClassCastException; each construction also resets the shared state to INFO_BOX.
	 */
	private void init() {
		Activity act = (Activity) (this.getContext());
		mp = ((AutoGenApplication) (act.getApplication()))
				.getMultiplePanelActivtyGroup();
		screenWidth = DisplayUtil.getTargetScreenWidth((((Activity) this
				.getContext()).getWindowManager()));

		mp.infoBoxState = mp.INFO_BOX;

		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

		MAX_X = screenWidth * mp.navDefaultWidthScale;
		MIN_X = 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if(!mp.isFlingEnable()){
			return false;
		}
		
		if (mp.infoBoxState == mp.PULGIN_BOX) {
			return false;
		}
		
		// Obtained lazily and recycled only after an ACTION_UP that ends a horizontal drag.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}

		mVelocityTracker.addMovement(ev);

		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();

		// clamp the touch position to the range [MIN_X, MAX_X]
		float prevX = 0;
		if (x > MAX_X) {
			prevX = MAX_X;
		} else {
			prevX = x;
		}

		// For example, with MAX_X 864, x = -5 gives 0 and x = 1000 gives 864.
		final float xx = x < MIN_X ? MIN_X : prevX;

		switch (action) {

		case MotionEvent.ACTION_DOWN:
			goMultiplePanelContainer = false;
			mp.goNav = false;
			yMoved = false;

			mLastMotionX = xx;
			mDownMotionX = xx;
			mLastMotionY = y;
			
			// In INFO_BOX a press left of MAX_X is not taken, so the views there get it.
			if((mp.infoBoxState == mp.INFO_BOX && mDownMotionX < MAX_X) || mp.infoBoxState == mp.PULGIN_BOX){
				return false;
			}
			
			break;

		case MotionEvent.ACTION_MOVE:

			if(goMultiplePanelContainer){
				return false;
			}
			
			if(yMoved){
				return false;
			}
			
			// mLastMotionX is only advanced while scrolling, so before that xDiff measures the
			// total distance since the press until it passes the slop.
			final int xDiff = (int) Math.abs(xx - mLastMotionX);
			final int yDiff = (int) Math.abs(y - mLastMotionY);

			// mLastMotionY is advanced on every move, so yDiff is the step since the last event,
			// not the total.
			yMoved = yDiff > mTouchSlop;
			mLastMotionY = y;
			
			if (yMoved) {
				return false;
			}
			
			final boolean xMoved = xDiff > mTouchSlop;

			if (xMoved) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			if (mTouchState == TOUCH_STATE_SCROLLING) {

				if((mp.infoBoxState == mp.INFO_BOX && mDownMotionX < MAX_X) || mp.infoBoxState == mp.PULGIN_BOX){
					return false;
				}
				
				// Positive deltaX means the finger moved left.
				final int deltaX = (int) (mLastMotionX - xx);
				mLastMotionX = xx;

				if (deltaX > 0) {
					if (mp.infoBoxState != mp.INFO_BOX) {
						if(mp.isHasPulgin()){
							goMultiplePanelContainer = true;
						}else{
							// The event is rewritten as ACTION_CANCEL before it is passed on.
							ev.setAction(MotionEvent.ACTION_CANCEL);	
						}
						
						return false;
					} else {
						float max = 0;
						if (xx > MAX_X) {
							max = MAX_X;
						} else {
							max = xx;
						}
						infoAndPulgPanleMarginParams.leftMargin = (int) max;
						infoAndPulgPanle.requestLayout();
					}
				} else if (deltaX < 0) {
					if (mp.infoBoxState != mp.NAV_BOX) {
						return false;
					}
					mp.goNav = true;

					if (xx <= MAX_X) {
						infoAndPulgPanleMarginParams.leftMargin = (int) xx;
						infoAndPulgPanle.requestLayout();
					} else {
						infoAndPulgPanleMarginParams.leftMargin = ((int) MAX_X);
						mp.infoBoxState = mp.INFO_BOX;
						infoAndPulgPanle.requestLayout();
						return false;
					}
				}
				// Returning true takes the gesture from the children, so its later events arrive
				// at onTouchEvent.
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING && !goMultiplePanelContainer) {
				final VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker.computeCurrentVelocity(SNAP_VELOCITY,
						mMaximumVelocity);
				// With units of 1000 this is pixels per second. A negative value means the fling
				// went left.
				int velocityX = (int) velocityTracker.getXVelocity();

				// A left fling faster than 1000 px/s in INFO_BOX opens NAV_BOX; a right fling that
				// fast from NAV_BOX returns to INFO_BOX with xx 0; anything slower is decided by
				// the release position.
				if (velocityX < -SNAP_VELOCITY
						&& mp.infoBoxState == mp.INFO_BOX) {
					setMarginPanelState(mp.NAV_BOX, xx);
				} else if (velocityTracker.getXVelocity() > SNAP_VELOCITY) {
					if (mp.infoBoxState == mp.NAV_BOX) {
						setMarginPanelState(mp.INFO_BOX,
								0);
					} else {
						setMarginPanelStateByDestination(xx);
					}
				} else {
					setMarginPanelStateByDestination(xx);
				}

				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
			}
			// Reset on every ACTION_UP, drag or not, so the next gesture must pass the slop again.
			mTouchState = TOUCH_STATE_REST;
			break;

		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		return false;
	}

	/**
	 * Mirrors onInterceptTouchEvent but returns true by default so it keeps getting the gesture;
	 * it neither checks nor resets goMultiplePanelContainer, and a rightward drag outside NAV_BOX
	 * is rewritten to ACTION_CANCEL.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		if(!mp.isFlingEnable()){
			return false;
		}
		
		if (mp.infoBoxState == mp.PULGIN_BOX) {
			return false;
		}
		
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}

		mVelocityTracker.addMovement(ev);

		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();

		// clamp the touch position to the range [MIN_X, MAX_X]
		float prevX = 0;
		if (x > MAX_X) {
			prevX = MAX_X;
		} else {
			prevX = x;
		}

		final float xx = x < MIN_X ? MIN_X : prevX;

		switch (action) {

		case MotionEvent.ACTION_DOWN:

			mLastMotionX = xx;
			mDownMotionX = xx;
			mLastMotionY = y;
			yMoved = false;
			if((mp.infoBoxState == mp.INFO_BOX && mDownMotionX < MAX_X) || mp.infoBoxState == mp.PULGIN_BOX){
				return false;
			}

			break;

		case MotionEvent.ACTION_MOVE:

			if(yMoved){
				return false;
			}

			final int xDiff = (int) Math.abs(xx - mLastMotionX);
			final int yDiff = (int) Math.abs(y - mLastMotionY);
			
			yMoved = yDiff > mTouchSlop;
			mLastMotionY = y;
			
			if (yMoved) {
				return false;
			}
			
			final boolean xMoved = xDiff > mTouchSlop;

			if (xMoved) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			if (mTouchState == TOUCH_STATE_SCROLLING) {

				if((mp.infoBoxState == mp.INFO_BOX && mDownMotionX < MAX_X) || mp.infoBoxState == mp.PULGIN_BOX){
					return false;
				}
				
				final int deltaX = (int) (mLastMotionX - xx);
				mLastMotionX = xx;

				if (deltaX > 0) {
					if (mp.infoBoxState != mp.INFO_BOX) {
						if(mp.isHasPulgin()){
							goMultiplePanelContainer = true;
						}else{
							ev.setAction(MotionEvent.ACTION_CANCEL);	
						}
						
						return false;
					} else {
						float max = 0;
						if (xx > MAX_X) {
							max = MAX_X;
						} else {
							max = xx;
						}
						infoAndPulgPanleMarginParams.leftMargin = (int) max;
						infoAndPulgPanle.requestLayout();
					}
				} else if (deltaX < 0) {
					if (mp.infoBoxState != mp.NAV_BOX) {
						ev.setAction(MotionEvent.ACTION_CANCEL);
						return false;
					}
					mp.goNav = true;

					if (xx <= MAX_X) {
						infoAndPulgPanleMarginParams.leftMargin = (int) xx;
						infoAndPulgPanle.requestLayout();
					} else {
						infoAndPulgPanleMarginParams.leftMargin = ((int) MAX_X);
						mp.infoBoxState = mp.INFO_BOX;
						infoAndPulgPanle.requestLayout();
						return false;
					}
				}
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				final VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker.computeCurrentVelocity(SNAP_VELOCITY,
						mMaximumVelocity);
				int velocityX = (int) velocityTracker.getXVelocity();

				if (velocityX < -SNAP_VELOCITY
						&& mp.infoBoxState == mp.INFO_BOX) {
					setMarginPanelState(mp.NAV_BOX, xx);
				} else if (velocityTracker.getXVelocity() > SNAP_VELOCITY) {
					if (mp.infoBoxState == mp.NAV_BOX) {
						setMarginPanelState(mp.INFO_BOX,
								0);
					} else {
						setMarginPanelStateByDestination(xx);
					}
				} else {
					setMarginPanelStateByDestination(xx);
				}

				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
			}
			mTouchState = TOUCH_STATE_REST;
			break;

		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		return true;
	}

	/**
	 * xx is where the panel edge was on release; the margin jumps straight to its final value and
	 * a translate animation starts from xx so the move looks continuous.
	 */
	public void setMarginPanelState(int boxState, float xx) {

		mp.infoBoxState = boxState;

		// Input is closed on every state change, whichever state is chosen.
		mp.closeInput();

		if (mp.infoBoxState == mp.INFO_BOX) {

			if (mp.navTip) {
				mp.closeNavTip();
			}
			
			setNavShadeVisibility(View.INVISIBLE);
			infoAndPulgPanleMarginParams.leftMargin = (int) (screenWidth * mp.navDefaultWidthScale);
			if (xx < (screenWidth * mp.navDefaultWidthScale)) {
				// For example, with MAX_X 864 and xx 500, the panel animates from -364 px to its
				// final place, taking about 210 ms.
				int distanceX = (int) ((screenWidth * mp.navDefaultWidthScale) - xx);
				Animation animation = createTranslateAnimation(-distanceX, 0, 0,
						0);
				infoAndPulgPanle.startAnimation(animation);
			}
			mp.infoShadeLayout.setVisibility(View.VISIBLE);
			// Showing the info shade with a click listener lets a tap on it toggle the state.
			mp.infoShadeLayout.setOnClickListener(new ShowInfoOnClickListener());
		} else if (mp.infoBoxState == mp.NAV_BOX) {
				setNavShadeVisibility(View.VISIBLE);
				infoAndPulgPanleMarginParams.leftMargin = 0;
				
					// With xx 0 the animation starts one full nav width away, used by taps and
					// right flings that carry no position.
					Animation animation = createTranslateAnimation(
							(xx == 0 ? (int) (screenWidth * mp.navDefaultWidthScale) : xx), 0, 0,
							0);
					infoAndPulgPanle.startAnimation(animation);
				
				mp.infoShadeLayout.setOnClickListener(null);
				mp.infoShadeLayout.setVisibility(View.INVISIBLE);
		}
		infoAndPulgPanle.requestLayout();
	}

	private void setMarginPanelStateByDestination(float xx) {
		float defaultWidth = screenWidth * mp.navDefaultWidthScale;
		// For example, with MAX_X 864, infoDest is 604.8 and navDest is 259.2: from NAV_BOX a
		// release at 200 stays in NAV_BOX and one at 300 goes to INFO_BOX, while from INFO_BOX a
		// release at 700 stays and one at 500 goes to NAV_BOX.
		float infoDest = (float) (defaultWidth * 0.7);
		float navDest = (float) (defaultWidth * 0.3);

		// Any other state, such as PULGIN_BOX, changes nothing here.
		if (mp.infoBoxState == mp.NAV_BOX) {
			if (xx < navDest) {
				setMarginPanelState(mp.NAV_BOX, xx);
			} else {
				setMarginPanelState(mp.INFO_BOX, xx);
			}
		} else if (mp.infoBoxState == mp.INFO_BOX) {
			if (xx > infoDest) {
				setMarginPanelState(mp.INFO_BOX, xx);
			} else {
				setMarginPanelState(mp.NAV_BOX, xx);
			}
		}
	}

	/**
	 * Toggles between INFO_BOX and NAV_BOX, passing 0 so each switch animates over the full nav
	 * width.
	 */
	class ShowInfoOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (mp.infoBoxState == mp.INFO_BOX) {
				setMarginPanelState(mp.NAV_BOX, 0);
			} else if (mp.infoBoxState == mp.NAV_BOX) {
				setMarginPanelState(mp.INFO_BOX, 0);
			}
		}
	}

	private void setNavShadeVisibility(int visibility) {
		navShadeLayout.setVisibility(visibility);
		// The nav shade consumes every touch while it is visible, so nothing under it can be
		// pressed.
		if (visibility == View.VISIBLE) {
			// swallow all touches while the shade is shown
			navShadeLayout.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		} else {
			navShadeLayout.setOnTouchListener(null);
		}
	}

	public LinearLayout getNavLayout() {
		return navLayout;
	}

	public void setNavLayout(LinearLayout navLayout) {
		this.navLayout = navLayout;
	}

	public MCInfoAndPulginPanelContainer getInfoAndPulgPanle() {
		return infoAndPulgPanle;
	}

	public void setInfoAndPulgPanle(MCInfoAndPulginPanelContainer multiplePanel) {
		this.infoAndPulgPanle = multiplePanel;
	}

	public ViewGroup.MarginLayoutParams getInfoAndPulgPanleMarginParams() {
		return infoAndPulgPanleMarginParams;
	}

	public void setInfoAndPulgPanleMarginParams(
			ViewGroup.MarginLayoutParams infoAndPulgPanleMarginParams) {
		this.infoAndPulgPanleMarginParams = infoAndPulgPanleMarginParams;
	}

	public RelativeLayout getNavShadeLayout() {
		return navShadeLayout;
	}

	public void setNavShadeLayout(RelativeLayout navLayoutShade) {
		this.navShadeLayout = navLayoutShade;
	}

	private Animation createTranslateAnimation(float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta) {
		TranslateAnimation myTranslateAnimation = new TranslateAnimation(
				fromXDelta, toXDelta, fromYDelta, toYDelta);
		DecelerateInterpolator dim = new DecelerateInterpolator();
		myTranslateAnimation.setInterpolator(dim);
		// duration scales with the distance relative to the nav width
		float durationRatio = Math.abs((fromXDelta - toXDelta))
				/ (screenWidth * mp.navDefaultWidthScale);
		// For example, a move of the full nav width takes 500 ms, half of it 250 ms, and a zero
		// distance 0 ms.
		long duration = (long) (defaultAnimationDuration * durationRatio);
		myTranslateAnimation.setDuration(duration);
		return myTranslateAnimation;
	}

}
