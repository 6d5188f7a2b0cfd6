/*
 * Plays one magic action on a given image view in three steps. First an optional progress box,
 * then a worker thread that gets a bitmap through loadFrame, then two posts to mHandler. One post
 * shows the bitmap or the unloaded drawable; the other, delayed by the frame's delay or by
 * PLAY_TIME, calls the end delegate. Download results are shared through the static status map in
 * MCLibMsgNotificationReceiver, keyed by cache file name.
 */
package com.brasanix.lib.android.ui.activity.view.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.brasanix.android.model.MCLibActionModel;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.receiver.MCLibMsgNotificationReceiver;
import com.brasanix.lib.android.ui.delegate.MCLibUserActionDelegate;
import com.brasanix.lib.android.utils.MCLibGifFrame;
import com.brasanix.lib.android.utils.MCLibImageLoader;
import com.brasanix.lib.android.utils.MCLibImageUtil;

/**
 * Plays a magic action once on an image view: the action's GIF (its icon under its base URL) is
 * downloaded to the image cache and shown, or the preview image when the GIF cannot be had. The
 * end delegate is called after the play, while the view is still on screen.
 */
public class MCLibDisplayGifUtil {

    /**
     * How long one play shows.
     */
    private static final int PLAY_TIME = 3000;

    /**
     * Size string that replaces the "xgsize" marker in the GIF URL and is passed to each download.
     */
    private static final String GIF_SIZE = "320x480";

    private Context context;
    private ImageView previewGifView;
    private View gifPrgBarBox;
    private boolean isFirstPlay;
    private Handler mHandler;

    /**
     * @param isFirstPlay
     *            shows the progress box while the GIF loads; replays load from the cache
     */
    public MCLibDisplayGifUtil(Context context, ImageView previewGifView, View gifPrgBarBox, boolean isFirstPlay, Handler mHandler) {
        this.context = context;
        this.previewGifView = previewGifView;
        this.gifPrgBarBox = gifPrgBarBox;
        this.isFirstPlay = isFirstPlay;
        this.mHandler = mHandler;
    }

    public void showBrasaNixBouncePanel(final MCLibActionModel actionModel, final MCLibUserActionDelegate onPlayEnd) {
        // This post is queued before the worker starts, and the handler runs posts in order, so
        // the box is shown before the worker's post hides it.
        if (isFirstPlay) {
            mHandler.post(new Runnable() {
                public void run() {
                    previewGifView.setImageBitmap(null);
                    gifPrgBarBox.setVisibility(View.VISIBLE);
                }
            });
        }

        new Thread() {
            public void run() {
                final MCLibGifFrame frame = loadFrame(actionModel);
                mHandler.post(new Runnable() {
                    public void run() {
                        // The box is hidden on every play, also when this play did not show it.
                        gifPrgBarBox.setVisibility(View.GONE);
                        if (frame != null) {
                            previewGifView.setImageBitmap(frame.image);
                        } else {
                            previewGifView.setImageResource(R.drawable.mc_lib_unloaded_img);
                        }
                    }
                });
                // A closed panel ends the plays: no callback once the view is hidden.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (previewGifView.isShown()) {
                            onPlayEnd.doUserAction();
                        }
                    }
                }, frame != null ? frame.delay : PLAY_TIME);
            }
        }.start();
    }

    /**
     * Runs off the UI thread. Returns null when neither the GIF nor the preview image loads.
     */
    private MCLibGifFrame loadFrame(MCLibActionModel actionModel) {
        // Example: an icon "wave_xgsize.gif" gives the base URL plus "wave_320x480.gif"; the cache
        // file name is derived from that full URL.
        String gifUrl = (actionModel.getBaseUrl() + actionModel.getIcon()).replace("xgsize", GIF_SIZE);
        String fileName = MCLibImageLoader.getPathName(gifUrl);
        Boolean isDownloaded = MCLibMsgNotificationReceiver.magicActionDownloadStatusMap.get(fileName);
        // A missing or false entry downloads again, so a failed download is retried on the next
        // play; a true entry goes straight to the cache file.
        if (isDownloaded == null || !isDownloaded.booleanValue()) {
            isDownloaded = MCLibImageUtil.downloadGifImage(gifUrl, GIF_SIZE, context);
            MCLibMsgNotificationReceiver.magicActionDownloadStatusMap.put(fileName, isDownloaded);
        }

        Bitmap bitmap = null;
        if (isDownloaded.booleanValue()) {
            // decodeFile returns null when the cached file is missing or cannot be decoded, which
            // falls through to the preview image.
            bitmap = BitmapFactory.decodeFile(MCLibImageLoader.getImageCachePath(fileName));
        }
        // Without an SD card the GIF is not kept, so the preview image stands in.
        if (bitmap == null) {
            bitmap = MCLibImageLoader.getInstance(context).loadBitmap(actionModel.getBaseUrl() + actionModel.getActionPrevImg(),
                    GIF_SIZE, false);
        }
        // Each frame is given PLAY_TIME, whichever image was found.
        return bitmap == null ? null : new MCLibGifFrame(bitmap, PLAY_TIME);
    }
}
