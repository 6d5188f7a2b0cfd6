/*
 * Static image helpers that set a view's background from a bundled resource or, in the background,
 * from MCLibImageLoader, and that resize, rotate and JPEG-encode bitmaps. Loads run on threadPool,
 * which MCLibAsyncImageLoader shares, and every view change is posted through the caller's Handler
 * so it runs on that handler's thread. The resizers and rotateBitmap take over their input: when a
 * new bitmap is made, the input is recycled, so callers must keep only the returned one.
 * compressBitmap chains decoding, resizeBitmap and a JPEG write into the image cache directory.
 */
package com.brasanix.lib.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;

import com.brasanix.lib.android.constants.MCLibResourceConstant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MCLibImageUtil {

	/**
	 * Policy codes for resizeBitmap that name which edge is set to the limit. Any other value acts
	 * as DEPENDS_ON_WIDTH.
	 */
	public static final int DEPENDS_ON_SHORTEST_EDGE = 1;

	public static final int DEPENDS_ON_LONGEST_EDGE = 2;
	
	public static final int DEPENDS_ON_WIDTH = 3;
	
	public static final int DEPENDS_ON_HEIGHT = 4;

	/**
	 * A cached pool starts threads on demand and reuses idle ones. The Thread objects handed to it
	 * are only run as Runnables and are never started themselves.
	 */
	public static ExecutorService threadPool = Executors.newCachedThreadPool();

	/**
	 * A null URL, or one with no slash, posts the default resource. A bundled resource named by
	 * the last path segment is posted directly; otherwise the loader runs on the pool.
	 */
	public static void updateUserPhotoImage(final View view,
			final String imageUrl, final Context context,
			final int defaultResource, final Handler handler) {
		HashMap<String, Integer> map = MCLibResourceConstant
				.getMCResourceConstant().getAllResourceMap();
		if (imageUrl == null || imageUrl.lastIndexOf("/") < 0) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					view.setBackgroundResource(defaultResource);
				}
			});
			return;
		}
		String key = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		if (map.containsKey(key)) {
			final int rid = map.get(key).intValue();
			handler.post(new Runnable() {
				@Override
				public void run() {
					view.setBackgroundResource(rid);
				}
			});
		} else {
			Thread downloadThread = new Thread() {
				@Override
				public void run() {
					// Fixed size 320x480 with the force flag off, so a cached file is used when
					// one is present.
					final Bitmap bitmap = MCLibImageLoader.getInstance(context)
							.loadBitmap(imageUrl, "320x480", false);
					handler.post(new Runnable() {
						public void run() {
							if (bitmap != null) {
								// A recycled result is loaded once more inside the posted
								// runnable, so that reload runs on the handler's thread. If the
								// reload yields null, the default resource shows.
								if (bitmap.isRecycled()) {
									Bitmap bitmapNew = MCLibImageLoader
											.getInstance(context).loadBitmap(
													imageUrl, "320x480", false);
									if (bitmapNew != null) {
										view.setBackgroundDrawable(new BitmapDrawable(bitmapNew));
									} else {
										view.setBackgroundResource(defaultResource);
									}
								} else {
									view.setBackgroundDrawable(new BitmapDrawable(
											bitmap));
								}

							} else {
								view.setBackgroundResource(defaultResource);
							}
						}
					});
				}
			};
			threadPool.execute(downloadThread);
		}
	}

	/**
	 * Same flow as updateUserPhotoImage, except that only a null or empty URL takes the default. A
	 * URL with no slash is looked up whole.
	 */
	public static void updateImage(final View view, final String imageUrl,
			final Context context, final int defaultResourceId,
			final Handler handler) {

		if (imageUrl == null || "".equals(imageUrl)) {
			handler.post(new Runnable() {
				public void run() {
					view.setBackgroundResource(defaultResourceId);
				}
			});

		} else {

			final HashMap<String, Integer> resourceMap = MCLibResourceConstant
					.getMCResourceConstant().getAllResourceMap();
			final String urlFileName = imageUrl.substring(imageUrl
					.lastIndexOf("/") + 1);
			if (resourceMap.containsKey(urlFileName)) {
				handler.post(new Runnable() {
					public void run() {
						view.setBackgroundResource(resourceMap.get(urlFileName));
					}
				});
			} else {

				Thread downloadThread = new Thread() {
					public void run() {
						final Bitmap bitmap = MCLibImageLoader.getInstance(
								context).loadBitmap(imageUrl, "320x480", false);

						handler.post(new Runnable() {
							public void run() {
								if (bitmap != null) {
									if (bitmap.isRecycled()) {
										Bitmap bitmapNew = MCLibImageLoader
												.getInstance(context)
												.loadBitmap(imageUrl,
														"320x480", false);
										if (bitmapNew != null) {
											view.setBackgroundDrawable(new BitmapDrawable(
													bitmapNew));
										} else {
											view.setBackgroundResource(defaultResourceId);
										}
									} else {
										view.setBackgroundDrawable(new BitmapDrawable(
												bitmap));
									}
								} else {
									view.setBackgroundResource(defaultResourceId);
								}
							}
						});
					}
				};
				threadPool.execute(downloadThread);
			}
		}
	}

	public static boolean downloadGifImage(String imageUrl, String scale,
			Context context) {

		return MCLibImageLoader.downloadGif(imageUrl, scale, context);

	}
	
	/**
	 * Returns the written path. It returns null when filePath is empty or decoding fails, and an
	 * empty string when the output file cannot be opened. fileName is joined to the image cache
	 * base path, and quality is the JPEG quality passed to compress.
	 */
	public static String compressBitmap(String filePath, int upperLimitSize, int quality, String fileName, int policy, Context context){
		
		FileOutputStream out = null;

		if (filePath != null && !"".equals(filePath)) {
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			// resizeBitmap may recycle the decoded bitmap and hand back a new one, so only the
			// returned reference is used after this.
			bitmap = resizeBitmap(bitmap, upperLimitSize, policy);

			String resultFilePath = MCLibImageLoader
					.getImageCacheBasePath() + fileName;
			File file = new File(resultFilePath);
			try {
				out = new FileOutputStream(file);
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
					return resultFilePath;
				}
				return null;
			} catch (FileNotFoundException e) {
				return "";
			}finally{
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
				// Runs after every return or exception in the try. The stream is closed with close
				// errors ignored, and the bitmap is recycled, since only its file is returned.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				
			}
		}
		
		return null;

	}
	
	/**
	 * Dispatches on the DEPENDS_ON_ code. The chosen helper may recycle the input.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int upperLimitSize, int type) {
		
		if(type == DEPENDS_ON_HEIGHT){
			
			return resizeAccordHeightEdgeBitmap(bitmap, upperLimitSize);
			
		} else if(type == DEPENDS_ON_WIDTH){
			
			return resizeAccordWidthEdgeBitmap(bitmap, upperLimitSize);
			
		} else if(type == DEPENDS_ON_SHORTEST_EDGE){
		
			return resizeAccordShortestEdgeBitmap(bitmap, upperLimitSize);
			
		} else if(type == DEPENDS_ON_LONGEST_EDGE){
			
			return resizeAccordLongestEdgeBitmap(bitmap, upperLimitSize);
			
		} else {
			
			return resizeAccordWidthEdgeBitmap(bitmap, upperLimitSize);
			
		}
		
	}
	
	/**
	 * Runs only when either side exceeds the limit, then sets the width to the limit and the
	 * height in proportion. For example, 1000x500 with limit 400 gives proportion 0.5, dimension
	 * 200, and a result of 400x200. The width is set even when only the height is over the limit,
	 * so 300x900 becomes 400x1200.
	 */
	public static Bitmap resizeAccordWidthEdgeBitmap(Bitmap bitmap, int upperLimitSize){
		
		if(bitmap == null){
			return null;
		}
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Bitmap newBitmap = bitmap;
		
		//Shrink if exceed the upper limit size.
		if (width > upperLimitSize || height > upperLimitSize ) {
			
			float proportion = ((float) height) / ((float) width);
			
			// The cast truncates, so the scaled side can be just under its exact proportion.
			int dimension = (int) (upperLimitSize * proportion);
			
			float scaleWidth = ((float) upperLimitSize) / ((float) width);
			float scaleHeight = ((float) dimension) / ((float) height);

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
					height, matrix, true);
			// createBitmap can return the same instance, and recycling it would break the result,
			// so only a distinct input is recycled.
			if (bitmap != null && resizeBitmap != bitmap) {
				bitmap.recycle();
			}
			newBitmap = resizeBitmap;

		}
		
		return newBitmap;
		
	}
	
	/**
	 * Mirror of the width variant: 500x1000 with limit 400 gives proportion 0.5 and a result of
	 * 200x400. A wide image over the limit still gets its height set to the limit, so 900x300
	 * becomes 1200x400.
	 */
	public static Bitmap resizeAccordHeightEdgeBitmap(Bitmap bitmap, int upperLimitSize){
		
		if(bitmap == null){
			return null;
		}
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Bitmap newBitmap = bitmap;
		
		//Shrink if exceed the upper limit size.
		if (width > upperLimitSize || height > upperLimitSize ) {
			
			float proportion = ((float) width) / ((float) height);
			
			int dimension = (int) (upperLimitSize * proportion);
			
			float scaleWidth = ((float) dimension) / ((float) width);
			float scaleHeight = ((float) upperLimitSize) / ((float) height);

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
					height, matrix, true);
			if (bitmap != null && resizeBitmap != bitmap) {
				bitmap.recycle();
			}
			newBitmap = resizeBitmap;

		}
		
		return newBitmap;
		
	}
	
	/**
	 * Sets the shorter edge to the limit and the longer edge in proportion. A square counts as
	 * width-bound.
	 */
	public static Bitmap resizeAccordShortestEdgeBitmap(Bitmap bitmap, int upperLimitSize){
		
		if(bitmap == null){
			return null;
		}
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		float scaleWidth, scaleHeight;
		// Always scales, so small images are enlarged too. For example, 300x600 with limit 400
		// becomes 400x800, and the input is recycled unless it is returned.
		if(width <= height){
			
			//Scale depends on width
			
			float proportion = ((float) height) / ((float) width);
				
			// The truncating cast means 300x500 with limit 400 aims the long side at 666, not
			// 666.67.
			int dimension = (int) (upperLimitSize * proportion);
				
			scaleWidth = ((float) upperLimitSize) / ((float) width);
			scaleHeight = ((float) dimension) / ((float) height);
			
		} else {
			
			//Scale depends on height
			
			float proportion = ((float) width) / ((float) height);
				
			int dimension = (int) (upperLimitSize * proportion);
				
			scaleWidth = ((float) dimension) / ((float) width);
			scaleHeight = ((float) upperLimitSize) / ((float) height);
			
		}

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		if (bitmap != null && resizeBitmap != bitmap) {
			bitmap.recycle();
		}
		
		return resizeBitmap;
		
	}
	
	/**
	 * Only when a side exceeds the limit, sets the longer edge to the limit: 800x600 with limit
	 * 400 gives 400x300, and 600x800 gives 300x400. Images within the limit come back unchanged.
	 */
	public static Bitmap resizeAccordLongestEdgeBitmap(Bitmap bitmap, int upperLimitSize){
		
		if(bitmap == null){
			return null;
		}
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Bitmap newBitmap = bitmap;
		
		//Shrink if exceed the upper limit size.
		if (width > upperLimitSize || height > upperLimitSize ) {
			
			float scaleWidth, scaleHeight;
			if(width >= height){
				
				//Scale depends on width
				
				float proportion = ((float) height) / ((float) width);
				
				int dimension = (int) (upperLimitSize * proportion);
				
				scaleWidth = ((float) upperLimitSize) / ((float) width);
				scaleHeight = ((float) dimension) / ((float) height);
				
			} else {
				
				//Scale depends on height
				
				float proportion = ((float) width) / ((float) height);
				
				int dimension = (int) (upperLimitSize * proportion);
				
				scaleWidth = ((float) dimension) / ((float) width);
				scaleHeight = ((float) upperLimitSize) / ((float) height);
				
			}

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
					height, matrix, true);
			// Both scales here are below 1, since the pinned edge exceeded the limit. So
			// createBitmap yields a new bitmap, and the input can be recycled without the identity
			// check.
			if (bitmap != null) {
				bitmap.recycle();
			}
			newBitmap = resizeBitmap;

		}
		
		return newBitmap;
		
	}
	
	/**
	 * The input is recycled unless it is returned. A 90 degree turn swaps width and height, so 200x100 becomes 100x200.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, float orientation){
		
		// orientation is in degrees. createBitmap sizes the output to the bounds of the rotated
		// image, so a 45 degree turn makes it larger.
		Matrix matrix = new Matrix();
		matrix.postRotate(orientation);
		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		if (bitmap != null && !bitmap.isRecycled() && resizeBitmap != bitmap) {
			bitmap.recycle();
		}
		
		return resizeBitmap;
		
	}

}
