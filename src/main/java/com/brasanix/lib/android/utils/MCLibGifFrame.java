/*
 * Holds one frame bitmap with its delay; nextFrame links frames into a chain and is null at the
 * end.
 */
package com.brasanix.lib.android.utils;

import android.graphics.Bitmap;

public class MCLibGifFrame {

	public Bitmap image;
	public int delay;
	public MCLibGifFrame nextFrame = null;
	public int currentFrameIndex = 0;

	public MCLibGifFrame(Bitmap im, int del) {
		image = im;
		delay = del;
	}
}
