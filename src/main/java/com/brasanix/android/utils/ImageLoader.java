/*
 * Loads bitmaps by URL through a disk cache kept under an imageCache folder. loadBitmap fills the
 * size placeholder, then reads the cached file named after the URL's last path segment, or
 * downloads it through MCLibFileTransferService and saves it. downloadGif stores raw downloaded
 * bytes in the same folder under the SD card path. The static helpers resolve cache paths and
 * decode files with sampling.
 */
package com.brasanix.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brasanix.android.service.MCLibFileTransferService;
import com.brasanix.android.service.impl.MCLibFileTransferServiceImpl;

public class ImageLoader {

	private static ImageLoader instance;

	public static final String LOCAL_POSITION_DIR = MCLibIOUtil.FS+"brasanix"+MCLibIOUtil.FS+"imageCache"+MCLibIOUtil.FS;

	private Context activity;

	private ImageLoader (Context activity){
		this.activity = activity;
	}

	/**
	 * The instance is created lazily and not synchronized, and later calls return it still holding
	 * the first Context passed in.
	 */
	public static ImageLoader getInstance(Context activity){
		if(instance == null){
			instance = new ImageLoader(activity);
		}

		return instance;
	}

	public Bitmap loadBitmap(String urlString,String size,boolean isForceGetByHttp){
		Bitmap bitmap = null;
		if(urlString == null || size == null || "".equals(urlString)){
			return bitmap;
		}

		if(urlString.indexOf("xgsize")>-1){
			urlString = urlString.replace("xgsize", size+"");
		}

		String baseLocation = MCLibIOUtil.getBaseLocalLocation(activity);
		String imagePath = baseLocation+LOCAL_POSITION_DIR;

		// If the cache folder cannot be made, the image is downloaded and returned without being
		// cached.
		if(!MCLibIOUtil.isDirExist(imagePath)){
			boolean isMakeSucc = MCLibIOUtil.makeDirs(imagePath);
			if(!isMakeSucc){
				MCLibFileTransferService fts = new MCLibFileTransferServiceImpl(activity);
				bitmap = fts.getBitmapFromUrl(urlString);
				return bitmap;
			}
		}

		// The cache key is only the last path segment, so URLs on different hosts with the same
		// file name share one cached file.
		String fileName = getPathName(urlString);
		boolean isFileExist = MCLibIOUtil.isFileExist(imagePath+fileName);


		// isForceGetByHttp skips the cached copy and downloads again, and a successful download
		// overwrites the cached file.
		if(isFileExist && !isForceGetByHttp){
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

			bitmap = BitmapFactory.decodeFile(imagePath+fileName, bitmapOptions);
		}else{
			MCLibFileTransferService fts = new MCLibFileTransferServiceImpl(activity);
			bitmap = fts.getBitmapFromUrl(urlString);

			if(bitmap != null){
				// The text after the last dot picks the format; a name with no dot gives
				// lastIndexOf -1, so the whole name is passed and ends up as PNG.
				MCLibIOUtil.saveImageFile(activity,bitmap,getImageType(fileName.substring(fileName.lastIndexOf(".")+1)),LOCAL_POSITION_DIR+fileName,baseLocation);
			}
		}

		return bitmap;
	}

	public static String getPathName(String url){
		return url.substring(url.lastIndexOf("/")+1);
	}

	public Bitmap.CompressFormat getImageType(String imageType){
		// Only "jpg" maps to JPEG; "jpeg", "gif" or anything else is saved as PNG.
		return imageType.equalsIgnoreCase("png") ? Bitmap.CompressFormat.PNG : imageType.equalsIgnoreCase("jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
	}

	public static boolean downloadGif(String urlString,String size,Context context){
		boolean isSucc = false;
		if(urlString == null || size == null || "".equals(urlString)){
			return isSucc;
		}

		if(urlString.indexOf("xgsize")>-1){
			urlString = urlString.replace("xgsize", size+"");
		}

		// Unlike loadBitmap, this uses the SD card path as base, so the two can write to different
		// roots.
		String baseLocation = MCLibIOUtil.getSDCardPath();
		if(baseLocation == null){
			return isSucc;
		}
		String imagePath = baseLocation+LOCAL_POSITION_DIR;

		if(!MCLibIOUtil.isDirExist(imagePath)){
			boolean isMakeSucc = MCLibIOUtil.makeDirs(imagePath);
			if(!isMakeSucc){
				return isSucc;
			}
		}

		String fileName = getPathName(urlString);
		boolean isFileExist = MCLibIOUtil.isFileExist(imagePath+fileName);

		// An existing file counts as success without any download or size check.
		if(isFileExist){
			isSucc = true;
		}else{
			MCLibFileTransferService fts = new MCLibFileTransferServiceImpl(context);
			byte[] imgData = fts.getImageStream(urlString);

			isSucc = MCLibIOUtil.saveFile(imgData, LOCAL_POSITION_DIR+fileName, baseLocation);
		}

		return isSucc;
	}
	
	/**
	 * Returns the full path only when both the folder and the named file exist, otherwise null.
	 */
	public static String getImageCachePath(String icon) {
		String cachePath;
		String baseLocation = MCLibIOUtil.getSDCardPath();
		if (baseLocation == null) {
			return null;
		}
		String imagePath = baseLocation + LOCAL_POSITION_DIR;

		if (!MCLibIOUtil.isDirExist(imagePath)) {
			return null;
		}
		boolean isFileExist = MCLibIOUtil.isFileExist(imagePath + icon);
		cachePath = isFileExist ? imagePath + icon : null;
		return cachePath;
	}
	
	public static String getImageCacheBasePath() {
		String baseLocation = MCLibIOUtil.getSDCardPath();
		if (baseLocation == null) {
			return null;
		} else {
			String imagePath = baseLocation + LOCAL_POSITION_DIR;
			return imagePath;
		}
	}

	/**
	 * inSampleSize shrinks the decode, for example 4 gives a quarter of the width and height.
	 */
	public static Bitmap getBitmap(String filePath, int sampleSize) {
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, bitmapOptions);
		return bitmap;
	}

}
