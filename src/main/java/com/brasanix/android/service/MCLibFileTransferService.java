/*
 * Declares image fetching by URL or path, returning either a decoded bitmap or raw bytes. Variants
 * add brink and sample-size arguments, a cache flag, and a progress delegate. Some variants also
 * insert the image into the media store under a given title and display name.
 */
package com.brasanix.android.service;

import android.graphics.Bitmap;

import com.brasanix.android.service.delegate.MCLibDownProgressDelegate;

public interface MCLibFileTransferService {


    /**
     * Plain fetch with no scaling, cache, progress or media-store arguments.
     */
    public Bitmap getBitmapFromUrl(String url);
    
    public byte[] getImageStream(String url);

    public Bitmap getBitmapFromUrlNoInsertImageToMediaStore(String imageUrl,
            float brink, int sampleSize, boolean isUseBigCache);
    
    public Bitmap getBitmapFromUrlAndInsertImageToMediaStore(String shareImageUrl,float brink,
            int sampleSize,String imageTitle,String displayName, boolean isUseBigCache);

    public Bitmap getBitmapFromUrlShowProgressBarAndInsertImageToMediaStore(
            String url, float brink, int sampleSize, String title,
            String displayName, MCLibDownProgressDelegate mCLibDownProgressDelegate, boolean isUseBigCache);

    
    public byte[] getImageStreamShowProgressBar(String imagePath,
            MCLibDownProgressDelegate mCLibDownProgressDelegate);
    
    
    
    public Bitmap getBitmapFromUrlShowProgressBarNoInsertImageToMediaStore(
            String url, float brink, int sampleSize,
            MCLibDownProgressDelegate mCLibDownProgressDelegate, boolean isUseBigCache);
    

    /**
     * Takes a progress delegate but, unlike the other bitmap variants with progress, has no brink,
     * sample size or cache flag.
     */
    public Bitmap getBitmapFromUrlByProgress(String imageUrlStr,
            MCLibDownProgressDelegate mCLibDownProgressDelegate);
}
