package com.brasanix.autogen.util;

public interface GalleryBitmapCallback {
    
    /**
     * @param position current position
     * @desc Gallery图像加载完后的回调
     */
    public void imageLoaded(int position);
    
}
