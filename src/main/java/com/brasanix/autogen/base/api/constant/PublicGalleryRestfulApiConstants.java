/*
 * JSON keys for public gallery picture lists; the paging keys have the same values as those in
 * BaseRestfulApiConstant.
 */
package com.brasanix.autogen.base.api.constant;

public interface PublicGalleryRestfulApiConstants {

    public static final String FROM = "from";
    
    public static final String PICTURE_BASEURL = "baseUrl";
    
    public static final String PICTURE_LIST = "list";
    
    public static final String PICTURE_TOTALNUM = "totalNum";
    
    public static final String PICTURE_ID = "id";
    
    public static final String PICTURE_URL = "url";
    
    public static final String PICTURE_TAGLIST = "tagList";
    
    public static final String PICTURE_DESC = "desc";
    
    /**
     * The wire key is spelled "createrId"; it must be matched exactly.
     */
    public static final String CREATER_ID = "createrId";
}
