/*
 * Builds the intent for the share composer from the text, links, logged-in user and app key, and
 * starts it either at once or after fetching a picture. In the picture path the intent is filled
 * on a worker thread and handed back to the caller's thread through a Handler before startActivity
 * runs, so all extras are in place when the composer starts.
 */
package com.brasanix.share.android.activity.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.android.utils.MCShareSnapshotIOUtil;
import com.brasanix.share.android.R;
import com.brasanix.share.android.activity.MCShareAppActivity;
import com.brasanix.share.android.activity.utils.MCShareImageLoader;

/**
 * Opens the share composer (MCShareAppActivity) from the share buttons of the app.
 */
public class MCShareLaunchShareHelper {
    /**
     * The size asked of the image loader and put in place of "xgsize" in the cache name; both uses
     * must agree for the file to be found.
     */
    private static final String IMAGE_SIZE = "320x480";

    public static void shareContent(String content, String shareUrl, String smsUrl, Context context) {
        context.startActivity(getShareIntent(content, shareUrl, smsUrl, context));
    }

    /**
     * The picture is fetched into the share image cache on a worker thread first, and the
     * composer opens once it is there: the composer shows, attaches and uploads the cached file.
     * When the download fails, only picUrl goes along, as the picture of the web share.
     * Must be called on the UI thread.
     */
    public static void shareContentWithImageUrl(String content, final String picUrl, String shareUrl,
            String smsUrl, final Context context) {
        final Intent intent = getShareIntent(content, shareUrl, smsUrl, context);
        intent.putExtra("sharePic", picUrl);
        // new Handler() binds to the calling thread's Looper, which is why this must run on the UI
        // thread.
        final Handler handler = new Handler();
        new Thread() {
            public void run() {
                // The bitmap itself is not used; a non-null result only means the loader has the
                // picture, after which the file is checked on disk.
                Bitmap bitmap = MCShareImageLoader.getInstance(context).loadBitmap(picUrl, IMAGE_SIZE, false);
                if (bitmap != null) {
                    // The place where the loader caches the picture: its last url segment, with
                    // "xgsize" put to the requested size.
                    String filePath = MCShareSnapshotIOUtil.getBaseLocalLocation(context)
                            + MCShareImageLoader.LOCAL_POSITION_DIR
                            + MCShareImageLoader.getPathName(picUrl.replace("xgsize", IMAGE_SIZE));
                    if (MCShareSnapshotIOUtil.isFileExist(filePath)) {
                        intent.putExtra("shareImageFilePath", filePath);
                    }
                }
                // Posted whether or not the download worked, so the composer always opens, just
                // without shareImageFilePath on failure.
                handler.post(new Runnable() {
                    public void run() {
                        context.startActivity(intent);
                    }
                });
            }
        }.start();
    }

    /**
     * The uid is the logged-in user, or -1 when nobody is logged in (the composer then takes the
     * last share user).
     */
    private static Intent getShareIntent(String content, String shareUrl, String smsUrl, Context context) {
        Intent intent = new Intent(context, MCShareAppActivity.class);
        intent.putExtra("shareContent", content);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("smsUrl", smsUrl);
        MCLibUserInfo loginUser = new MCLibUserInfoServiceImpl(context).getLoginUser();
        intent.putExtra("uid", loginUser == null ? -1 : loginUser.getUid());
        intent.putExtra("appKey", context.getResources().getString(R.string.mc_share_app_key));
        return intent;
    }
}
