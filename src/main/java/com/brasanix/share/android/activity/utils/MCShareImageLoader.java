/*
 * Loads bitmaps by URL with a disk cache under a base folder plus /brasanix/share/, where each
 * file is named by the last path segment of its URL. loadBitmap puts the requested size into an
 * xgsize placeholder. It reads the cached file when one exists, and otherwise downloads through
 * MCShareFileTransferServiceImpl and saves the result. If the cache folder cannot be created it
 * only downloads. The single instance keeps the context of its first caller, and the static
 * helpers build SD-card cache paths and decode files with a sample size.
 */
package com.brasanix.share.android.activity.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brasanix.android.service.MCShareFileTransferService;
import com.brasanix.android.service.impl.MCShareFileTransferServiceImpl;
import com.brasanix.android.utils.MCShareSnapshotIOUtil;

import java.io.File;

public class MCShareImageLoader {
    private static MCShareImageLoader instance;
    private Context activity;

    public static final String LOCAL_POSITION_DIR = File.separator + "brasanix"
            + File.separator + "share" + File.separator;

    private MCShareImageLoader(Context activity) {
        this.activity = activity;
    }

    /**
     * Later calls ignore their context argument and reuse the one stored by the first call.
     */
    public static MCShareImageLoader getInstance(Context activity) {
        if (instance == null) {
            instance = new MCShareImageLoader(activity);
        }
        return instance;
    }

    public Bitmap loadBitmap(String urlString, String size,
            boolean isForceGetByHttp) {

        Bitmap bitmap = null;
        // A null URL or size, or an empty URL, returns null without touching the disk or network.
        if (urlString == null || size == null || urlString.equals("")) {
            return bitmap;
        }

        // For example ".../img_xgsize.png" with size "320x480" becomes ".../img_320x480.png".
        if (urlString.indexOf("xgsize") > -1) {
            urlString = urlString.replace("xgsize", size);
        }

        String baseLocation = MCShareSnapshotIOUtil
                .getBaseLocalLocation(activity);
        String imagePath = baseLocation + LOCAL_POSITION_DIR;

        boolean isDirExist = MCShareSnapshotIOUtil.isDirExist(imagePath);
        if (!isDirExist) {
            boolean isMakeSucc = MCShareSnapshotIOUtil.makeDirs(imagePath);
            // the image can’t cache on local disk
            if (!isMakeSucc) {
                MCShareFileTransferService fts = new MCShareFileTransferServiceImpl(
                        activity);
                bitmap = fts.getBitmapFromUrl(urlString);
                return bitmap;
            }
        }

        // Different URLs that end in the same file name share one cache file.
        String fileName = getPathName(urlString);

        boolean isFileExist = MCShareSnapshotIOUtil.isFileExist(imagePath
                + fileName);

        // isForceGetByHttp skips both the cache read and the save below, so a forced fetch leaves
        // the cached copy as it was.
        if (isFileExist && !isForceGetByHttp) {
            bitmap = BitmapFactory.decodeFile(imagePath + fileName);
        } else {
            MCShareFileTransferService fts = new MCShareFileTransferServiceImpl(
                    activity);
            bitmap = fts.getBitmapFromUrl(urlString);
            if (bitmap != null && !isForceGetByHttp) {
                // The text after the last dot picks the format, and quality is 100.
                MCShareSnapshotIOUtil.saveImageFile(activity, bitmap,
                        getImageType(fileName.substring(
                                fileName.lastIndexOf(".") + 1)),
                        LOCAL_POSITION_DIR + fileName, baseLocation, 100);
            }
        }
        return bitmap;
    }

    public static String getPathName(String url) {
        // With no "/" in the URL, lastIndexOf gives -1 and the whole string is returned.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public Bitmap.CompressFormat getImageType(String imageType) {
        // "png" and "jpg" match in any case; every other extension, "jpeg" included, falls back to
        // PNG.
        return imageType.equalsIgnoreCase("png") ? Bitmap.CompressFormat.PNG
                : (imageType.equalsIgnoreCase("jpg")) ? Bitmap.CompressFormat.JPEG
                        : Bitmap.CompressFormat.PNG;
    }

    public static String getImageCachePath(String icon) {
        // Uses the SD-card path rather than getBaseLocalLocation, and returns null when there is
        // none.
        String baseLocation = MCShareSnapshotIOUtil.getSDCardPath();
        if (baseLocation == null) {
            return null;
        }
        String imagePath = baseLocation + LOCAL_POSITION_DIR;

        boolean isDirExist = MCShareSnapshotIOUtil.isDirExist(imagePath);
        if (!isDirExist) {
            File file = new File(imagePath);
            file.mkdirs();
        }
        return imagePath + icon;
    }

    /**
     * Same folder as getImageCachePath, but the directory is not created.
     */
    public static String getImageCacheBasePath() {

        String baseLocation = MCShareSnapshotIOUtil.getSDCardPath();
        if (baseLocation == null) {
            return null;
        }
        String imagePath = baseLocation + LOCAL_POSITION_DIR;

        return imagePath;
    }

    public static Bitmap getBitmap(String filePath, int sampleSize) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // A sample size of 4 decodes at a quarter of the width and height.
        bitmapOptions.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, bitmapOptions);
    }
}
