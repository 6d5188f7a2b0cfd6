/*
 * Declares one callback, updateList, taking two gallery id strings, a total and a time.
 */
package com.brasanix.autogen.mygallery.ui.delegate;

public interface MyGalleryDelegate {
    public void updateList(String galleryId, String galleryIde, int total, int time);
}
