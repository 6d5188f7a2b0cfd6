package com.brasanix.autogen.base.service;

import com.brasanix.autogen.base.model.GalleryModel;

import java.util.List;

/**
 * Declares paged GalleryModel retrieval for a page type and user id, with save, check, delete and
 * count operations on a local database for that same pair, plus a lookup by photo id.
 */
public interface MyGalleryService {

    public List<GalleryModel> getMyGalleryModels(String pageType, String userId, int page, int pageSize);

    public List<GalleryModel> checkMyGalleryModelFromDB(String pageType, String userId);

    public void saveMyGalleryModelToDB(String pageType, String userId, List<GalleryModel> galleryModelList);

    public GalleryModel getGalleryModelById(Long photoId, String userId);

    public void deleteMyGalleryDataFromDB(String pageType, String userId);

    public int getMyGalleryCount(String pageType, String userId);

}
