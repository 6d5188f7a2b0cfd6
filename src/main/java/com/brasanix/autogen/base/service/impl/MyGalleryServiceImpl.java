/*
 * Fetches a user's gallery pictures for a module and album from the server. It also stores,
 * counts, loads and deletes them in a local database keyed by the same pair. A response that
 * cannot be parsed becomes a one-element list whose model holds the error code from the response.
 * Every database method here runs on the calling thread.
 */
package com.brasanix.autogen.base.service.impl;

import android.content.Context;

import com.brasanix.autogen.base.api.MyGalleryRestfulApiRequester;
import com.brasanix.autogen.base.db.MyGalleryDBUtil;
import com.brasanix.autogen.base.model.GalleryModel;
import com.brasanix.autogen.base.service.MyGalleryService;
import com.brasanix.autogen.base.service.impl.helper.AutogenBaseJsonHelper;
import com.brasanix.autogen.base.service.impl.helper.MyGalleryServiceImplHelper;

import java.util.ArrayList;
import java.util.List;

public class MyGalleryServiceImpl implements MyGalleryService {

    private Context context;

    public MyGalleryServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public List<GalleryModel> getMyGalleryModels(String moduled, String albumId, int page, int pageSize) {
        String jsonStr = MyGalleryRestfulApiRequester.getGalleryModels(context, moduled, albumId, page, pageSize);
        List<GalleryModel> list = MyGalleryServiceImplHelper.formGalleryModels(context, jsonStr);
        // No code is treated specially here: even "1" produces the single error model, so an
        // unparseable response never yields an empty list.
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
        String jsonStr = MyGalleryRestfulApiRequester.getGalleryModelById(context, pictuId);
        // The helper builds the returned model from the response together with the given id and
        // url.
        model = MyGalleryServiceImplHelper.getGalleryModelById(jsonStr, pictuId, url);
        return model;
    }
    
	@Override
	public List<GalleryModel> checkMyGalleryModelFromDB(String moduled,String albumId) {
		List<GalleryModel> list = new ArrayList<GalleryModel>();
		// Returns whatever the database holds for this module and album; no network request is
		// made.
		list = MyGalleryDBUtil .getInstance(context).checkMyGalleryModelFromDB(moduled,albumId);
		return list;
	}

	@Override
	public void saveMyGalleryModelToDB(String moduled,String albumId, List<GalleryModel> galleryModels) {
		MyGalleryDBUtil .getInstance(context).saveMyGalleryModelToDB(moduled,albumId, galleryModels);
		
	}
	@Override
	public void deleteMyGalleryDataFromDB(String moduled,String albumId) {
		MyGalleryDBUtil.getInstance(context).deleteMyGalleryDataFromDB(moduled, albumId);
		
	}

	@Override
	public int getMyGalleryCount(String moduled, String albumId) {
	   // Counts the pictures stored locally for this module and album, not a total from the
	   // server.
	   return MyGalleryDBUtil.getInstance(context).getMyGalleryCount(moduled, albumId);
	}
	
}
