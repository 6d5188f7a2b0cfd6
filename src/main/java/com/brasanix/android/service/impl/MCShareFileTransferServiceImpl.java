/*
 * Downloads a file by URL with MCShareHttpClientUtil and returns it either as raw bytes or decoded
 * into a Bitmap, using the stored Context for the request.
 */
package com.brasanix.android.service.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brasanix.android.api.MCShareHttpClientUtil;
import com.brasanix.android.service.MCShareFileTransferService;

public class MCShareFileTransferServiceImpl implements MCShareFileTransferService {
	private Context context;
	
	public MCShareFileTransferServiceImpl(Context context){
		this.context = context;
	}
	
	@Override
	public Bitmap getBitmapFromUrl(String url){
		byte[] bitmapArray = MCShareHttpClientUtil.getFileInByte(url, context);
	
		// A failed download yields null. inSampleSize 1 decodes at full size, and decodeByteArray
		// also returns null for bytes that are not an image.
		if (bitmapArray == null) {
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 1;
		
		Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length,opt);
		
		return bitmap;
		
		
		
	}
	
	@Override
	public byte[] getImageStream(String url)
	{
	    byte[] bitmapArray = MCShareHttpClientUtil.getFileInByte(url, context);
        return bitmapArray;
        
	}
	


}
