/*
 * Follows the same pattern for the public gallery. Pages are fetched per module from the server,
 * and an unparseable response becomes a single model carrying the error code. Pictures are cached
 * in a local database. Saving and clearing the cache run on background threads and return before
 * the database changes, while reading and counting run on the calling thread. Uploads return a
 * status string derived from the helper's parsed result.
 */
package com.brasanix.autogen.base.service.impl;

import android.content.Context;

import com.brasanix.autogen.base.api.PublicGalleryRestfulApiRequester;
import com.brasanix.autogen.base.db.PublicGalleryDBUtil;
import com.brasanix.autogen.base.model.GalleryModel;
import com.brasanix.autogen.base.service.PublicGalleryService;
import com.brasanix.autogen.base.service.impl.helper.AutogenBaseJsonHelper;
import com.brasanix.autogen.base.service.impl.helper.PublicGalleryServiceImplHelper;

import java.util.ArrayList;
import java.util.List;

public class PublicGalleryServiceImpl implements PublicGalleryService {

    private Context context;

    public PublicGalleryServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public List<GalleryModel> getGalleryModels(String moduled, int page, int pageSize) {
        String jsonStr = PublicGalleryRestfulApiRequester.getGalleryModels(context, moduled, page, pageSize);
        List<GalleryModel> list = PublicGalleryServiceImplHelper.formGalleryModels(jsonStr);
        // Like the user-gallery version, every unparseable response, whatever its code, yields
        // exactly one error model instead of an empty list.
        if (list == null) {
            list = new ArrayList<GalleryModel>();
            GalleryModel model = new GalleryModel();
            model.setErrorCode(AutogenBaseJsonHelper.formJsonRS(jsonStr));
            list.add(model);
        }
        return list;
    }

    @Override
    public GalleryModel getGalleryModelById(Long pictuId, String url) {
        GalleryModel model = new GalleryModel();
        String jsonStr = PublicGalleryRestfulApiRequester.getGalleryModelById(context, pictuId);
        model = PublicGalleryServiceImplHelper.getGalleryModelById(jsonStr, pictuId, url);
        return model;
    }

    @Override
    public List<GalleryModel> checkGalleryModelFromDB(String moduled) {
        List<GalleryModel> list = new ArrayList<GalleryModel>();
        list = PublicGalleryDBUtil.getInstance(context).checkGalleryModelFromDB(moduled);
        return list;
    }

    @Override
    public void saveGalleryModelToDB(final String moduled, final List<GalleryModel> galleryModels) {
        // The save finishes only after this method returns, so a checkGalleryModelFromDB or
        // getPublicGalleryCount call made straight away may not include these models yet.
        new Thread() {
            @Override
            public void run() {
                PublicGalleryDBUtil.getInstance(context).saveGalleryModelToDB(moduled, galleryModels);
            }
        }.start();
    }

    @Override
    public void deletePublicGalleryDataFromDB() {
        // Takes no module id and runs on its own thread, so a save started right after it on
        // another thread may be applied before or after the delete.
        new Thread() {
            @Override
            public void run() {
                PublicGalleryDBUtil.getInstance(context).deletePublicGalleryDataFromDB();
            }
        }.start();
    }

    @Override
    public int getPublicGalleryCount(String moduled) {
        // Counts the locally stored pictures for the module, on the calling thread.
        return PublicGalleryDBUtil.getInstance(context).getPublicGalleryCount(moduled);
    }
    
    @Override
    public String uploadPicture(String uploadFile,String desc,String tagList, long moduleId,String from,long createrId){
    	String rs = PublicGalleryRestfulApiRequester.uploadPicture(context,uploadFile, desc, tagList, moduleId, from, createrId);
        int uploadPicture = PublicGalleryServiceImplHelper.uploadPicture(rs);
        // Maps the helper's number to a result: for example 3 gives "uploadPictureSuccess", 0
        // gives "uploadPictureFail", and -1 returns the error code parsed from the raw response.
        return uploadPicture>0?"uploadPictureSuccess":(uploadPicture==0?"uploadPictureFail":AutogenBaseJsonHelper.formJsonRS(rs));
    }

}
