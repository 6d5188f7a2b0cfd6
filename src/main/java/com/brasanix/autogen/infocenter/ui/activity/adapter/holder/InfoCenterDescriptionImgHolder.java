/*
 * Keeps a row's placeholder and picture views together, so a reused row reaches them without
 * finding them again. Both are null until their setters run.
 */
package com.brasanix.autogen.infocenter.ui.activity.adapter.holder;

import android.widget.ImageView;

/**
 * Holds the two image views of one info_center_detail_image_item row: img1 is the placeholder,
 * img2 the loaded picture.
 */
public class InfoCenterDescriptionImgHolder {

    private ImageView img1;

    private ImageView img2;

    public ImageView getImg1() {
    
        return img1;
    }

    public void setImg1(ImageView img1) {
    
        this.img1 = img1;
    }

    public ImageView getImg2() {
    
        return img2;
    }

    public void setImg2(ImageView img2) {
    
        this.img2 = img2;
    }

}
