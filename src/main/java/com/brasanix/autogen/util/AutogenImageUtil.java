/*
 * Screen and bitmap helpers for laying out pictures. Screen values come from new DisplayMetrics of
 * the activity's default display, and the column and target widths are derived from the screen
 * width. The bitmap methods build new bitmaps with Bitmap.createBitmap. The two compressBitmap
 * methods either decode a file down to a width, or resize a bitmap and write it as a JPEG,
 * recycling the bitmaps they create in between.
 */
package com.brasanix.autogen.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.brasanix.lib.android.utils.MCLibImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AutogenImageUtil {

    /**
     * The size of a grid thumbnail, the same as the "100x100" images the grids load.
     */
    private static final int THUMBNAIL_SIZE = 100;

    /**
     * The picture wall has three columns side by side.
     */
    private static final int GALLERY_COLUMNS = 3;

    /**
     * Read anew on each call, so the value follows the current orientation.
     */
    public static int getScreenWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    public static float getDensity(Activity activity) {
        return getDisplayMetrics(activity).density;
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * The width in pixels the drawable is drawn at on this screen.
     */
    public static int getPicWidth(Activity activity, int resId) {
        Drawable drawable = activity.getResources().getDrawable(resId);
        return drawable.getIntrinsicWidth();
    }

    /**
     * Height counterpart of getPicWidth, from the same drawable resource.
     */
    public static int getPicHeight(Activity activity, int resId) {
        Drawable drawable = activity.getResources().getDrawable(resId);
        return drawable.getIntrinsicHeight();
    }

    /**
     * The width of one column of the picture wall: a 480 px screen gives 160.
     */
    public static double getBitmapNewWidth(Activity activity) {
        // Kept as a double so the fraction survives: a 1000 px screen gives 333.33.
        return getScreenWidth(activity) / (double) GALLERY_COLUMNS;
    }

    /**
     * The screen width times scale: 0.8 on a 480 px screen gives 384.
     */
    public static int getTargetScreenWidth(Activity activity, float scale) {
        // The cast drops the fraction: 0.75 on a 1001 px screen gives 750.
        return (int) (getScreenWidth(activity) * scale);
    }

    /**
     * Scales the bitmap to a grid thumbnail. The input is left as it is, since it belongs to the
     * image cache.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap) {
        return zoomBitmap(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }

    /**
     * Scales the bitmap to exactly width x height; the input is left as it is.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // Each axis scales on its own, so the aspect ratio is not kept: 200x50 to 100x100 uses 0.5
        // and 2.0.
        matrix.postScale(((float) width) / bitmap.getWidth(),
                ((float) height) / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Cuts the width x height area at (x, y) out of the bitmap; an area reaching past the bitmap
     * is cut at its edge.
     */
    public static Bitmap cutBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        // A bitmap 100 wide with x 80 and width 50 gives w 20. x and y must lie inside the bitmap,
        // since createBitmap rejects a width or height of zero or less.
        int w = Math.min(width, bitmap.getWidth() - x);
        int h = Math.min(height, bitmap.getHeight() - y);
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    /**
     * Decodes the file at about targetWidth pixels wide, reading every n-th pixel of a wider
     * image: a 1600 px image for 384 decodes at 400. With isMatrix the result is then scaled to
     * exactly targetWidth. Gives null when the file cannot be decoded.
     */
    public static Bitmap compressBitmap(Context context, String path, int targetWidth,
            boolean isMatrix) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only reads the size into outWidth and outHeight, without allocating
        // pixels; the flag is reset so that the second pass decodes.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;

        int sampleSize = 1;
        // A target of zero or less, an image no wider than the target, or a file whose size could
        // not be read all decode at full size.
        if (targetWidth > 0 && options.outWidth > targetWidth) {
            sampleSize = options.outWidth / targetWidth;
        }
        options.inSampleSize = sampleSize;

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }

        if (isMatrix && bitmap != null && bitmap.getWidth() != targetWidth) {
            // The height keeps the ratio: a 400x300 decode for 384 becomes 384x288.
            int targetHeight = (int) (bitmap.getHeight() * ((float) targetWidth / bitmap.getWidth()));
            Bitmap scaled = zoomBitmap(bitmap, targetWidth, targetHeight);
            // createBitmap may hand back the source itself, so the decoded bitmap is recycled only
            // when a new one was made.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * Resizes the bitmap to the size limit by the MCLibImageUtil policy and writes it to outPath
     * as a JPEG of the given quality. Returns whether the file was written. As in MCLibImageUtil,
     * the input is recycled when a resized bitmap is made; that one is released here.
     */
    public static boolean compressBitmap(String outPath, Bitmap bitmap, int upperLimitSize,
            int quality, int policy, Context context) {
        // Null or recycled input writes nothing.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        Bitmap resized = MCLibImageUtil.resizeBitmap(bitmap, upperLimitSize, policy);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(outPath));
            // The result is what compress reports; a path that cannot be opened throws and gives
            // false.
            return resized.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs after the stream is closed, whether or not the write worked.
            if (resized != bitmap) {
                resized.recycle();
            }
        }
    }
}
