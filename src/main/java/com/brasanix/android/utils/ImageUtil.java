/*
 * Decodes images from a file or a byte array at reduced size. Each compressBitmap overload first
 * reads only the bounds, then compares the longer side with a target from getTargetScreenWidth to
 * pick a sample factor. It decodes with that factor and can then fit the result to the display
 * with showDetailBitmap.
 */
package com.brasanix.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

public class ImageUtil {

	public static DisplayMetrics dm;

	public static Bitmap compressBitmap(Context context,String pathName,float screenScale,int maxWidth,boolean isMatrix){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		int baseWidth = (h>w)?h:w;
		int be = 1;
		// A screenScale of exactly 1 means no sampling at all, whatever the image size.
		if(screenScale == 1){
			be = 1;
		}
		else{
			int targetScreenWidth = getTargetScreenWidth(context,screenScale,maxWidth);

			// Example: a 3000-pixel longer side with a 720 target gives 4; the result is clamped
			// to the range 1 to 10.
			be = (int)(baseWidth / (float)targetScreenWidth);

			if (be <= 0){
				be = 1;
			}else if(be>=10){
				be = 10;
			}
		}

		options.inSampleSize = be;
		Bitmap bitmap = null;

		// Decode failures, including OutOfMemoryError, return null instead of propagating.
		try{
			bitmap = BitmapFactory.decodeFile(pathName, options);
		}catch(OutOfMemoryError e){
			bitmap = null;
		}catch(Exception e){
			bitmap = null;
		}


		if(isMatrix && bitmap != null){
			bitmap = showDetailBitmap(context,bitmap);
		}

		return bitmap;
	}

	public static Bitmap compressBitmap(Context context,byte[] imgData,int dataLen,int maxWidth,float screenScale,boolean isMatrix){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(imgData, 0, dataLen, options);
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		int baseWidth = (h>w)?h:w;

		int be = 1;
		if(screenScale == 1){
			be = 1;
		}
		else{
			int targetScreenWidth = getTargetScreenWidth(context,screenScale,maxWidth);

			// The same factor rule as the file overload applies, clamped between 1 and 10.
			be = (int)((float)baseWidth / targetScreenWidth);

			if (be <= 0){
				be = 1;
			}else if(be>=10){
				be = 10;
			}
		}

		options.inSampleSize = be;
		Bitmap bitmap = null;
		try{
			bitmap = BitmapFactory.decodeByteArray(imgData, 0, dataLen, options);
		}catch(OutOfMemoryError e){
			imgData = null;
			bitmap = null;
		}catch(Exception e){
			imgData = null;
			bitmap = null;
		}finally{
			imgData = null;
		}

		if(isMatrix && bitmap != null){
			bitmap = showDetailBitmap(context,bitmap);
		}

		return bitmap;
	}

	/**
	 * Uses the smaller display dimension scaled by screenScale, capped at maxWidth; for example
	 * 1080x1920 at 0.5 gives 540, and a maxWidth of 480 gives 480.
	 */
	private static int getTargetScreenWidth(Context context,float screenScale,int maxWidth) {
		DisplayMetrics dis =context.getResources().getDisplayMetrics();

		int dWidth = (int)(dis.widthPixels * screenScale);
		int dHeight = (int)(dis.heightPixels * screenScale);

		int targetScreenWidth = dWidth;

		if(dHeight < targetScreenWidth){
			targetScreenWidth = dHeight;
		}

		if(targetScreenWidth > maxWidth){
			targetScreenWidth = maxWidth;
		}
		return targetScreenWidth;
	}


	/**
	 * Scales uniformly so the limiting axis matches the display; for example 540x960 on 1080x1920
	 * gives ratios of 0.5 each, scale 2 and 1080x1920.
	 */
	public static Bitmap showDetailBitmap(Context context,Bitmap bitmap){
		DisplayMetrics dis =context.getResources().getDisplayMetrics();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int dWidth = dis.widthPixels;
		int dHeight = dis.heightPixels;

		float p1 =  width / (float)dWidth;
		float p2 = height / (float)dHeight;

		float scale = 1f;

		Matrix matrix = new Matrix();

		// A ratio of exactly 1 on one axis with the other above 1 matches no branch and keeps
		// scale 1.
		if(p1 <= 1 && p2 <= 1){
			if(p1 >= p2){
				scale = dWidth/(float)width;
				matrix.postScale(scale, scale);
			}else if(p1 < p2){
				scale = dHeight/(float)height;
				matrix.postScale(scale, scale);
			}
		}else if(p1 > 1 && p2 < 1){
			scale = dWidth/(float)width;
			matrix.postScale(scale, scale);
		}else if(p1 < 1 && p2 > 1){
			scale = dHeight/(float)height;
			matrix.postScale(scale, scale);
		}else if(p1 > 1 && p2 > 1){
			if(p1 >= p2){
				scale = dWidth/(float)width;
				matrix.postScale(scale, scale);
			}else{
				scale = dHeight/(float)height;
				matrix.postScale(scale, scale);
			}
		}

		Bitmap bitmapNew = Bitmap.createBitmap(bitmap,0,0,width,height,matrix,true);

		// createBitmap can return the source itself, so the source is recycled only when a new
		// bitmap was made.
		if(bitmapNew != bitmap){
			bitmap.recycle();
			bitmap = bitmapNew;
		}

		return bitmap;
	}
}
