/*
 * Returns bitmaps by URL at once when they are found without the network, and otherwise schedules
 * a download whose result arrives later through the caller's callback. Lookup goes from a bundled
 * resource matched by the URL's file name, to a soft-reference memory cache, to the media store
 * through AutogenImageLoader. A miss is queued on a thread pool chosen by the requested size. A
 * per-URL in-flight map lets only one download per URL run at a time. Loads made with either force
 * flag are never cached, and the recycle methods recycle cached bitmaps and drop their entries.
 */
package com.brasanix.autogen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brasanix.android.service.delegate.MCLibDownProgressDelegate;
import com.brasanix.lib.android.constants.MCLibResourceConstant;
import com.brasanix.lib.android.utils.MCLibBitmapCallback;
import com.brasanix.lib.android.utils.MCLibImageUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步图片加载管理类
 * 
 */
public class AutogenAsyncImageLoader {
	
	//异步加载线程池
	public static ExecutorService originalThreadPool = Executors.newFixedThreadPool(2);
	/**
	 * Both pools are static, so all loader instances share them. "original" sizes use the 2-thread
	 * pool. This 10-thread pool takes other sizes when checkIsMakeSucc(size) is false.
	 */
	public static ExecutorService noAccessExternalStorageThreadPool = Executors.newFixedThreadPool(10);
	
	/**
	 * Defaults used by the overloads that take no scale or maxWidth: a scale of 1.0 and a maximum
	 * width of 320.
	 */
	private float defaultScale = (float) 1.0;
	private int defaultMaxWidth = 320;
	
	//图片缓存
	private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	
	
	//Context相关
	private Context context;
	/**
	 * One loader instance holds its own soft-reference cache and in-flight set, and neither is
	 * shared between instances. Both HashMaps are touched from the pool threads under this loader's lock.
	 */
	public AutogenAsyncImageLoader(Context context) {
		this.context = context;
	}
	
	/**
	 * Overloads fill the missing arguments with resolution "320x480", no forcing, no matrix and
	 * the default scale and width.
	 */
	public Bitmap loadBitmap(final String imageUrl, final MCLibBitmapCallback bitmapCallback) {
		return loadBitmap(imageUrl, "320x480", false, false, defaultScale, defaultMaxWidth, bitmapCallback, false);
	}
	
	public Bitmap loadBitmap(final String imageUrl, final String resolution, final MCLibBitmapCallback bitmapCallback) {
		return loadBitmap(imageUrl, resolution, false, false, defaultScale, defaultMaxWidth, bitmapCallback, false);
	}
	
	public Bitmap loadBitmap(final String imageUrl, final String resolution, final MCLibBitmapCallback bitmapCallback, final boolean isMatrix) {
		return loadBitmap(imageUrl, resolution, false, false, defaultScale, defaultMaxWidth, bitmapCallback, isMatrix);
	}
	
	public Bitmap loadBitmap(final String imageUrl, final String resolution, final float scale, final MCLibBitmapCallback bitmapCallback, final boolean isMatrix) {
		return loadBitmap(imageUrl, resolution, false, false, scale, defaultMaxWidth, bitmapCallback, isMatrix);
	}
	
	public Bitmap loadBitmap(final String imageUrl, final String resolution, final int maxWidth, final MCLibBitmapCallback bitmapCallback, final boolean isMatrix) {
		return loadBitmap(imageUrl, resolution, false, false, defaultScale, maxWidth, bitmapCallback, isMatrix);
	}
	
	public Bitmap loadBitmap(final String imageUrl, final String resolution, final boolean isForceReload, final boolean isForceGetByHttp, final MCLibBitmapCallback bitmapCallback, final boolean isMatrix) {
		return loadBitmap(imageUrl, resolution, isForceReload, isForceGetByHttp, defaultScale, defaultMaxWidth, bitmapCallback, isMatrix);
	}
	
	public Bitmap loadBitmap(final String imageUrl, final String resolution, final boolean isForceReload, final boolean isForceGetByHttp, final MCLibBitmapCallback bitmapCallback) {
		return loadBitmap(imageUrl, resolution, isForceReload, isForceGetByHttp, defaultScale, defaultMaxWidth, bitmapCallback, false);
	}
	
	//图片助手：插入MediaStore
	public boolean insertImageToMediaStore(final String imageUrl, final String resolution, final AutogenMediaStoreInsertImageCallBack insertImageCallback){
		// Passes straight to the AutogenImageLoader singleton and returns its result unchanged.
		return AutogenImageLoader.getInstance(context).insertImageToMediaStore(imageUrl, resolution, insertImageCallback);
	}
	
	//加载图片实现
	public Bitmap loadBitmap(final String imageUrl, final String resolution, final boolean isForceReload, final boolean isForceGetByHttp, final float scale,
			final int maxWidth, final MCLibBitmapCallback bitmapCallback, final boolean isMatrix) {
		// A non-null result means the bitmap was found locally and the callback will not fire for
		// this call. Null with a valid URL means a download may have been queued. A null URL, null
		// resolution or empty URL returns null and never calls back.
		Bitmap bitmap = null;
		
		//检查图片源地址
		if (imageUrl == null || resolution == null || imageUrl.equals("")) {
			return bitmap;
		}
		
		//先从本地加载
		bitmap = loadBitmapNoFromServer(imageUrl, resolution, isForceReload, isForceGetByHttp, scale, maxWidth, bitmapCallback, isMatrix);
		if (bitmap != null) {
			return bitmap;
		}

		// Always returns null, because the downloaded bitmap is delivered only through
		// bitmapCallback.
		return loadBitmapAndFromServer(imageUrl, resolution, isForceReload, isForceGetByHttp, scale, maxWidth, bitmapCallback, isMatrix);
	}
	
	public Bitmap loadBitmapByProgress(final String imageUrl, final String resolution, final boolean isForceReload, final boolean isForceGetByHttp, final MCLibBitmapCallback bitmapCallback, final MCLibDownProgressDelegate downProgress) {
		return loadBitmapByProgress(imageUrl, resolution, isForceReload, isForceGetByHttp, defaultScale, defaultMaxWidth, bitmapCallback, downProgress, false);
	}
	
	public Bitmap loadBitmapByProgress(final String imageUrl, final String resolution, final boolean isForceReload, final boolean isForceGetByHttp, final MCLibBitmapCallback bitmapCallback, final MCLibDownProgressDelegate downProgress, final boolean isMatrix) {
		return loadBitmapByProgress(imageUrl, resolution, isForceReload, isForceGetByHttp, defaultScale, defaultMaxWidth, bitmapCallback, downProgress, isMatrix);
	}

	public Bitmap loadBitmapByProgress(final String imageUrl, final String resolution, final boolean isForceReload, final boolean isForceGetByHttp, final float scale,
			final int maxWidth, final MCLibBitmapCallback bitmapCallback, final MCLibDownProgressDelegate downProgress, final boolean isMatrix) {
		// Same path as loadBitmap, except that a download reports its progress through
		// downProgress.
		Bitmap bitmap = null;
		if (imageUrl == null || resolution == null || imageUrl.equals("")) {
			return bitmap;
		}

		bitmap = loadBitmapNoFromServer(imageUrl, resolution, isForceReload, isForceGetByHttp, scale, maxWidth, bitmapCallback, isMatrix);
		if (bitmap != null) {
			return bitmap;
		}

		return loadBitmapAndFromServerByProgress(imageUrl, resolution, isForceReload, isForceGetByHttp, scale, maxWidth, bitmapCallback, downProgress, isMatrix);
	}
	
	
	/**
	 * Keys are URLs with a download queued or running. The values are always "" and only the keys
	 * matter.
	 */
	private HashMap<String, String> imageUrlCache = new HashMap<String, String>();//正在加载的图片地址
	
	//异步加载相关
	private Bitmap loadBitmapAndFromServer(final String urlString, final String size,
			final boolean isForceReload, final boolean isForceGetByHttp, final float scale, final int maxWidth, final MCLibBitmapCallback bitmapCallback, final boolean isMatrix) {
		// A Handler built with no Looper binds to the calling thread's Looper. The caller
		// therefore needs a Looper, such as the main thread's, and imageLoaded runs on that
		// thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				bitmapCallback.imageLoaded((Bitmap) message.obj, urlString);
			}
		};
		
		// isLoadingByUrl both tests and marks the URL. A second request while one is in flight
		// schedules nothing, and only the first request's callback receives the bitmap.
		if(!isLoadingByUrl(urlString)){
			Thread loadImageThread = new Thread() {
				@Override
				public void run() {
					Log.e("", "loadBitmapFromServer" + urlString);
					// isForceReload is not passed to the image loader here. It only decides below
					// whether the result is cached.
					Bitmap bitmap = AutogenImageLoader.getInstance(context).loadBitmap(urlString, size, isForceGetByHttp, scale, maxWidth, isMatrix);
					// A null bitmap is not cached, but the callback still receives null.
					addBitmapToCache(urlString, bitmap, isForceReload, isForceGetByHttp);
					// Every download clears the in-flight mark, so later misses for the url can
					// start a new download.
					loadedByUrl(urlString);
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
				}
			};
			// The Thread is used only as a Runnable. The pool calls its run() on a pool thread,
			// and start() is never called.
			executeThread(loadImageThread, size);
		}
		return null;
	}
	
	private Bitmap loadBitmapAndFromServerByProgress(final String urlString, final String size,
			final boolean isForceReload, final boolean isForceGetByHttp, final float scale, final int maxWidth, final MCLibBitmapCallback bitmapCallback,
			final MCLibDownProgressDelegate downProgress, final boolean isMatrix) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				bitmapCallback.imageLoaded((Bitmap) message.obj, urlString);
			}
		};
		
		if(!isLoadingByUrl(urlString)){
			Thread loadImageThread = new Thread() {
				@Override
				public void run() {
					// Same as the plain download, except that progress goes to downProgress.
					Bitmap bitmap = AutogenImageLoader.getInstance(context).loadBitmap(urlString, size, isForceGetByHttp, scale, maxWidth, downProgress, isMatrix);
					loadedByUrl(urlString);
					addBitmapToCache(urlString, bitmap, isForceReload, isForceGetByHttp);
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
				}
			};
			executeThread(loadImageThread, size);
		}
		return null;
	}
	

	//根据图片尺寸选择线程池加载异步图片
	private void executeThread(Thread loadImageThread, String size) {
		// If execute throws, the exception is dropped. The URL then stays in imageUrlCache, so
		// later calls for it return null without scheduling anything.
		if(size.equals("original")){
			try {
				originalThreadPool.execute(loadImageThread);
			} catch (Exception e) {
			}
		}else{
			if(AutogenImageLoader.getInstance(context).checkIsMakeSucc(size)){
				try {
					MCLibImageUtil.threadPool.execute(loadImageThread);
				} catch (Exception e) {
				}
			}else{
				try {
					noAccessExternalStorageThreadPool.execute(loadImageThread);
				} catch (Exception e) {
				}
			}
		}
	}
	
	
	//同步加载相关
	private Bitmap loadBitmapNoFromServer(final String imageUrl, final String resolution,
			final boolean isForceReload, final boolean isForceGetByHttp, final float scale, final int maxWidth, final MCLibBitmapCallback bitmapCallback, final boolean isMatrix) {
		Bitmap bitmap = null;
		// 从本地加载
		if (!isForceReload) {
			//系统内部资源
			HashMap<String, Integer> resourceMap = MCLibResourceConstant.getMCResourceConstant().getAllResourceMap();
			// Takes the text after the last "/", so "a/b/icon.png" gives "icon.png". A URL with no
			// "/" gives lastIndexOf -1 + 1 = 0, which uses the whole string.
			String urlFileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
			if (resourceMap.containsKey(urlFileName)) {
				// A bundled resource is decoded and returned without being cached.
				bitmap = BitmapFactory.decodeResource(context.getResources(), resourceMap.get(urlFileName));
				return bitmap;
			}
			//内存缓存
			SoftReference<Bitmap> softReference;
			// Only the map read holds the lock. The cached bitmap is checked outside it.
			synchronized (this) {
				softReference = bitmapCache.get(imageUrl);
			}
			if (softReference != null) {
				bitmap = softReference.get();
				// A cleared or recycled entry counts as a miss and falls through to the media
				// store.
				if (bitmap != null && !bitmap.isRecycled()) {
					return bitmap;
				}
			}
		}
		//从MediaStore中进行加载
		bitmap = AutogenImageLoader.getInstance(context).loadBitmapFromMediaStore(imageUrl, resolution, isForceGetByHttp, scale, maxWidth, isMatrix);
		addBitmapToCache(imageUrl, bitmap, isForceReload, isForceGetByHttp);
		return bitmap;
	}
	
	//将图片放入缓存
	private synchronized void addBitmapToCache(final String imageUrl, final Bitmap bitmap, final boolean isForceReload, final boolean isForceGetByHttp) {
		// Forced loads and null results are never stored, so a later normal call cannot hit them.
		if (!isForceReload && !isForceGetByHttp && bitmap != null) {
			bitmapCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
		}
	}
	
	//判断这个图片是否正在加载
	private synchronized boolean isLoadingByUrl(String urlString){
		// The check-and-put runs under the loader's lock, so exactly one caller per URL sees false
		// until loadedByUrl removes the URL.
		boolean isLoadingByUrl = true;
		if(imageUrlCache.containsKey(urlString)){
			isLoadingByUrl = true;
		}else{
			imageUrlCache.put(urlString, "");
			isLoadingByUrl = false;
		}
		return isLoadingByUrl;
	}
	
	//假如一个图片加载完毕，那么就将这个地址从正在加载列表中删除
	private synchronized void loadedByUrl(String urlString){
		imageUrlCache.remove(urlString);
	}
	
	
	//回收内存
	public synchronized void recycleBitmap(List<String> imageUrls) {
		// An entry whose soft reference has already been cleared stays in the map, because removal
		// happens only when a bitmap is still reachable.
		Bitmap bitmap;
		Log.e("", "bitmapCache.size=" + bitmapCache.size());
		for (String url : imageUrls) {
			SoftReference<Bitmap> softReference = bitmapCache.get(url);
			if (softReference != null) {
				bitmap = softReference.get();
				if (bitmap != null) {
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
					bitmapCache.remove(url);
				}
			}
		}
	}
	
	//回收内存
	public synchronized void recycleBitmaps() {
		Bitmap bitmap;
		SoftReference<Bitmap> softReference;
		// An empty cache returns at once without logging.
		if (bitmapCache == null || bitmapCache.isEmpty()) {
			return;
		}
		//回收
		Log.e("", "bitmapCache.size=" + bitmapCache.size());
		// Every live cached bitmap is recycled, including ones callers still hold, and then the
		// whole map is cleared.
		Set<String> keySet = bitmapCache.keySet();
		Iterator<String> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			String url = iterator.next();
			softReference = bitmapCache.get(url);
			if (softReference != null) {
				bitmap = softReference.get();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		//清理
		bitmapCache.clear();
	}
}
