/*
 * Fetches one bulletin as a JSON string through BulletinRestfulApiRequester using the stored
 * Context, then parses it into a BulletinModel with BulletinServiceImplHelper.
 */
package com.brasanix.autogen.base.service.impl;

import android.content.Context;

import com.brasanix.autogen.base.api.BulletinRestfulApiRequester;
import com.brasanix.autogen.base.model.BulletinModel;
import com.brasanix.autogen.base.service.BulletinService;
import com.brasanix.autogen.base.service.impl.helper.BulletinServiceImplHelper;

public class BulletinServiceImpl implements BulletinService {

    private Context context;

    public BulletinServiceImpl(Context context) {
        super();
        this.context = context;
    }

    @Override
    public BulletinModel getBulletin(int noticeId) {
        // This method does no checking of its own, so whatever the helper produces for a failed or
        // empty response reaches the caller unchanged.
        String jsonStr = BulletinRestfulApiRequester.getBulletin(noticeId, context);
        BulletinModel bulletin = BulletinServiceImplHelper.formBulletinModel(jsonStr);
        return bulletin;
    }

}
