/*
 * Wraps a list in a pull-to-refresh container. Dragging down from the top of the list reveals a
 * header with an arrow and a title. On release the header either springs shut or settles at the
 * header height, which fires the refresh callback. Touches pass through dispatchTouchEvent to a
 * GestureDetector, whose onScroll feeds half of each drag into move; move updates the signed
 * offset mPading and the state machine in mState. release runs on ACTION_UP and starts Flinger,
 * which replays a Scroller animation through move frame by frame. onLayout and updateView both
 * place child 0 (header) and child 1 (content) from mPading, and endUpdate or end closes the
 * header once a refresh finishes.
 */
package com.brasanix.autogen.base.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;

public class PullDownView extends FrameLayout implements
        GestureDetector.OnGestureListener, Animation.AnimationListener {

    /**
     * Pull states: CLOSE hides the header; OPEN means pulled less than MAX_LENGHT and OPEN_MAX at
     * least that far; the two RELEASE values are set by release before Flinger starts; UPDATE and
     * UPDATE_SCROLL show the refresh and let touches pass straight to the children.
     */
    public static final int STATE_CLOSE = 1;
    public static final int STATE_OPEN = 2;
    public static final int STATE_OPEN_MAX = 4;
    public static final int STATE_OPEN_MAX_RELEASE = 5;
    public static final int STATE_OPEN_RELEASE = 3;
    public static final int STATE_UPDATE = 6;
    public static final int STATE_UPDATE_SCROLL = 7;

    /**
     * Milliseconds that move waits before showing the header progress bar in the update states.
     */
    public static final long PROGRESS_BAR_DELAY = 100L;

    private LinearLayout mProgressBarLayout;

    private Animation mAnimationDown;

    private Animation mAnimationUp;

    private ImageView mArrow;

    /**
     * True while Flinger is animating; dispatchTouchEvent then hands every event to the children
     * so a drag cannot fight the animation.
     */
    private boolean mIsAutoScroller;

    /**
     * Vertical offset of the content: 0 when closed, negative by the pixels pulled down, so
     * -MAX_LENGHT shows the whole header.
     */
    private int mPading;

    private FrameLayout mUpdateContent;

    private View mView;

    private TextView mTitle;

    /**
     * Header height in pixels; it is static, so all instances share it and each init reloads it
     * from R.dimen.updatebar_height.
     */
    public static int MAX_LENGHT = 0;
    public static int MAX_PADDING = 120;
    private MyProgressBar mProgressBar;
    private UpdateHandle mUpdateHandle;
    /**
     * The pull is off until setEnable(true); while false, every touch reaches the children
     * unchanged.
     */
    private boolean menable = false;
    /**
     * Last update time appended to the header title by updateTitel; null or blank leaves that line
     * out.
     */
    private String mDate;

    public PullDownView(Context context) {
        super(context);
        init();
        addUpdateBar();
    }

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        addUpdateBar();
    }

    /**
     * Field initializers run before the constructor body, so mDetector, mFlinger and mState exist
     * by the time init and addUpdateBar use them.
     */
    private GestureDetector mDetector = new GestureDetector(this);
    private Flinger mFlinger = new Flinger();
    private int mState = STATE_CLOSE;

    private void init() {
    	MAX_LENGHT = getResources().getDimensionPixelSize(R.dimen.updatebar_height);
        setDrawingCacheEnabled(false);
        setBackgroundDrawable(null);
        setClipChildren(false);
        mDetector.setIsLongpressEnabled(true);
    }

    private void addUpdateBar() {
        mAnimationUp = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_up);
        mAnimationUp.setAnimationListener(this);

        mAnimationDown = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_down);
        mAnimationDown.setAnimationListener(this);

        mView = LayoutInflater.from(getContext()).inflate(R.layout.widget_pull_down_view, null);
        mView.setVisibility(View.INVISIBLE);
        // The header is added during the constructor, so it becomes child 0 and a child declared
        // in XML becomes child 1, the index order that onLayout, updateView and onScroll rely on.
        addView(mView);

        // The arrow and the progress bar layout share the iv_content frame, and visibility
        // switches decide which of them shows.
        mArrow = new ImageView(getContext());
        mArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mArrow.setImageResource(R.drawable.refresh_icon_down);
        mArrow.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        mUpdateContent = (FrameLayout) mView.findViewById(R.id.iv_content);
        mUpdateContent.addView(mArrow);

        mProgressBarLayout = new LinearLayout(getContext());
        mProgressBarLayout.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        int padding = getResources().getDimensionPixelSize(R.dimen.updatebar_padding);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(padding,padding);
        params.gravity = Gravity.CENTER;
        mProgressBar = new MyProgressBar(getContext(), true);
        mProgressBarLayout.setVisibility(View.INVISIBLE);
        mProgressBar.setLayoutParams(params);
        mProgressBarLayout.addView(mProgressBar);
        mUpdateContent.addView(mProgressBarLayout);

        mTitle = (TextView) mView.findViewById(R.id.tv_title);
    }

    /**
     * Adds deltaY to mPading and advances the state machine; fling is true for a finger drag from
     * onScroll and false for each Flinger frame. Returns false once the content is pushed above
     * its rest position (mPading > 0), and true when the offset was handled as a pull.
     */
    protected boolean move(float deltaY, boolean fling) {
        boolean b = false;
        mPading = (int) (mPading + deltaY);

        if (mPading > 0) {
            b = false;
        } else {

        	// During an auto-scroll, reaching OPEN_MAX_RELEASE fires onRefresh once. Every branch
        	// here leaves mState at STATE_UPDATE_SCROLL, so the CLOSE assignments are overridden
        	// and the mPading == 0 check at the end is what closes the header.
        	if (!fling) {
        	if (mState == STATE_OPEN_MAX_RELEASE) {
        		mState = STATE_UPDATE;
                if (mUpdateHandle != null) {
                    mUpdateHandle.onRefresh();
                }
        	}

        	if (mState == STATE_UPDATE && mPading == 0) {
                mState = STATE_CLOSE;
            }

        	if (mState == STATE_OPEN_RELEASE && mPading == 0) {
                mState = STATE_CLOSE;
            }
        	
            if (mState != STATE_UPDATE_SCROLL || mPading != 0) {
                mState = STATE_UPDATE_SCROLL;
            }
        } 
           // Drag example with a header height of 100: moving mPading from -90 to -104 turns OPEN
           // into OPEN_MAX, rotates the arrow up and shows the release title; coming back to a
           // magnitude of 100 or less returns to OPEN.
           switch (mState) {
            case STATE_CLOSE:
                if (mPading <= 0) {
                    mState = STATE_OPEN;
                    mProgressBarLayout.setVisibility(View.INVISIBLE);
                    mArrow.setVisibility(View.VISIBLE);
                    mArrow.setAnimation(mAnimationDown);
                    mArrow.setImageResource(R.drawable.refresh_icon_down);
                    updateTitel(getResources().getString(R.string.drop_dowm));
                    updateView();
                }
                b = true;
                break;

            case STATE_OPEN:
                if (Math.abs(mPading) >= MAX_LENGHT) {
                    mState = STATE_OPEN_MAX;
                    mProgressBarLayout.setVisibility(View.INVISIBLE);
                    mArrow.setVisibility(View.VISIBLE);
                    mArrow.startAnimation(mAnimationUp);
                    updateTitel(getResources().getString(R.string.release_update));
                }
                updateView();
                b = true;
                break;

            case STATE_OPEN_MAX:
                if (Math.abs(mPading) <= MAX_LENGHT) {
                    mState = STATE_OPEN;
                    mProgressBarLayout.setVisibility(View.INVISIBLE);
                    mArrow.setVisibility(View.VISIBLE);
                    mArrow.startAnimation(mAnimationDown);
                    updateTitel(getResources().getString(R.string.drop_dowm));
                    updateView();
                }
                b = true;
                break;

            case STATE_UPDATE:
            case STATE_UPDATE_SCROLL:
                mArrow.clearAnimation();
                mArrow.setVisibility(View.INVISIBLE);
                // The Handler posts to the calling thread's looper, so the progress bar appears
                // PROGRESS_BAR_DELAY later on that thread.
                Handler handler = new Handler();
                Runnable runnable = new Runnable(){
                    
                    @Override
                    public void run(){
                        mProgressBarLayout.setVisibility(View.VISIBLE);
                        
                        mProgressBar.show();
                    }
                    
                };
                handler.postDelayed(runnable, PROGRESS_BAR_DELAY);
                updateView();
            default:
                break;
            }

        }
        // Reaching zero offset on any path forces CLOSE, so updateView hides the header, resets
        // the content and re-enables the panel group's fling.
        if (mPading == 0) {
            mState = STATE_CLOSE;
            updateView();
            b = true;
        }
        return b;
    }

    /**
     * Called on ACTION_UP. An open header shorter than MAX_LENGHT springs shut; a longer one
     * settles at exactly MAX_LENGHT, and the first Flinger frame then fires onRefresh. Returns
     * true only for the open states, which tells dispatchTouchEvent the up event was consumed.
     */
    private boolean release() {
        boolean b = false;
        if (mPading >= 0) {
            b = false;
        }
        switch (mState) {
        case STATE_OPEN:
        case STATE_OPEN_RELEASE:
        case STATE_OPEN_MAX:
        case STATE_OPEN_MAX_RELEASE:
            if (Math.abs(mPading) < MAX_LENGHT) {
                mState = STATE_OPEN_RELEASE;
                scrollToClose();
            } else {
            	mState = STATE_OPEN_MAX_RELEASE;
                scrollToUpdate();
            }
            b = true;
            break;

        default:
            break;
        }
        return b;
    }

    /**
     * In total Flinger changes mPading by the negation of its distance: for mPading -60 it adds 60
     * over 300 ms and ends at 0.
     */
    private void scrollToClose() {
        mFlinger.startUsingDistance(-mPading, 300);
    }

    /**
     * Stops at the header height instead: for mPading -150 and MAX_LENGHT 100 the distance is 50,
     * so mPading ends at -100.
     */
    private void scrollToUpdate() {
        mFlinger.startUsingDistance(-mPading - MAX_LENGHT, 300);
    }

    /**
     * Joins the given title and, when mDate is not blank, a second line made of the update_time
     * label plus mDate.
     */
    private void updateTitel(String str) {
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        if (mDate != null && mDate.trim().length()>0) {
            sb.append("\n").append(getResources().getString(R.string.update_time) + mDate);
        }
        mTitle.setText(sb);
    }

    
    /**
     * offsetTopAndBottom moves a view relative to where it is, so each branch subtracts the
     * current top. That lands the content at -mPading and the header at -MAX_LENGHT - mPading,
     * with the header's bottom edge on the content's top. The context must be an Activity whose
     * Application is AutoGenApplication.
     */
    private void updateView() {
        View head = this.getChildAt(0);
        View content = this.getChildAt(1);

        if (mState == STATE_CLOSE) {
            // Closing re-enables the panel group's fling that onScroll disabled when the pull
            // began, then moves the content back to top 0.
            Activity act = (Activity) getContext();
            MultiplePanelActivtyGroup mp = ((AutoGenApplication) act.getApplication()).getMultiplePanelActivtyGroup();
            mp.setFlingEnable(true);
            if (head.getVisibility() != View.INVISIBLE) {
                head.setVisibility(View.INVISIBLE);
            }
            content.offsetTopAndBottom(-content.getTop());
        } else if (mState == STATE_OPEN || mState == STATE_OPEN_MAX) {
            int cTop = -mPading - content.getTop();
            content.offsetTopAndBottom(cTop);

            if (head.getVisibility() != View.VISIBLE) {
                head.setVisibility(View.VISIBLE);
            }

            int dis = -MAX_LENGHT - mPading;
            int hTop = dis - head.getTop();
            head.offsetTopAndBottom(hTop);

        } else if (mState == STATE_OPEN_MAX_RELEASE
                || mState == STATE_OPEN_RELEASE) {
            content.offsetTopAndBottom(-mPading - content.getTop());

            if (head.getVisibility() != View.VISIBLE) {
                head.setVisibility(View.VISIBLE);
            }

            int dis = -MAX_LENGHT - mPading;
            int hTop = dis - head.getTop();
            head.offsetTopAndBottom(hTop);
            updateTitel(getResources().getString(R.string.release_update));
        } else if (mState == STATE_UPDATE || mState == STATE_UPDATE_SCROLL) {

            content.offsetTopAndBottom(-mPading - content.getTop());

            if (head.getVisibility() != View.VISIBLE) {
                head.setVisibility(View.VISIBLE);
            }

            if (mArrow.getVisibility() != View.INVISIBLE) {
                mArrow.setVisibility(View.INVISIBLE);
            }

            // Shown at once here, unlike the delayed show posted by move.
            if (mProgressBarLayout.getVisibility() != View.VISIBLE) {
                mProgressBarLayout.setVisibility(View.VISIBLE);
                mProgressBar.show();
            }

            int dis = -MAX_LENGHT - mPading;
            int hTop = dis - head.getTop();
            head.offsetTopAndBottom(hTop);
            updateTitel(getResources().getString(R.string.doing_update));
        }

        invalidate();
    }

    /**
     * Skips the pull logic entirely while it is disabled, while Flinger runs, or while a refresh
     * is shown.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean b = false;

        if (!menable) {
            b = super.dispatchTouchEvent(event);
        } else if (mIsAutoScroller) {
            b = super.dispatchTouchEvent(event);
        } else if (mState == STATE_UPDATE_SCROLL || mState == STATE_UPDATE) {
            b = super.dispatchTouchEvent(event);
        } else {
            // The detector may call onScroll, which can move the header before this method decides
            // what happens to the event.
            boolean detected = mDetector.onTouchEvent(event);
            if (detected || mPading != 0) {
                int e = event.getAction();
                // Lifting the finger after a pull ends in release, and the up event is not passed
                // on to the children.
                if (e == MotionEvent.ACTION_UP) {
                    return release();
                } else {
                    if (mState == STATE_UPDATE
                            || mState == STATE_UPDATE_SCROLL) {
                    } else if (detected || mState == STATE_OPEN
                            || mState == STATE_OPEN_MAX
                            || mState == STATE_OPEN_RELEASE
                            || mState == STATE_OPEN_MAX_RELEASE) {
                        // While the content is displaced, the event is marked cancelled and
                        // consumed so the list does not scroll along with the pull.
                        View v1 = this.getChildAt(1);
                        if (v1.getTop() != 0) {
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            return true;
                        }
                    }
                }
            }

            // b is still false here, so the offset is zeroed, the layout refreshed and the event
            // dispatched to the children as usual.
            if (!b) {
                mPading = 0;
                updateView();
                b = super.dispatchTouchEvent(event);
            }
        }
        return b;
    }

    /**
     * Ends a refresh: stores the date for later titles and animates an open header shut. mState
     * becomes CLOSE at once, but each Flinger frame resets it through move until mPading reaches
     * 0.
     */
    public void endUpdate(String date) {
        mDate = date;
        if (mPading != 0) {
            scrollToClose();
        }
        mState = PullDownView.STATE_CLOSE;
    }
    
    /**
     * Same as endUpdate but keeps the current mDate.
     */
    public void end() {
        if (mPading != 0) {
            scrollToClose();
        }
        mState = PullDownView.STATE_CLOSE;
    }
    

    /**
     * Swaps in the arrow image that matches the rotation just finished, so the arrow keeps
     * pointing that way after the animation ends.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation.equals(mAnimationUp)) {
            mArrow.setImageResource(R.drawable.refresh_icon_up);
        } else {
            mArrow.setImageResource(R.drawable.refresh_icon_down);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    /**
     * distanceY is positive when the finger moves up, so a downward drag gives a negative delta
     * and pulls mPading down at half the finger's speed.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        boolean b = false;
        float delta = (float) (distanceY * 0.5);

        // Child 1 is either the list itself or a container whose first child is the list.
        AdapterView<?> list;
        try {
            list = (AdapterView<?>) getChildAt(1);
        } catch (ClassCastException e) {
            // the list may be wrapped in a container
            list = (AdapterView<?>) ((ViewGroup) getChildAt(1)).getChildAt(0);
        }

        if (list.getCount() == 0) {
            b = false;
        }

        // A pull starts only with the first item in view and either an empty list or the first
        // row's top at exactly 0. While it runs, the panel group's fling is disabled; in every
        // other case false is returned.
        if (list.getFirstVisiblePosition() == 0) {

            if (list != null
                    && list.getCount() > 0
                    && list.getChildAt(0) != null
                    && list.getChildAt(0).getTop() != 0) {

                if (mPading >= 0) {
                    b = false;
                    return b;
                }
            } else {
                Activity act = (Activity) getContext();
                MultiplePanelActivtyGroup mp = ((AutoGenApplication) act.getApplication()).getMultiplePanelActivtyGroup();
                mp.setFlingEnable(false);
                b = move(delta, true);
            }
        }
        return b;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * Placement depends only on mPading: with MAX_LENGHT 100 and mPading -40, the header spans -60
     * to 40 and the content starts at 40.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        View v1 = this.getChildAt(0);
        v1.layout(0, -MAX_LENGHT - mPading, getMeasuredWidth(), -mPading);
        View v = this.getChildAt(1);
        v.layout(0, -mPading, getMeasuredWidth(), getMeasuredHeight() - mPading);

    }

    public void setUpdateDate(String date) {
        mDate = date;
    }

    public void setUpdateHandle(UpdateHandle uh) {
        mUpdateHandle = uh;
    }

    /**
     * Shows the refreshing header from code without calling onRefresh; updateView is posted 10 ms
     * later instead of running at once.
     */
    public void update() {
        mPading = -MAX_LENGHT;
        mState = STATE_UPDATE_SCROLL;
        
		Runnable refreshRunnable = new Runnable() {
			@Override
			public void run() {
				updateView();
			}
		};
		postDelayed(refreshRunnable, 10);
    }

    /**
     * Enters the refreshing state without moving the header, so touches pass through until end or
     * endUpdate.
     */
    public void updateWithoutOffset() {
        mState = STATE_UPDATE_SCROLL;
        invalidate();
    }
    
    public int getState() {
        return mState;
    }

    public boolean isEnable() {
        return menable;
    }

    public void setEnable(boolean menable) {
        this.menable = menable;
    }

    public interface UpdateHandle {
        public void onRefresh();
    }

    /**
     * Uses a Scroller on the x axis only as a timer for the offset, passing the change in currX
     * since the last frame to move on each frame.
     */
    private class Flinger implements Runnable {

        private int mLastFlingX;

        private Scroller mScroller;

        private boolean mIsStart;

        public Flinger() {
            mScroller = new Scroller(getContext());
        }

        private void startCommon() {
            removeCallbacks(this);
        }

        public void run() {
            // move runs on the final frame as well, so the last offset is applied before the loop
            // stops.
            boolean isComputOffset = mScroller.computeScrollOffset();

            int currX = mScroller.getCurrX();
            move(mLastFlingX - currX, false);
            updateView();

            if (isComputOffset) {
                mLastFlingX = mScroller.getCurrX();
                post(this);
            } else {
                mIsAutoScroller = false;
                removeCallbacks(this);
            }

        }

        /**
         * Pending frames are removed first, so only one animation runs at a time. A zero distance
         * still starts a scroll, which sends zero deltas through move.
         */
        public void startUsingDistance(int distance, int duration) {
            if (distance == 0) {
                duration--;
            }
            startCommon();
            mLastFlingX = 0;
            mScroller.startScroll(0, 0, -distance, 0, duration);
            mIsAutoScroller = true;
            post(this);
        }

    }
}
