/*
 * Callback for updating a list entry by URL tag, position and status.
 */
package com.brasanix.autogen.publicgallery.ui.delegate;

public interface PublicGalleryDelegate {
    public void updateList(String urlTag, int position, int status);
}
