/*
 * Shows one image from a URL list, centred on black, and lets the user drag and fling between
 * neighbours. Three bitmap slots, each with its URL, hold the previous, current and next images.
 * handleScroll shifts the horizontal offset. onFling either commits a move or springs back through
 * an animation. When that animation ends, onAnimationEnd rotates the slots, reports the new
 * position through the handler and loads one missing neighbour. Images come from an async loader,
 * and a placeholder is shown until the callback delivers the real bitmap.
 */
package com.brasanix.autogen.base.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.brasanix.autogen.R;
import com.brasanix.autogen.util.AutogenAsyncImageLoader;
import com.brasanix.autogen.util.DisplayUtil;
import com.brasanix.lib.android.utils.MCLibBitmapCallback;

import java.util.HashMap;
import java.util.List;

public class GalleryFlingView extends ImageView {
	private Bitmap bitmap = null;
	private Bitmap nBitmap = null;
	private Bitmap fBitmap = null;
	private Bitmap tmpBitmap = null;
	private List<String> urls = null;
	private AutogenAsyncImageLoader asyncImageLoader = null;
	/**
	 * Horizontal drag offset of the current image in pixels. A negative value reveals the next
	 * image and a positive value reveals the previous one.
	 */
	private int OffsetX = 0;
	private int OffsetY = 0;
	private int position = 0;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private Handler myHandler = null;
	/**
	 * flinging marks that a fling will complete a move, and flingPrevious or flingNext says which
	 * way. onAnimationEnd clears them.
	 */
	boolean flinging = false;
	boolean flingPrevious = false;
	boolean flingNext = false;

	// 位置缓存，以url与对应的position
	private HashMap<String, Integer> positionCache = null;

	private String bitmapUrl;
	private String fBitmapUrl;
	private String nBitmapUrl;

	public GalleryFlingView(Activity context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads the current and next images, and the previous one only when position is above 0. The
	 * next slot is null when position is the last index.
	 */
	public GalleryFlingView(Activity context, List<String> urls, int position,
			Handler myHandler) {
		super(context);

		this.position = position;
		this.urls = urls;
		asyncImageLoader = new AutogenAsyncImageLoader(context);
		this.myHandler = myHandler;

		this.screenWidth = DisplayUtil.getTargetScreenWidth(context.getWindowManager());
		this.screenHeight = DisplayUtil.getTargetScreenHeight(context.getWindowManager());
		
		positionCache = new HashMap<String, Integer>();

		bitmap = getBitmap(position);
		nBitmap = getBitmap(position + 1);

		// 滑动位置的前一个
		if (position > 0) {
			fBitmap = getBitmap(position - 1);
			fBitmapUrl = getBitmapUrl(position - 1);
		}

		bitmapUrl = getBitmapUrl(position);
		nBitmapUrl = getBitmapUrl(position + 1);

	}

	/**
	 * Each bitmap is drawn at its natural size, centred, and shifted by OffsetX. The revealed
	 * neighbour sits one screen width to that side. For example, with a 720 px screen, a 600 px
	 * wide bitmap and OffsetX -200, the next image's left edge is at -200+720+60 = 580.
	 */
	public void draw(Canvas canvas) {
		int bw;
		int bh;
		Paint paint = new Paint();
		
		canvas.drawColor(Color.BLACK);
		
		if (OffsetX < 0) {
			if (nBitmap != null) {						
				bw = nBitmap.getWidth();
				bh = nBitmap.getHeight();
				int offsetX = screenWidth / 2 - bw / 2;
				int offsetY = screenHeight / 2 - bh / 2;
				Rect rectTemp = new Rect(OffsetX + screenWidth + offsetX,
						offsetY, OffsetX + screenWidth + bw + offsetX,
						screenHeight / 2 + bh / 2);
				canvas.drawBitmap(nBitmap, null, rectTemp, paint);
			}
		} else if (OffsetX > 0) {
			if (fBitmap != null) {
				bw = fBitmap.getWidth();
				bh = fBitmap.getHeight();
				int offsetX = screenWidth / 2 - bw / 2;
				int offsetY = screenHeight / 2 - bh / 2;
				Rect rectTemp = new Rect(OffsetX - screenWidth + offsetX,
						offsetY, OffsetX - screenWidth + bw + offsetX,
						screenHeight / 2 + bh / 2);
				canvas.drawBitmap(fBitmap, null, rectTemp, paint);
			}
		}

		if (bitmap != null) {
			bw = bitmap.getWidth();
			bh = bitmap.getHeight();
			int offsetX = screenWidth / 2 - bw / 2;
			int offsetY = screenHeight / 2 - bh / 2;

			Rect rectTemp = new Rect(OffsetX + offsetX, OffsetY + offsetY,
					OffsetX + screenWidth / 2 + bw / 2, OffsetY + screenHeight / 2 + bh / 2);
			canvas.drawBitmap(bitmap, null, rectTemp, paint);
		}
	}

	/**
	 * Both branches add distanceX to OffsetX, so a positive distance moves the image right.
	 */
	public void handleScroll(int distanceX) {
		if (distanceX > 0) {
			OffsetX -= -distanceX;
		} else {
			OffsetX += distanceX;
		}
		invalidate();
	}

	/**
	 * View calls this when the animation started by onFling finishes. On a committed move the
	 * slots shift by one, the slot that drops off is recycled, and position moves by one.
	 */
	protected void onAnimationEnd() {
		if (flingPrevious) {
			if (nBitmap != null) {
				if (!nBitmap.isRecycled()) {
					nBitmap.recycle();
				}
				nBitmap = null;
			}
			
			nBitmap = bitmap;
			bitmap = fBitmap;
			fBitmap = null;
			
			
			nBitmapUrl = bitmapUrl;
			bitmapUrl = fBitmapUrl;
			fBitmapUrl = null;
			
			position--;
		} else if (flingNext) {
			// 在进行任何操作之前，先检查第一张图片是否为空，清空第一张图片的内存数据
			if (fBitmap != null) {
				if (!fBitmap.isRecycled()) {
					fBitmap.recycle();
				}
				fBitmap = null;
			}
			
			fBitmap = bitmap;
			bitmap = nBitmap;
			nBitmap = null;
			
			
			fBitmapUrl = bitmapUrl;
			bitmapUrl = nBitmapUrl;
			nBitmapUrl = null;
			
			position++;
		}

		// 发送消息通知当前位置
		Message msg = myHandler.obtainMessage(0, position);
		// Sends what 0 with the position boxed in obj, even when no move was committed.
		myHandler.sendMessage(msg);

		flingPrevious = false;
		flingNext = false;
		OffsetX = 0;
		
		// At most one empty slot is refilled per call, and the previous slot is checked first.
		if (fBitmap == null && OffsetX == 0) {
			if (position > 0) {
				fBitmap = getBitmap(position - 1);
				fBitmapUrl = getBitmapUrl(position - 1);
			}
		} else if (nBitmap == null && OffsetX == 0) {
			if (position < urls.size() - 1) {
				nBitmap = getBitmap(position + 1);
				nBitmapUrl = getBitmapUrl(position + 1);
			}
		}
		
		clearAnimation();
		flinging = false;
	}

	/**
	 * The threshold is one sixth of the screen width, for example 120 px on a 720 px screen. A
	 * move commits only when the neighbour slot on that side is non-null; otherwise the animation
	 * returns OffsetX to 0.
	 */
	public void onFling(int velocityX) {
		if (OffsetX > (screenWidth / 6)) {
			if (fBitmap != null) {
				flinging = true;
				flingPrevious = true;
			}
		} else if (OffsetX < -(screenWidth / 6)) {
			if (nBitmap != null) {
				flinging = true;
				flingNext = true;
			}
		}
		Animation anim = new MyAnimation();
		startAnimation(anim);
		invalidate();
		return;
	}

	/**
	 * Moves OffsetX from its starting value to a full screen width in the drag direction when
	 * committing, or back to 0 otherwise. Its duration is set to 0 and its end state is kept.
	 */
	class MyAnimation extends Animation {
		private int temp;

		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			temp = OffsetX;
			super.initialize(width, height, parentWidth, parentHeight);
			setDuration(0);
			setFillAfter(true);
			setInterpolator(new DecelerateInterpolator());
		}

		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			if (flinging) {
				if (temp > 0) {
					OffsetX = (int) (temp + (screenWidth - temp)
							* interpolatedTime);
				} else {
					OffsetX = (int) (temp + (-screenWidth - temp)
							* interpolatedTime);
				}
			} else {
				OffsetX = (int) (temp * (1 - interpolatedTime));
			}
			invalidate();
		}
	}

	/**
	 * 获取bitmap
	 * 
	 * @param currentPos
	 *            当前位置
	 * @return 对应位置的bitmap对象
	 */
	public Bitmap getBitmap(int currentPos) {
		// Loading any slot clears the drag offsets.
		OffsetX = 0;
		OffsetY = 0;
		Bitmap bitmap;
		if (currentPos > urls.size() - 1) {
			return null;
		} else {
			String url = urls.get(currentPos);
			tmpBitmap = asyncImageLoader.loadBitmap(url, "original", 0.9f,
					new MCLibBitmapCallback() {

						@Override
						public void imageLoaded(Bitmap imageBitmap,
								String imageUrl) {
							if (imageBitmap == null || imageBitmap.isRecycled()) {
								return;
							}
							// Only the image for the position still being shown may replace the
							// current bitmap; a neighbour's image goes to its own slot.
							if (checkCurrentPosition(imageUrl)) {
								GalleryFlingView.this.bitmap = imageBitmap;
								GalleryFlingView.this.invalidate();
							} else if (imageUrl.equals(nBitmapUrl)) {
								nBitmap = imageBitmap;
							} else if (imageUrl.equals(fBitmapUrl)) {
								fBitmap = imageBitmap;
							}
						}

					}, true);

			// A non-null result from the loader is used directly. Otherwise the URL's position is
			// recorded for checkCurrentPosition, and a placeholder is shown until the callback
			// replaces it.
			if (tmpBitmap != null) {
				bitmap = tmpBitmap;
			} else {
				positionCache.put(url, currentPos);
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.text_img_unloaded);
			}
			return bitmap;
		}
	}

	/**
	 * True when the URL was recorded for the position now displayed. Positions are recorded only
	 * for images that received a placeholder.
	 */
	private boolean checkCurrentPosition(String imgUrl) {
		int tmpPosition = positionCache.get(imgUrl);
		if (tmpPosition == this.position) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns null for indexes past the end of the list, matching getBitmap.
	 */
	private String getBitmapUrl(int currentPos) {
		String url = null;
		if (currentPos > urls.size() - 1) {
			url = null;
		} else {
			url = urls.get(currentPos);
		}
		return url;
	}
	
	/**
	 * Recycles and nulls every slot. tmpBitmap can be the same object as another slot, and the
	 * isRecycled checks skip a second recycle.
	 */
	public void recycleBimap(){
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = null;
		}

		if (fBitmap != null) {
			if (!fBitmap.isRecycled()) {
				fBitmap.recycle();
			}
			fBitmap = null;
		}

		if (nBitmap != null) {
			if (!nBitmap.isRecycled()) {
				nBitmap.recycle();
			}
			nBitmap = null;
		}
		
		if (tmpBitmap != null) {
			if (!tmpBitmap.isRecycled()) {
				tmpBitmap.recycle();
			}
			tmpBitmap = null;
		}
	}
}
