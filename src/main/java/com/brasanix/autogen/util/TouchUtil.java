/*
 * Widens the touch area of small views. createTouchDelegate posts work to the parent that measures
 * the view's hit rectangle and grows it on every side. It then adds a TouchDelegate for that area
 * to the parent's one GroupTouchDelegate, which forwards each event to its delegates in the order
 * they were added.
 */
package com.brasanix.autogen.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TouchUtil {

    /**
     * Lets the parent pass touches within expandPx around the view on to it. The area is taken
     * once the parent has been laid out. A parent holds one TouchDelegate, so the views of one
     * parent share a delegate that tries each of their areas in turn.
     */
    public static void createTouchDelegate(final View view, final int expandPx) {
        // The view must already sit in a parent View, or this cast and the post below fail.
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.left -= expandPx;
                bounds.top -= expandPx;
                bounds.right += expandPx;
                bounds.bottom += expandPx;

                GroupTouchDelegate group;
                // A plain TouchDelegate set earlier on the parent is replaced, not kept. Calling
                // this twice for one view adds two delegates.
                if (parent.getTouchDelegate() instanceof GroupTouchDelegate) {
                    group = (GroupTouchDelegate) parent.getTouchDelegate();
                } else {
                    group = new GroupTouchDelegate(view);
                    parent.setTouchDelegate(group);
                }
                group.add(new TouchDelegate(bounds, view));
            }
        });
    }

    private static class GroupTouchDelegate extends TouchDelegate {

        private List<TouchDelegate> delegates = new ArrayList<TouchDelegate>();

        public GroupTouchDelegate(View view) {
            // The empty rectangle gives the group no area of its own; only its list decides.
            super(new Rect(), view);
        }

        public void add(TouchDelegate delegate) {
            delegates.add(delegate);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            for (TouchDelegate delegate : delegates) {
                // The first delegate that takes the event ends the loop, so where areas overlap
                // the one added earlier wins.
                if (delegate.onTouchEvent(event)) {
                    return true;
                }
            }
            return false;
        }
    }
}
