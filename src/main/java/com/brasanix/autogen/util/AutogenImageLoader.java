/*
 * Fetches bitmaps by URL through the file transfer service and keeps downloaded images in a cache
 * directory, with one subfolder per size, under the device's base local location. The public
 * loadBitmap overloads first make sure the size folder exists. If it does and HTTP is not forced,
 * they take the variants that hand the service a cache file path and base location; otherwise they
 * take the variants without them. The progress overload also passes a download delegate.
 * loadBitmapFromMediaStore only reads an already cached file. insertImageToMediaStore copies a
 * cached file into the system gallery on a shared thread pool and reports the result through a
 * Handler. The static helpers work on a flat cache folder under the SD card path.
 */
package com.brasanix.autogen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.brasanix.android.service.MCLibFileTransferService;
import com.brasanix.android.service.delegate.MCLibDownProgressDelegate;
import com.brasanix.android.service.impl.MCLibFileTransferServiceImpl;
import com.brasanix.android.utils.ImageUtil;
import com.brasanix.android.utils.MCLibIOUtil;
import com.brasanix.lib.android.utils.MCLibImageUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class AutogenImageLoader {
    
    /**
     * Relative path fragment that starts and ends with the separator; callers put a base location
     * in front of it and a size folder and file name after it.
     */
    public static final String LOCAL_POSITION_DIR = MCLibIOUtil.FS + "brasanix" + MCLibIOUtil.FS + "imageCache" + MCLibIOUtil.FS;
    
    private static AutogenImageLoader instance;
    
    public boolean isMakeDirSucc = true;
    
    /**
     * Context used to build the transfer service, to resolve the base location and to reach the
     * content resolver.
     */
    private Context activity;
    
    private AutogenImageLoader(Context activity) {
        this.activity = activity;
    }
    
    /**
     * Only the first call's Context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static AutogenImageLoader getInstance(Context activity) {
        if (instance == null) {
            instance = new AutogenImageLoader(activity);
        }
        return instance;
    }
    
    /**
     * Replaces each "xgsize" placeholder with the size, e.g. "p/xgsize/a.jpg" with "200" gives
     * "p/200/a.jpg"; URLs without the placeholder pass through unchanged.
     */
    private String getUrlString(String urlString, String size) {
        if (urlString.indexOf("xgsize") > -1) {
            urlString = urlString.replace("xgsize", size);
        }
        return urlString;
    }
    
    private Bitmap getBitmapFromUrlNoInsertImageToMediaStore(String urlString, String size, float scaleNum,
            int type, boolean isCirCyleDiv) {
        urlString = getUrlString(urlString, size);
        MCLibFileTransferService fts = new MCLibFileTransferServiceImpl(activity);
        Bitmap bitmap = fts.getBitmapFromUrlNoInsertImageToMediaStore(urlString, scaleNum, type, isCirCyleDiv);
        // A bitmap that comes back already recycled is requested once more, and the second result
        // is returned whatever its state; the three sibling helpers below do the same.
        if (bitmap != null && bitmap.isRecycled()) {
            bitmap = fts.getBitmapFromUrlNoInsertImageToMediaStore(urlString, scaleNum, type, isCirCyleDiv);
        }
        return bitmap;
    }
    
    private Bitmap getBitmapFromUrlAndInsertImageToMediaStore(String urlString, String size, float scaleNum,
            int type, String fileName, String basePath, boolean isCircleDiv) {
        urlString = getUrlString(urlString, size);
        MCLibFileTransferService fts = new MCLibFileTransferServiceImpl(activity);
        Bitmap bitmap = fts.getBitmapFromUrlAndInsertImageToMediaStore(urlString, scaleNum, type, fileName, basePath, isCircleDiv);
        if (bitmap != null && bitmap.isRecycled()) {
            bitmap = fts.getBitmapFromUrlAndInsertImageToMediaStore(urlString, scaleNum, type, fileName, basePath, isCircleDiv);
        }
        return bitmap;
    }
    
    private Bitmap getBitmapFromUrlShowProgressBarNoInsertImageToMediaStore(
            String urlString, String size, float scaleNum, int type, MCLibDownProgressDelegate progressDelegate, boolean isCircleDiv) {
        urlString = getUrlString(urlString, size);
        MCLibFileTransferService fts = new MCLibFileTransferServiceImpl(activity);
        Bitmap bitmap = fts.getBitmapFromUrlShowProgressBarNoInsertImageToMediaStore(urlString, scaleNum, type, progressDelegate, isCircleDiv);
        if (bitmap != null && bitmap.isRecycled()) {
            bitmap = fts.getBitmapFromUrlShowProgressBarNoInsertImageToMediaStore(urlString, scaleNum, type, progressDelegate, isCircleDiv);
        }
        return bitmap;
    }
    
    private Bitmap getBitmapFromUrlShowProgressBarAndInsertImageToMediaStore(
            String urlString, String size, float scaleNum, int type, String fileName, String basePath,
            MCLibDownProgressDelegate progressDelegate, boolean isCircleDiv) {
        urlString = getUrlString(urlString, size);
        MCLibFileTransferService fts = new MCLibFileTransferServiceImpl(activity);
        Bitmap bitmap = fts.getBitmapFromUrlShowProgressBarAndInsertImageToMediaStore(
                        urlString, scaleNum, type, fileName, basePath, progressDelegate, isCircleDiv);
        if (bitmap != null && bitmap.isRecycled()) {
            bitmap = fts.getBitmapFromUrlShowProgressBarAndInsertImageToMediaStore(
                    urlString, scaleNum, type, fileName, basePath, progressDelegate, isCircleDiv);
        }
        return bitmap;
    }
    
    private Bitmap loadBitmapNoInsertImageToMediaStore(String urlString,
            String size, float scaleNum, int type, boolean isCircleDiv) {
        return getBitmapFromUrlNoInsertImageToMediaStore(
                urlString, size, scaleNum, type, isCircleDiv);
    }
    
    /**
     * The cache target is LOCAL_POSITION_DIR + size + separator + last URL segment, relative to
     * the base location; size "200" and URL "p/xgsize/a.jpg" give
     * "<sep>brasanix<sep>imageCache<sep>200<sep>a.jpg". The file name is taken from the URL before
     * placeholder substitution.
     */
    private Bitmap loadBitmapAndInsertImageToMediaStore(String urlString,
            String size, float scaleNum, int type, boolean isCircleDiv) {
        String fileName = getPathName(urlString);
        String baseLocation = MCLibIOUtil.getBaseLocalLocation(activity);
        Bitmap bitmap = getBitmapFromUrlAndInsertImageToMediaStore(urlString,
                                                                    size, 
                                                                    scaleNum, 
                                                                    type, 
                                                                    LOCAL_POSITION_DIR + size + MCLibIOUtil.FS + fileName,
                                                                    baseLocation,
                                                                    isCircleDiv);
        return bitmap;
    }
    
    private Bitmap loadBitmapShowProgressBarNoInsertImageToMediaStore(String urlString,
            String size, float scaleNum, int type, MCLibDownProgressDelegate progressDelegate, boolean isCircleDiv) {
        return getBitmapFromUrlShowProgressBarNoInsertImageToMediaStore(
                 urlString, size, scaleNum, type, progressDelegate, isCircleDiv);
    }
    
    private Bitmap loadBitmapShowProgressBarAndInsertImageToMediaStore(String urlString,
            String size, float scaleNum, int type, MCLibDownProgressDelegate progressDelegate, boolean isCircleDiv) {
        // Same cache target as the non-progress variant; only the delegate is added.
        String fileName = getPathName(urlString);
        String baseLocation = MCLibIOUtil.getBaseLocalLocation(activity);
        Bitmap bitmap = getBitmapFromUrlShowProgressBarAndInsertImageToMediaStore(
                                                                    urlString,
                                                                    size,
                                                                    scaleNum,
                                                                    type,
                                                                    LOCAL_POSITION_DIR + size + MCLibIOUtil.FS + fileName,
                                                                    baseLocation,
                                                                    progressDelegate,
                                                                    isCircleDiv);
        return bitmap;
    }
    
    /**
     * Reads only from the local cache and starts no download itself: it returns null when the size
     * folder cannot be made, when the file is missing, or when isForceGetByHttp is true.
     */
    public Bitmap loadBitmapFromMediaStore(String urlString, String size,
            boolean isForceGetByHttp, float scaleNum, int type, boolean isCircleDiv) {
        Bitmap bitmap = null;
        String baseLocation = MCLibIOUtil.getBaseLocalLocation(activity);
        String imagePath = baseLocation + LOCAL_POSITION_DIR + size + MCLibIOUtil.FS;
        // As a side effect, this creates the size folder if it is absent.
        if (!checkIsMakeSucc(size)) {
            return null;
        }
        String fileName = getPathName(urlString);
        boolean isFileExist = MCLibIOUtil.isFileExist(imagePath + fileName);
        if (isFileExist && !isForceGetByHttp) {
            bitmap = ImageUtil.compressBitmap(activity, imagePath + fileName, scaleNum, type, isCircleDiv);
        }
        return bitmap;
    }
    
    /**
     * Ensures that base + LOCAL_POSITION_DIR + size + separator exists, creating it if needed;
     * false only when creation fails.
     */
    public boolean checkIsMakeSucc(String size) {
        String baseLocation = MCLibIOUtil.getBaseLocalLocation(activity);
        String imagePath = baseLocation + LOCAL_POSITION_DIR + size + MCLibIOUtil.FS;
        boolean isDirExist = MCLibIOUtil.isDirExist(imagePath);
        if (!isDirExist) {
            boolean isMakeSucc = MCLibIOUtil.makeDirs(imagePath);
            if (!isMakeSucc) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * With a progress delegate: if the folder cannot be made, or HTTP is forced, the call falls
     * back to the variant that passes no cache path.
     */
    public Bitmap loadBitmap(String urlString, String size,
            boolean isForceGetByHttp, float scaleNum, int type, MCLibDownProgressDelegate progressDelegate, boolean isCircleDiv) {
        boolean isMakeSucc = checkIsMakeSucc(size);
        Bitmap bitmap = null;
        if (isMakeSucc && !isForceGetByHttp) {
            bitmap = loadBitmapShowProgressBarAndInsertImageToMediaStore(urlString, size, scaleNum, type, progressDelegate, isCircleDiv);
        } else {
            bitmap = loadBitmapShowProgressBarNoInsertImageToMediaStore(urlString, size, scaleNum, type, progressDelegate, isCircleDiv);
        }
        return bitmap;
    }
    
    /**
     * Same routing as the progress overload, without a delegate.
     */
    public Bitmap loadBitmap(String urlString, String size,
            boolean isForceGetByHttp, float scaleNum, int type, boolean isCircleDiv) {
        boolean isMakeSucc = checkIsMakeSucc(size);
        Bitmap bitmap = null;
        if (isMakeSucc && !isForceGetByHttp) {
            bitmap = loadBitmapAndInsertImageToMediaStore(urlString, size, scaleNum, type, isCircleDiv);
        } else {
            bitmap = loadBitmapNoInsertImageToMediaStore(urlString, size, scaleNum, type, isCircleDiv);
        }
        return bitmap;
    }
    
    /**
     * 通过MediaStore插入图片(保存本地图片到手机文件库)
     * 
     * @param resolution 图片尺寸
     */
    public boolean insertImageToMediaStore(String imageUrl, String resolution,
            AutogenMediaStoreInsertImageCallBack insertImageCallback) {
        boolean flag = false;
        // A null or empty URL returns false at once and never calls the callback.
        if (imageUrl == null || "".equals(imageUrl)) {
            return false;
        }
        // Handler() binds to the calling thread's Looper, so this method must run on a thread that
        // has one, such as the main thread; the callback then runs on that thread.
        final Handler myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                insertImageCallback.insertImage((Boolean)msg.obj);
            }
        };
        
        final String baseLocation = MCLibIOUtil.getBaseLocalLocation(activity);
        String imagePath = baseLocation + LOCAL_POSITION_DIR + resolution + MCLibIOUtil.FS;
        
        final String fileName = getPathName(imageUrl);
        boolean isFileExist = MCLibIOUtil.isFileExist(imagePath + fileName);
        // Only an existing cached file is scheduled. A true return means the task was queued;
        // whether the insert worked arrives later through the callback.
        if (isFileExist) {
            Thread loadImageThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // The file path is rebuilt here with an extra separator between the base
                        // location and LOCAL_POSITION_DIR, unlike imagePath above.
                        File file = new File(baseLocation + MCLibIOUtil.FS + LOCAL_POSITION_DIR + resolution + MCLibIOUtil.FS + fileName);
                        MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                                file.getAbsolutePath(), file.getName(), file.getName());
                        Message msg = myHandler.obtainMessage(0, true);
                        myHandler.sendMessage(msg);
                    } catch (FileNotFoundException e) {
                        Message msg = myHandler.obtainMessage(0, false);
                        myHandler.sendMessage(msg);
                    }
                }
            };
            // The Thread object is used only as a Runnable on the shared pool and is never started
            // on its own.
            MCLibImageUtil.threadPool.execute(loadImageThread);
            flag = true; 
        }
        return flag;
    }
    
    /**
     * 将url截取成文件名
     */
    public static String getPathName(String url) {
        // Keeps the text after the last "/", e.g. "h/p/a.jpg" gives "a.jpg"; with no slash,
        // lastIndexOf returns -1, so the whole string comes back.
        String pathName = url.substring(url.lastIndexOf("/") + 1);
        return pathName;
    }
    
    /**
     * 获取图片格式
     */
    public Bitmap.CompressFormat getImageType(String imageType) {
        // "png" maps to PNG and "jpg" to JPEG, ignoring case; anything else, "jpeg" included,
        // falls back to PNG.
        if (imageType.equalsIgnoreCase("png")) {
            return Bitmap.CompressFormat.PNG;
        } else if (imageType.equalsIgnoreCase("jpg")) {
            return Bitmap.CompressFormat.JPEG;
        } else {
            return Bitmap.CompressFormat.PNG;
        }
    }

    /**
     * Stores into the flat imageCache folder under the SD card path, with no size subfolder. It
     * returns true when the file already exists or the save reports success, and false for a null
     * URL or size, an empty URL, a missing SD path or a failed mkdir.
     */
    public static boolean downloadGif(final String urlString, String size, final Context context) {
        boolean isSucc = false;
        if (urlString != null && size != null && !urlString.equals("")) {
            String url = urlString;
            if (url.indexOf("xgsize") > -1) {
                url = url.replace("xgsize", size);
            }
            String baseLocation = MCLibIOUtil.getSDCardPath();
            if (baseLocation == null) {
                return false;
            }
            String imagePath = baseLocation + LOCAL_POSITION_DIR;
            if (!MCLibIOUtil.isDirExist(imagePath)) {
                boolean isMakeSucc = MCLibIOUtil.makeDirs(imagePath);
                if (!isMakeSucc) {
                    return false;
                }
            }
            // Unlike the instance loaders, this takes the file name from the URL after size
            // substitution.
            String fileName = getPathName(url);
            boolean isFileExist = MCLibIOUtil.isFileExist(imagePath + fileName);
            if (isFileExist) {
                isSucc = true;
            } else {
                MCLibFileTransferService fts = new MCLibFileTransferServiceImpl(context);
                byte[] imgData = fts.getImageStream(url);
                // Downloaded bytes are saved at LOCAL_POSITION_DIR + file name, relative to the SD
                // card path.
                isSucc = MCLibIOUtil.saveFile(imgData, LOCAL_POSITION_DIR + fileName, baseLocation);
            }
        }
        return isSucc;
    }
    
    /**
     * get imagepath
     */
    public static String getImageCachePath(String icon) {
        // Creates the flat cache folder if it is absent and returns its path joined with icon, or
        // null when no SD card path is available.
        String baseLocation = MCLibIOUtil.getSDCardPath();
        if (baseLocation == null) {
            return null;
        }
        String imagePath = baseLocation + LOCAL_POSITION_DIR;
        if (!MCLibIOUtil.isDirExist(imagePath)) {
            File file = new File(imagePath);
            file.mkdirs();
        }
        return imagePath + icon;
    }
    
    /**
     * 获取基础路径
     */
    public static String getImageCacheBasePath() {
        // Same path as getImageCachePath, without the file name and without creating anything.
        String baseLocation = MCLibIOUtil.getSDCardPath();
        if (baseLocation == null) {
            return null;
        } else {
            return baseLocation + LOCAL_POSITION_DIR;
        }
    }
    
    /**
     * blockSize becomes inSampleSize, so 4 decodes at a quarter of each dimension, about 1/16 of
     * the pixels; values of 1 or less decode at full size.
     */
    public static Bitmap getBitmap(String path ,int blockSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = blockSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }
    
}
