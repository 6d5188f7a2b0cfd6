/*
 * Gallery pull-down view that halves vertical scroll distance and reacts only while the gallery
 * activity reports pull-down mode.
 */
package com.brasanix.autogen.base.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.gallery.ui.activity.BaseGalleryActivity;

public class GalleryPullDownView extends PullDownView {

	public GalleryPullDownView(Context context) {
		super(context);
	}

	public GalleryPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	    distanceY = (float) (distanceY * 0.5);
	    
		if (BaseGalleryActivity.isPullDown()) {
			// Requires the context to be an Activity whose application is an AutoGenApplication.
			// Fling is disabled on the panel group before the move.
			Activity activity = (Activity) getContext();
			AutoGenApplication application = (AutoGenApplication) activity.getApplication();
			application.getMultiplePanelActivtyGroup().setFlingEnable(false);
			
	        return move(distanceY, true);
		}
	    
	    return false;
	}
}
