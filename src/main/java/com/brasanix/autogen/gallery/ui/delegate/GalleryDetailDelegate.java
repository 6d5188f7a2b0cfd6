/*
 * Interface with a single no-argument, no-result callback method for implementers to define.
 */
package com.brasanix.autogen.gallery.ui.delegate;

public interface GalleryDetailDelegate {

	 void getMyGalleryDetail();
}
