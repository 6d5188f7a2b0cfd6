package com.brasanix.autogen.base.service;

import com.brasanix.autogen.base.model.GalleryModel;

import java.util.List;

/**
 * Declares paged GalleryModel retrieval per uid with database save, check and count, a lookup by
 * photo id, an upload returning a string, and a delete of stored data.
 */
public interface PublicGalleryService {

    public List<GalleryModel> getGalleryModels(String uid, int page, int pageSize);

    public List<GalleryModel> checkGalleryModelFromDB(String uid);

    public void saveGalleryModelToDB(String uid, List<GalleryModel> galleryModelList);

    public GalleryModel getGalleryModelById(Long photoId, String uid);

    public int getPublicGalleryCount(String uid);

    public String uploadPicture(String path, String extraText, String pageType, long moduleId,
            String key, long userId);

    public void deletePublicGalleryDataFromDB();
}
