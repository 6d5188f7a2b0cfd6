/*
 * Decodes an image file scaled down for display, reading only its bounds first and then decoding
 * once with an integer sample size.
 */
package com.brasanix.share.android.activity.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class MCShareImageHelper {

	/**
	 * Decodes the file with a sample size that brings its longer side near maxSize pixels, so a
	 * 1600px photo with 50 is decoded at 1/32. Returns null when the file cannot be decoded.
	 */
	public static Bitmap compressBitmap(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longerSide = (options.outHeight > options.outWidth) ? options.outHeight : options.outWidth;
		// maxSize must be above zero, as it divides here; a side under maxSize, or the -1 bounds
		// of an unreadable file, gives 0, which is raised to 1.
		int sampleSize = longerSide / maxSize;
		if (sampleSize <= 0) {
			sampleSize = 1;
		}
		return MCShareImageLoader.getBitmap(path, sampleSize);
	}
}
