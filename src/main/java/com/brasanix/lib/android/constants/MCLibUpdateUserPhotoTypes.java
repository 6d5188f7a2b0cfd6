/*
 * Distinct integer codes for three ways of choosing a user photo.
 */
package com.brasanix.lib.android.constants;

public interface MCLibUpdateUserPhotoTypes {

    int TAKE_PHOTO = 3001;
    
    int SELECT_LOCAL_PHOTO = 3011;
    
    int SELECT_PACKAGED_PHOTO = 3021;
}
