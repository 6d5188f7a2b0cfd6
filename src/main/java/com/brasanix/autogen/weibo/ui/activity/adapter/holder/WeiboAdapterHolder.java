/*
 * Holds the view references of one list row, so the adapter finds them by id once and then rebinds
 * a reused row through these getters. The adapter fills every field and stores the holder as the
 * row view's tag. Besides setting text and images, the adapter uses the image views' tags to carry
 * the URL currently being loaded.
 */
package com.brasanix.autogen.weibo.ui.activity.adapter.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WeiboAdapterHolder {

    private TextView userNameTextView;

    private TextView contentTextView;
    
    /**
     * Shows the source entry's name and content, with the name part coloured as a link.
     */
    private TextView sourceTextView;

    /**
     * Main photo; the adapter hides it when the entry has no photo and otherwise tags it with the
     * photo URL.
     */
    private ImageView imgView;

    private TextView timeAndFromTextView;
    
    /**
     * Photo of the embedded source entry, tagged with its URL the same way.
     */
    private ImageView sourceImgView;
    
    private TextView sourceTimeTextView;
    
    /**
     * Container for the whole source section; the adapter shows it only when the entry has a
     * source.
     */
    private LinearLayout sourceBox;

    public TextView getUserNameTextView() {
    
        return userNameTextView;
    }

    public void setUserNameTextView(TextView userNameTextView) {
    
        this.userNameTextView = userNameTextView;
    }

    public TextView getContentTextView() {
    
        return contentTextView;
    }

    public void setContentTextView(TextView contentTextView) {
    
        this.contentTextView = contentTextView;
    }

    public TextView getSourceTextView() {
    
        return sourceTextView;
    }

    public void setSourceTextView(TextView sourceTextView) {
    
        this.sourceTextView = sourceTextView;
    }

    public ImageView getSourceImgView() {
    
        return sourceImgView;
    }

    public void setSourceImgView(ImageView sourceImgView) {
    
        this.sourceImgView = sourceImgView;
    }

    public TextView getSourceTimeTextView() {
    
        return sourceTimeTextView;
    }

    public void setSourceTimeTextView(TextView sourceTimeTextView) {
    
        this.sourceTimeTextView = sourceTimeTextView;
    }

    
    public ImageView getImgView() {
    
        return imgView;
    }

    public void setImgView(ImageView imgView) {
    
        this.imgView = imgView;
    }

    public TextView getTimeAndFromTextView() {
    
        return timeAndFromTextView;
    }

    public void setTimeAndFromTextView(TextView timeAndFromTextView) {
    
        this.timeAndFromTextView = timeAndFromTextView;
    }

    public LinearLayout getSourceBox() {
    
        return sourceBox;
    }

    public void setSourceBox(LinearLayout sourceBox) {
    
        this.sourceBox = sourceBox;
    }

}
