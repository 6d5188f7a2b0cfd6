package com.brasanix.android.service.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brasanix.android.api.HttpClientUtil;
import com.brasanix.android.service.MCLibFileTransferService;
import com.brasanix.android.service.delegate.MCLibDownProgressDelegate;
import com.brasanix.android.utils.ImageUtil;
import com.brasanix.android.utils.MCLibIOUtil;

/**
 * Every method that returns a bitmap or bytes returns null when HttpClientUtil yields no data.
 */
public class MCLibFileTransferServiceImpl implements MCLibFileTransferService {
    private Context context;
    
    public MCLibFileTransferServiceImpl(Context context) {
        this.context = context;
    }

    /**
     * Get bitmap from url
     * @param url
     * @return bitmap
     */
    public Bitmap getBitmapFromUrl(String url) {
        byte[] imgData = HttpClientUtil.getFileInByte(url, context);
        if (imgData == null) {
            return null;
        }
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // A sample size of 1 decodes at full resolution, so large images need full memory.
        // decodeByteArray returns null for bytes it cannot decode.
        bitmapOptions.inSampleSize = 1;
        return BitmapFactory.decodeByteArray(imgData, 0, imgData.length, bitmapOptions);
    }

    /**
     * Compress bitmap from url without saving the image
     * @param url
     * @param scale: ratio number
     * @param maxWidth: maximum width
     * @return bitmap
     */
    public Bitmap getBitmapFromUrlNoInsertImageToMediaStore(String url, float scale, int maxWidth, boolean isMatrix) {
        byte[] imgData = getImageStream(url);
        if (imgData == null) {
            return null;
        }
        // The whole downloaded array is passed to compressBitmap, together with the caller's width
        // limit, scale and matrix flag.
        return ImageUtil.compressBitmap(context, imgData, imgData.length, maxWidth, scale, isMatrix);
    }

    /**
     * Compress bitmap from url and save the image to a file
     * @param url
     * @param scale: ratio number
     * @param maxWidth: maximum width
     * @return bitmap
     */
    public Bitmap getBitmapFromUrlAndInsertImageToMediaStore(String url, float scale, int maxWidth, String relativePath, String basePath, boolean isMatrix) {
        byte[] imgData = getImageStream(url);
        if (imgData == null) {
            return null;
        }
        // The raw downloaded bytes are saved before compression, so the saved file holds the
        // original image, not the compressed bitmap.
        MCLibIOUtil.saveFile(imgData, relativePath, basePath);
        return ImageUtil.compressBitmap(context, imgData, imgData.length, maxWidth, scale, isMatrix);
    }

    /**
     * Get the stream of image
     * @param url
     * @return byte[]
     */
    public byte[] getImageStream(String url) {
        byte[] imgData = HttpClientUtil.getFileInByte(url, context);
        return imgData;
    }

    /**
     * Compress bitmap from url and show the progress of downloading
     * @param url
     * @return bitmap
     */
    public Bitmap getBitmapFromUrlShowProgressBarNoInsertImageToMediaStore(String url, float scale, int maxWidth, MCLibDownProgressDelegate downProgress, boolean isMatrix) {
        // Progress is reported through downProgress while the bytes download. Decoding starts only
        // after the download completes.
        byte[] imgData = getImageStreamShowProgressBar(url, downProgress);
        if (imgData == null) {
            return null;
        }
        return ImageUtil.compressBitmap(context, imgData, imgData.length, maxWidth, scale, isMatrix);
    }

    /**
     * Compress bitmap from url and show the progress of downloading, then save the image to a file
     * @param url
     * @return bitmap
     */
    public Bitmap getBitmapFromUrlShowProgressBarAndInsertImageToMediaStore(String url, float scale, int maxWidth, String relativePath, String basePath, MCLibDownProgressDelegate downProgress, boolean isMatrix) {
        byte[] imgData = getImageStreamShowProgressBar(url, downProgress);
        if (imgData == null) {
            return null;
        }
        // The original bytes are saved here too, before compression, as in the variant without
        // progress.
        MCLibIOUtil.saveFile(imgData, relativePath, basePath);
        return ImageUtil.compressBitmap(context, imgData, imgData.length, maxWidth, scale, isMatrix);
    }

    /**
     * Get the stream of image and show the progress
     * @param url
     * @return byte[]
     */
    public byte[] getImageStreamShowProgressBar(final String url, final MCLibDownProgressDelegate downProgress) {
        byte[] imgData = HttpClientUtil.getFileInByteByProgress(url, context, downProgress);
        return imgData;
    }

    /**
     * Get bitmap from url and show the progress of downloading
     * @param url
     * @return bitmap
     */
    public Bitmap getBitmapFromUrlByProgress(final String url, final MCLibDownProgressDelegate downProgress) {
        // This variant reports progress but decodes at full size with no compression, like
        // getBitmapFromUrl.
        byte[] imgData = HttpClientUtil.getFileInByteByProgress(url, context, downProgress);
        if (imgData == null) {
            return null;
        }
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = 1;
        return BitmapFactory.decodeByteArray(imgData, 0, imgData.length, bitmapOptions);
    }
}
