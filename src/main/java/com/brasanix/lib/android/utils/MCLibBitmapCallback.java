/*
 * Receives a loaded bitmap, possibly null, with the URL it was requested for.
 */
package com.brasanix.lib.android.utils;

import android.graphics.Bitmap;

/**
 * Bitmap callback interface.
 */
public interface MCLibBitmapCallback {
	void imageLoaded(Bitmap bitmap, String imageUrl);
}
