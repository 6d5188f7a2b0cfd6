/*
 * Sets a view's background from an image URL, falling back to a default drawable resource.
 * Downloads run on a shared cached thread pool, and every change to the view is posted through the
 * caller's Handler.
 */
package com.brasanix.share.android.activity.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MCShareImageUtil {

	/**
	 * Shared cached pool; idle threads are reused across calls.
	 */
	public static ExecutorService threadPool = Executors.newCachedThreadPool();
	 
	public static final int DEPENDS_ON_SHORTEST_EDGE = 1;
	public static final int DEPENDS_ON_LONGEST_EDGE = 2;
	public static final int DEPENDS_ON_WIDTH = 3;
	public static final int DEPENDS_ON_HEIGHT = 4;
	
	public static void updateImage(final View view, final String imageUrl, final Context context, final int defaultResourceId, final Handler handler) {
		// A null or empty URL posts the default at once and starts no download.
		if (imageUrl == null || "".equals(imageUrl)) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					view.setBackgroundResource(defaultResourceId);
				}
			});
		} else {
			Thread downloadThread = new Thread() {
				@Override
				public void run() {
					// Always asks for size "320x480" and allows the disk cache.
					final Bitmap bitmap = MCShareImageLoader.getInstance(context).loadBitmap(imageUrl, "320x480", false);
					
					handler.post(new Runnable() {
						
						public void run() {
							if (bitmap != null) {
								// If the bitmap was recycled before this ran, it is loaded again;
								// this second load runs on the handler's thread, not on the pool.
								if (bitmap.isRecycled()) {
									Bitmap bitmapNew = MCShareImageLoader.getInstance(context).loadBitmap(imageUrl, "320x480", false);
									if (bitmapNew != null) {
										view.setBackgroundDrawable(new BitmapDrawable(bitmapNew));
									} else {
										view.setBackgroundResource(defaultResourceId);
									}
								} else {
									view.setBackgroundDrawable(new BitmapDrawable(bitmap));
								}
							} else {
								view.setBackgroundResource(defaultResourceId);
							}
						}
					});
				}
			};
			
			// The Thread is used only as a Runnable: the pool calls its run method, and start is
			// never called.
			threadPool.execute(downloadThread);
		}
	}
}
