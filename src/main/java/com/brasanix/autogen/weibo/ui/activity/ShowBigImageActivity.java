/*
 * Shows one image full size inside the multi-panel host, with a progress bar while it downloads.
 * processExtraData takes the image URL and the class to return to; onCreate and onResume then call
 * downBigImage, which shows a cached bitmap at once or lets the loader callback show it when the
 * download ends. Tapping the image or using the function bar's back action swaps the content back
 * to that class with a "back" extra. onPause puts back the placeholder and has the loader recycle
 * the bitmap for this URL, so the next resume has to load it again.
 */
package com.brasanix.autogen.weibo.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brasanix.android.service.delegate.MCLibDownProgressDelegate;
import com.brasanix.autogen.R;
import com.brasanix.autogen.base.activity.BaseInfoActivty;
import com.brasanix.autogen.base.ui.delegate.BackEventDelegate;
import com.brasanix.autogen.util.AutogenAsyncImageLoader;
import com.brasanix.autogen.weibo.ui.activity.constant.WeiboConstant;
import com.brasanix.lib.android.utils.MCLibBitmapCallback;

import java.util.ArrayList;
import java.util.List;

public class ShowBigImageActivity extends BaseInfoActivty implements
        WeiboConstant {
    
    /**
     * Screen to return to on back, read from the "tag" extra.
     */
    private Class<?> fromClass;

    private String imgURL;
    
    private ImageView bigImageView;
    
    private ProgressBar downProgress;
    
    private AutogenAsyncImageLoader asyncImageLoader;

    /**
     * Set on every pause; together with a non-null intent it makes onResume reload the image.
     */
    private boolean isPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.weibo_bigimg_panel);
        
        asyncImageLoader = new AutogenAsyncImageLoader(this);
        initWidget();
        downBigImage(imgURL);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // The activity is reused for new images, and a pause recycles the picture, so the old
        // picture and progress are cleared before loading again.
        if(intent != null || isPaused) {
            resetWidget();
            downBigImage(imgURL);
        }
    }
    
    /**
     * Returns to fromClass through the panel group's setInfoContentView instead of finishing this
     * activity; the "back" extra is set to true.
     */
    private BackEventDelegate backEventDelegate = new BackEventDelegate() {
        @Override
        public void handleBackEvent() {
            Intent in = new Intent(getMultiplePanelActivtyGroup(), fromClass);
            in.putExtra("back", true);
            setInfoContentView(fromClass.getName(), in);
        }
    };

    private void initWidget() {
        bigImageView = (ImageView) findViewById(R.id.bigImage);
        downProgress = (ProgressBar) findViewById(R.id.downProgress);
        
        // Tapping the picture acts the same as the back action.
        bigImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backEventDelegate.handleBackEvent();
            }
        });
    }
    
    /**
     * Hides both the picture and the progress bar and zeroes the progress before a new download
     * starts.
     */
    private void resetWidget() {
        bigImageView.setImageDrawable(getResources().getDrawable(R.drawable.text_img_unloaded));
        bigImageView.setVisibility(View.GONE);
        
        downProgress.setProgress(0);
        downProgress.setVisibility(View.GONE);
    }

    @Override
    protected void processExtraData(Intent intent) {
        imgURL = (String) intent.getStringExtra("imgURL");
        fromClass = (Class<?>) intent.getSerializableExtra("tag");
    }

    @Override
    protected void requestPluginLayout() {
        setPluginPanelWidthScale(0);
        setShowPluginPanelDelegate(null);
    }

    @Override
    protected void initFunctionBar() {
        initFunctionBar(4, 4);
        // The function bar's back action goes to the same delegate as a tap on the picture.
        setBackEventDelegate(backEventDelegate);
    }

    private void downBigImage(String imgURL) {
        // 图片下载
        downProgress.setVisibility(View.VISIBLE);
        // Asks for the "original" size; the progress delegate keeps the bar's max and current
        // value in step with the download.
        Bitmap bitmap = asyncImageLoader.loadBitmapByProgress(imgURL, "original", false, false, new MCLibBitmapCallback() {

            @Override
            public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
                // The callback runs for every result, so the bar is hidden even when loading fails
                // and the placeholder is shown.
                downProgress.setVisibility(View.GONE);

                bigImageView.setVisibility(View.VISIBLE);

                if (imageBitmap == null) {
                    bigImageView.setImageResource(R.drawable.text_img_unloaded);
                } else if (imageBitmap.isRecycled()) {
                    bigImageView.setImageResource(R.drawable.text_img_unloaded);
                } else {
                    bigImageView.setImageBitmap(imageBitmap);
                    Animation animation = (AnimationSet) AnimationUtils
                            .loadAnimation(ShowBigImageActivity.this, R.anim.image_in_animation);
                    bigImageView.startAnimation(animation);
                }
            }
            
        }, new MCLibDownProgressDelegate() {
            
            @Override
            public void setProgress(int progress) {
                downProgress.setProgress(progress);
            }

            @Override
            public void setMax(int max) {
                downProgress.setMax(max);
            }
        });
        bigImageView.setVisibility(View.VISIBLE);
        // A usable cached bitmap is shown at once with the fade-in animation; otherwise the
        // progress bar stays until the callback.
        if (bitmap != null && !bitmap.isRecycled()) {
            downProgress.setVisibility(View.GONE);
            bigImageView.setVisibility(View.VISIBLE);
            bigImageView.setImageBitmap(bitmap);
            Animation animation = (AnimationSet) AnimationUtils
                    .loadAnimation(this, R.anim.image_in_animation);
            bigImageView.startAnimation(animation);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        List<String> urls = new ArrayList<String>();
        urls.add(imgURL);
        // The placeholder goes in before the loader recycles the bitmap, so the view no longer
        // points at a bitmap that has been freed.
        bigImageView.setImageResource(R.drawable.text_img_unloaded);
        asyncImageLoader.recycleBitmap(urls);
    }
}
