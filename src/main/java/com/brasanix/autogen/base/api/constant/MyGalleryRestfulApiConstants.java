/*
 * JSON keys for picture lists and picture details in the user's own gallery, plus the picture and
 * album id parameters.
 */
package com.brasanix.autogen.base.api.constant;

public interface MyGalleryRestfulApiConstants {

    public static final String PICTURE_BASEURL = "baseUrl";
    
    public static final String PICTURE_LIST = "list";
    
    public static final String PICTURE_TOTALNUM = "totalNum";
    
    public static final String PICTURE_ID = "id";
    
    public static final String PICTURE_URL = "url";
    
    public static final String PICTURE_TAGLIST = "tagList";
    
    public static final String PICTURE_TAGNAME = "tagName";
    
    public static final String PICTURE_DESC = "desc";
    
    public static final String PICTURE_RATIO = "ratio";
    
    public static final String PICTURE_DESCRIPTION = "description";
    
    /**
     * The key "pictuId" is different from PICTURE_ID's "id"; the two are not interchangeable.
     */
    public static final String PICTU_ID = "pictuId";
    
    public static final String ALBUMID = "albumId";
}
