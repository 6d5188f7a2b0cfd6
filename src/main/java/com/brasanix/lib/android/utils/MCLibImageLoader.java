/*
 * Resolves image URLs to bitmaps through a file cache, downloading with MCLibFileTransferService
 * on a miss and saving what it gets. A single instance is created on first use and keeps that
 * first Context; later arguments are ignored. Any xgsize placeholder in the URL is replaced by the
 * requested size before the file name is taken, so each size is cached separately. Static helpers
 * store GIF bytes and build paths in the same directory under the SD card path.
 */
package com.brasanix.lib.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brasanix.android.service.MCLibFileTransferService;
import com.brasanix.android.service.impl.MCLibFileTransferServiceImpl;
import com.brasanix.android.utils.MCLibIOUtil;

import java.io.File;

/**
 * Image loader for the BrasaNix Android API.
 */
public class MCLibImageLoader {

	private static MCLibImageLoader instance = null;
	/**
	 * Relative directory that every method here joins to a base location.
	 */
	public static final String LOCAL_POSITION_DIR = MCLibIOUtil.FS
			+ "brasanix" + MCLibIOUtil.FS + "imageCache" + MCLibIOUtil.FS;
	
	private Context activity;

	private MCLibImageLoader(Context activity) {
		this.activity = activity;
	}

	public static MCLibImageLoader getInstance(Context activity) {
		if (instance == null) {
			instance = new MCLibImageLoader(activity);
		}
		return instance;
	}
	
	public Bitmap loadBitmap(String urlString, String size, boolean isForceGetByHttp){
		
		Bitmap bitmap = null;
		
		// A null URL or size, or an empty URL, returns null without touching disk or network.
		if (((urlString != null) && (size != null)) && (!(urlString.equals("")))) {
			
			if (urlString.indexOf("xgsize") > -1) {
				urlString = urlString.replace("xgsize", size);
			}
			
			String baseLocation = MCLibIOUtil.getBaseLocalLocation(activity);
			String imagePath = baseLocation + LOCAL_POSITION_DIR;
			boolean isMakeSucc;
			// When the directory cannot be made, the image is still fetched but is not cached.
			if (!(MCLibIOUtil.isDirExist(imagePath))){
				isMakeSucc = MCLibIOUtil.makeDirs(imagePath);
				if(!isMakeSucc){
					MCLibFileTransferService fts = new MCLibFileTransferServiceImpl(activity);
					bitmap = fts.getBitmapFromUrl(urlString);
					return bitmap;
				} //Otherwise continue
			}
			
			String fileName = getPathName(urlString);
			
			boolean isFileExist = MCLibIOUtil.isFileExist(imagePath+fileName);
			
			// isForceGetByHttp skips both reading the cached copy and saving the fresh one.
			if(isFileExist && !isForceGetByHttp){
				bitmap = BitmapFactory.decodeFile(imagePath + fileName);
			} else {
				MCLibFileTransferService fts = new MCLibFileTransferServiceImpl(activity);
				bitmap = fts.getBitmapFromUrl(urlString);
				if(bitmap != null && !isForceGetByHttp){
					// The extension after the last dot picks the format. A name with no dot passes
					// itself whole and ends up as PNG.
					MCLibIOUtil.saveImageFile(activity, bitmap, 
							getImageType(fileName.substring(fileName.lastIndexOf(".") + 1)),
							LOCAL_POSITION_DIR + fileName,
							baseLocation);
				}
			}
		}
		return bitmap;
		
	}

	public static String getPathName(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * Only jpg, in any letter case, maps to JPEG; everything else, jpeg included, falls back to
	 * PNG.
	 */
	public Bitmap.CompressFormat getImageType(String imageType) {
		Bitmap.CompressFormat type = Bitmap.CompressFormat.PNG;
		if (imageType.equalsIgnoreCase("png")) {
			type = Bitmap.CompressFormat.PNG;
		} else if (imageType.equalsIgnoreCase("jpg")) {
			type = Bitmap.CompressFormat.JPEG;
		}
		return type;
	}

	/**
	 * Returns true when the file was already cached or was saved now. Returns false for null or
	 * empty input, for no SD card path, or for a directory that cannot be made. Unlike loadBitmap,
	 * this builds its paths on the SD card path.
	 */
	public static boolean downloadGif(String urlString, String size, Context context) {

		boolean isSucc = false;

		if ((urlString != null && size != null) && !urlString.equals("")) {
			if (urlString.indexOf("xgsize") > -1) {
				urlString = urlString.replace("xgsize", size);
			}
			String baseLocation = MCLibIOUtil.getSDCardPath();

			if (baseLocation == null) {
				isSucc = false;
				return isSucc;
			}

			String imagePath = baseLocation + LOCAL_POSITION_DIR;
			boolean isMakeSucc;
			if (!(MCLibIOUtil.isDirExist(imagePath))){
				isMakeSucc = MCLibIOUtil.makeDirs(imagePath);
				if(!isMakeSucc){	
					return false;
				} 
			}

			String fileName = getPathName(urlString);

			if (MCLibIOUtil.isFileExist(imagePath + fileName)) {
				isSucc = true;
			} else {
				MCLibFileTransferService fts = new MCLibFileTransferServiceImpl(context);
				byte[] imgData = fts.getImageStream(urlString);
				isSucc = MCLibIOUtil.saveFile(imgData,
						LOCAL_POSITION_DIR + fileName, baseLocation);

			}

		}

		return isSucc;

	}
	
	/**
	 * Creates the directory when it is missing and returns the joined path whatever mkdirs
	 * reports. Returns null only when there is no SD card path.
	 */
	public static String getImageCachePath(String icon){
		String baseLocation = MCLibIOUtil.getSDCardPath();
		
		if (baseLocation == null) {
			return null;
		}
		
		String imagePath = baseLocation + LOCAL_POSITION_DIR;
		
		if (!(MCLibIOUtil.isDirExist(imagePath)))
		{
			File file = new File(imagePath);
			file.mkdirs();
		}

		return imagePath + icon;
		
	}
	
	public static String getImageCacheBasePath(){
		
		String baseLocation = MCLibIOUtil.getSDCardPath();
		
		if (baseLocation == null) {
			return null;
		}
		
		return baseLocation + LOCAL_POSITION_DIR;
		
	}
	
	/**
	 * An inSampleSize of 4 decodes at a quarter of each side; values below 1 act as 1.
	 */
	public static Bitmap getBitmap(String imagePath, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(imagePath, options);
	}
	
}
