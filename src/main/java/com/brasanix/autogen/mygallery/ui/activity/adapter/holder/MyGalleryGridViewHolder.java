/*
 * Holds the single ImageView of a grid cell so a recycled cell reuses it without another lookup.
 */
package com.brasanix.autogen.mygallery.ui.activity.adapter.holder;

import android.widget.ImageView;

public class MyGalleryGridViewHolder {
    private ImageView galleryPhotoImage;

    public ImageView getMygalleryPhotoImage() {
        return galleryPhotoImage;
    }

    public void setMygalleryPhotoImage(ImageView galleryPhotoImage) {
        this.galleryPhotoImage = galleryPhotoImage;
    }


}
