/*
 * Holds the image view of one grid cell, so recycled cells skip findViewById.
 */
package com.brasanix.autogen.publicgallery.ui.activity.adapter.holder;

import android.widget.ImageView;

public class PublicGalleryGridViewHolder {
    private ImageView galleryPhotoImage ;

    public ImageView getMygalleryPhotoImage() {
        return galleryPhotoImage;
    }

    public void setMygalleryPhotoImage(ImageView galleryPhotoImage) {
        this.galleryPhotoImage = galleryPhotoImage;
    }
}
