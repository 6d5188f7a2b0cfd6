/*
 * ImageView that draws a remote bitmap fetched through AutogenAsyncImageLoader, stretched into a
 * fixed box. The box width comes from AutogenImageUtil.getBitmapNewWidth and its height is that
 * width divided by the given ratio. Until a bitmap arrives, or after hideBitmap drops it, onDraw
 * paints a placeholder drawable in the same box, and a recycled bitmap triggers a reload from
 * onDraw. status becomes LOADED when a bitmap is set and RECYCLED after hideBitmap.
 */
package com.brasanix.autogen.base.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brasanix.autogen.R;
import com.brasanix.autogen.util.AutogenAsyncImageLoader;
import com.brasanix.autogen.util.AutogenImageUtil;
import com.brasanix.lib.android.utils.MCLibBitmapCallback;

public class WebImageView extends ImageView
{
    private Bitmap bitmap = null;
    private Drawable defaultDrawable = null;
    private int status = BEGIN;
    private String url;
    private int width = 0;
    private int height = 0;
    private Paint paint = null;
    private static final int BEGIN = 1;
    public static final int LOADING = 2;
    public static final int LOADED = 3;
    public static final int RECYCLED = 4;
    private AutogenAsyncImageLoader asyncImageLoader;

    public static final int poolNum = 3;
    public double screenToBitmapWidth = 0;
    
    
    
    /**
     * context must be an Activity; ratio is width over height, so a width of 600 with ratio 1.5
     * gives a height of 400. When needLoadBitmap is false, nothing is fetched until showBitmap.
     */
    public WebImageView(Context context, double ratio, String url, int courseID,
            AutogenAsyncImageLoader asyncImageLoader , boolean needLoadBitmap)
    {
        super(context);
        this.asyncImageLoader = asyncImageLoader;
        this.defaultDrawable = this.getResources().getDrawable(
                R.drawable.pic_list_unloaded);
        this.paint = new Paint();
        paint.setAntiAlias(true);
        
        screenToBitmapWidth = AutogenImageUtil.getBitmapNewWidth((Activity)context);
        width = (int)screenToBitmapWidth;
        height = (int)(screenToBitmapWidth / ratio);
        this.url = url;   
        setFocusable(true);

        if (needLoadBitmap) {
            loadBitmap();
        }
    }

    public int getStatus()
    {
        return status;
    }

    /**
     * Draws straight into a Rect of width by height, so the bitmap is stretched to that box
     * whatever its own size.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawColor(Color.TRANSPARENT);
        
        if (bitmap == null)
        {
            this.defaultDrawable.setBounds(0, 0, width, height);
            this.defaultDrawable.draw(canvas);
        }
        else if(bitmap.isRecycled()){
        	// A recycled bitmap is fetched again; if the loader returns a live bitmap at once it
        	// is drawn now, otherwise the placeholder shows until the callback invalidates.
        	loadBitmap();
        	if (bitmap.isRecycled()) {
        		this.defaultDrawable.setBounds(0, 0, width, height);
        		this.defaultDrawable.draw(canvas);
        	} else {
        	canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height),
                      null);
        	}
        }
        else
        {
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height),
                    null);
        }
    }

    private void setDefaultDrawable()
    {
        bitmap = null;
    }

    private void loadBitmap()
    {
        // The returned bitmap, when present, is used at once, and the callback covers a later
        // delivery; both paths store it, set LOADED and redraw. Null or recycled bitmaps are
        // ignored, so the previous bitmap stays.
        Bitmap tempBitmap = asyncImageLoader.loadBitmap(url, "100x100",
                new MCLibBitmapCallback()
                {
                    public void imageLoaded(Bitmap newBitmap, String imageUrl)
                    {
                    	if (newBitmap == null || newBitmap.isRecycled()) {
							return;
						}
                        bitmap = newBitmap;
                        status = LOADED;
                        invalidate();
                    }
                }, false);

        if (tempBitmap != null && !tempBitmap.isRecycled())
        {
            bitmap = tempBitmap;
            status = LOADED;
            invalidate();
        }

    }

    /**
     * Drops the reference so the placeholder is drawn; this code does not recycle the bitmap.
     */
    public void hideBitmap()
    {
        setDefaultDrawable();
        status = RECYCLED;
        invalidate();
    }

    /**
     * Requests the image again; status changes only when a bitmap is delivered.
     */
    public void showBitmap()
    {
        loadBitmap();
    }

}
