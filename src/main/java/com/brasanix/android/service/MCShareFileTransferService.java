/*
 * Declares fetching an image by path as either a bitmap or raw bytes.
 */
package com.brasanix.android.service;

import android.graphics.Bitmap;

public interface MCShareFileTransferService {

    public Bitmap getBitmapFromUrl(String imagePath);

    public byte[] getImageStream(String imagePath);
}
