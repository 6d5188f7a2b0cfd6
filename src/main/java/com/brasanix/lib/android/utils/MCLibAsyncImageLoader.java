/*
 * Loads a bitmap for an image URL. It answers at once from a bundled resource or from an in-memory
 * cache, and otherwise fetches the bitmap through MCLibImageLoader on the shared MCLibImageUtil
 * pool, then passes it to MCLibBitmapCallback on the caller's looper thread. The cache map is
 * shared by callers, worker threads and recycleBitmap, and each of them touches it only while
 * synchronized on the map.
 */
package com.brasanix.lib.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.brasanix.lib.android.constants.MCLibResourceConstant;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

/**
 * Used for loading image asynchronously.
 */
public class MCLibAsyncImageLoader {

	/**
	 * Keyed by the full URL. The soft values may be cleared under memory pressure, and a cleared
	 * value reads as a miss.
	 */
	private HashMap<String, SoftReference<Bitmap>> bitmapCache;

	private Context context;

	public MCLibAsyncImageLoader(Context context) {
		bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
		this.context = context;
	}

	public Bitmap loadBitmap(final String imageUrl,
			final MCLibBitmapCallback bitmapCallback) {
		// Delegates with resolution 320x480 and both force flags off.
		return loadBitmap(imageUrl, "320x480", false, false, bitmapCallback);
	}

	/**
	 * Returns a bundled or cached bitmap right away when one is available.
	 * Otherwise the bitmap is loaded in the background, handed to the
	 * callback, and null is returned.
	 * 
	 * @param imageUrl
	 * @param resolution
	 * @param isForceReload
	 */
	public Bitmap loadBitmap(final String imageUrl, final String resolution,
			final boolean isForceReload, final boolean isForceGetByHttp,
			final MCLibBitmapCallback bitmapCallback) {
		Bitmap bitmap = null;
		if (imageUrl == null || "".equals(imageUrl)) {
			return bitmap;
		}
		if (!isForceReload) {
			HashMap<String, Integer> resourceMap = MCLibResourceConstant
					.getMCResourceConstant().getAllResourceMap();
			// Bundled resources are keyed by the text after the last slash, so a/b/c.png looks up
			// c.png, and a URL with no slash looks up itself.
			String urlFileName = imageUrl.substring(imageUrl.lastIndexOf("/")
					+ 1);

			if (resourceMap.containsKey(urlFileName)) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						resourceMap.get(urlFileName));
				return bitmap;
			} else {
				synchronized (bitmapCache) {
				if (bitmapCache.containsKey(imageUrl)) {
					SoftReference<Bitmap> softReference = bitmapCache
							.get(imageUrl);
					bitmap = softReference.get();
					if (bitmap != null) {
						return bitmap;
					}
				}
				}
			}
		}
		// The no-argument Handler binds to the calling thread's looper, so imageLoaded runs on
		// that thread rather than on the worker.
		final Handler handler = new Handler() {

			public void handleMessage(Message message) {
				bitmapCallback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		Thread loadImageThread = new Thread() {

			public void run() {
				Bitmap bitmap = MCLibImageLoader.getInstance(context)
						.loadBitmap(imageUrl, resolution, isForceGetByHttp);
				//Load again if the returned bitmap is already recycled
				if(bitmap != null && bitmap.isRecycled()){
					bitmap = MCLibImageLoader.getInstance(context)
							.loadBitmap(imageUrl, resolution, isForceGetByHttp);
				}
				// Results are cached only when neither force flag is set. A null result is stored
				// too, and it later reads as a miss.
				if (!isForceReload) {
					if(!isForceGetByHttp) {
						synchronized (bitmapCache) {
							bitmapCache.put(imageUrl, new SoftReference<Bitmap>(
								bitmap));
						}
					}
				}
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
			}
		};
		MCLibImageUtil.threadPool.execute(loadImageThread);
		// Null tells the caller that the bitmap will arrive through the callback, which may itself
		// receive null.
		bitmap = null;
		return bitmap;
	}

	/**
	 * Recycles and drops the cached bitmap for each listed URL. URLs that are not cached, or whose
	 * soft value was cleared, are left as they are.
	 */
	public void recycleBitmap(List<String> imageUrls) {
		synchronized (bitmapCache) {
		for (String imageUrl : imageUrls) {
			SoftReference<Bitmap> softReference = bitmapCache.get(imageUrl);
			if (softReference != null) {
				Bitmap bitmap = softReference.get();
				if (bitmap != null) {
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
					bitmapCache.remove(imageUrl);
				}
			}
		}
		}
	}

}
